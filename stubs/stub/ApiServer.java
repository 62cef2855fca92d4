/*
 * Stand-in for the app's API server (hosts api.example and dispatch.example), for tests and the
 * start command. It listens on 127.0.0.1:443 with TLS (the self-signed certificate that the build
 * writes to target/stub.p12), picks the route by the query parameter r, and answers from the
 * drivers and orders of a JSON file: the system property stub.data, else stubs/data.json. It keeps
 * them in memory and changes them as the app asks.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
	private static final int PAGE_SIZE = 10;
	private static HttpsServer server;
	private static JsonObject data;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stub API server on https://127.0.0.1:443");
	}

	/**
	 * Starts the server with the data file's contents; a running server only reloads them.
	 */
	public static synchronized void start() throws Exception {
		try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("stub.data", "stubs/data.json")), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(reader, JsonObject.class);
		}
		if (server != null) {
			return;
		}
		char[] password = "stubpass".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("target/stub.p12")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", ApiServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * The data as the server holds it now.
	 */
	public static synchronized JsonObject data() {
		return data;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		JsonObject answer;
		synchronized (ApiServer.class) {
			answer = route(String.valueOf(query.get("r")), body);
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static JsonObject route(String route, Map<String, String> p) {
		switch (route) {
			case "truckloading/driverlogin":
				return login(p);
			case "truckloading/get-route-info":
				return routeInfo(p);
			case "truckloading/get-route-view":
				return orderView(driver(p.get("token")), p.get("logistics_sn"), 200);
			case "truckloading/order-info":
				return orderView(driver(p.get("AppKey")), p.get("orderSn"), 10000);
			case "truckloading/set-return-state":
				return setButton(p, "return_btn");
			case "truckloading/set-delay-state":
				return setButton(p, "delay_btn");
			case "truckloading/set-goods-state":
				return setGoods(p);
			default:
				return answer(404, "未知接口");
		}
	}

	private static JsonObject login(Map<String, String> p) {
		String user = p.get("user"), pwd = p.get("pwd");
		if (!md5("user=" + user + "&pwd=" + pwd + "YOUR_SIGN_SALT").equals(p.get("key"))) {
			return answer(10001, "签名错误");
		}
		for (JsonElement element : data.getAsJsonArray("drivers")) {
			JsonObject driver = element.getAsJsonObject();
			if (driver.get("user").getAsString().equals(user) && driver.get("pwd").getAsString().equals(pwd)) {
				JsonObject datas = new JsonObject();
				datas.add("UserId", driver.get("UserId"));
				datas.add("Token", driver.get("Token"));
				datas.add("RouteName", driver.get("RouteName"));
				return answer(10000, "登录成功", datas);
			}
		}
		return answer(10002, "账号或密码错误");
	}

	private static JsonObject routeInfo(Map<String, String> p) {
		JsonObject driver = driver(p.get("token"));
		if (driver == null) {
			return answer(10003, "请重新登录");
		}
		List<JsonObject> matches = new ArrayList<>();
		for (JsonElement element : data.getAsJsonArray("orders")) {
			JsonObject order = element.getAsJsonObject();
			if (owns(driver, order)
					&& order.get("order_state").getAsString().equals(p.get("order_state"))
					&& (p.get("state").isEmpty() || order.get("state").getAsString().equals(p.get("state")))
					&& (!p.containsKey("goods_state") || order.get("goods_state").getAsString().equals(p.get("goods_state")))
					&& order.get("add_time").getAsString().startsWith(p.get("date"))) {
				matches.add(order);
			}
		}
		int from = Math.min((Integer.parseInt(p.get("page")) - 1) * PAGE_SIZE, matches.size());
		JsonArray list = new JsonArray();
		for (JsonObject order : matches.subList(from, Math.min(from + PAGE_SIZE, matches.size()))) {
			JsonObject row = new JsonObject();
			for (String key : new String[]{"order_id", "logistics_sn", "add_time", "receiving_name", "receiving_phone", "order_type"}) {
				row.add(key, order.get(key));
			}
			list.add(row);
		}
		JsonObject datas = new JsonObject();
		datas.add("list", list);
		return answer(200, "ok", datas);
	}

	private static JsonObject orderView(JsonObject driver, String logisticsSn, int okCode) {
		JsonObject order = find(driver, "logistics_sn", logisticsSn);
		if (order == null) {
			return answer(10004, "没有该订单");
		}
		JsonObject datas = new JsonObject();
		JsonObject fields = order.deepCopy();
		datas.add("goods", fields.remove("goods"));
		datas.add("order", fields);
		return answer(okCode, "ok", datas);
	}

	private static JsonObject setButton(Map<String, String> p, String button) {
		JsonObject order = find(driver(p.get("AppKey")), "order_id", p.get("orderId"));
		if (order == null || order.get(button).getAsInt() != 1) {
			return answer(10005, "该订单不能操作");
		}
		order.addProperty(button, 2);
		return answer(10000, "操作成功");
	}

	private static JsonObject setGoods(Map<String, String> p) {
		JsonObject driver = driver(p.get("AppKey"));
		for (JsonElement element : data.getAsJsonArray("orders")) {
			JsonObject order = element.getAsJsonObject();
			if (!owns(driver, order)) {
				continue;
			}
			for (JsonElement goods : order.getAsJsonArray("goods")) {
				JsonObject item = goods.getAsJsonObject();
				if (item.get("goods_id").getAsString().equals(p.get("goodsId"))
						&& item.get("goods_state").getAsString().equals("处理")) {
					item.addProperty("goods_state", "已处理");
					return answer(10000, "操作成功");
				}
			}
		}
		return answer(10005, "该货物不能操作");
	}

	private static JsonObject driver(String token) {
		for (JsonElement element : data.getAsJsonArray("drivers")) {
			if (element.getAsJsonObject().get("Token").getAsString().equals(token)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean owns(JsonObject driver, JsonObject order) {
		return driver != null && order.get("UserId").equals(driver.get("UserId"));
	}

	private static JsonObject find(JsonObject driver, String key, String value) {
		for (JsonElement element : data.getAsJsonArray("orders")) {
			JsonObject order = element.getAsJsonObject();
			if (owns(driver, order) && order.get(key).getAsString().equals(value)) {
				return order;
			}
		}
		return null;
	}

	private static JsonObject answer(int code, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("msg", msg);
		return answer;
	}

	private static JsonObject answer(int code, String msg, JsonObject datas) {
		JsonObject answer = answer(code, msg);
		answer.add("datas", datas);
		return answer;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
