/*
 * Robolectric tests of OrderDetailActivity against the stub ApiServer's data: each test opens an
 * order by id and checks the fields shown, the return and delay buttons, the phone links and the
 * goods rows. The server's data is changed in place through order() and goods() to make it refuse
 * a request. The static helpers are shared with ScanActivityTest, which shows the same order
 * views.
 */
package syvotix.cn.com.youjiandriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;
import syvotix.cn.com.youjiandriver.activity.OrderDetailActivity;

public class OrderDetailTest extends ServerTest {
	/**
	 * ARGB colours of an action button's background: red while the action can be taken, grey once
	 * it is done.
	 */
	static final int RED = 0xFFD32F2F, GREY = 0xFF9E9E9E;

	static JsonObject order(int id) {
		// Orders are stored from id 1 at index 0, so order 13 is index 12; the tests change this
		// object to change what the server answers.
		return ApiServer.data().getAsJsonArray("orders").get(id - 1).getAsJsonObject();
	}

	static JsonObject goods(int order, int index) {
		return order(order).getAsJsonArray("goods").get(index).getAsJsonObject();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int color(View view) {
		// Works only on a background that is a GradientDrawable, and reads its solid colour.
		return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
	}

	static void assertDials(Activity activity, int id, String phone) {
		activity.findViewById(id).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:" + phone, intent.getDataString());
	}

	/**
	 * Taps the 处理 button of a goods row of the list and waits for the answer.
	 */
	static Button handleGoods(ListView list, int row) throws InterruptedException {
		// A fresh row view for that row's goods, built with no view to reuse.
		Button button = list.getAdapter().getView(row, null, list).findViewById(R.id.item_btn_submit);
		assertEquals("处理", button.getText().toString());
		button.performClick();
		// The request's progress dialog closing marks that the answer was handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return button;
	}

	/**
	 * Taps the view and checks that no request starts: a request shows its progress dialog at once.
	 */
	static void assertTapSendsNothing(View view) {
		Dialog shown = ShadowDialog.getLatestDialog();
		view.performClick();
		// Any request would have shown a new dialog and so replaced the latest one.
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	/**
	 * Shows the handled goods of row 1 in the view that row 0, still to handle, had before.
	 */
	static void assertRecycledHandledRowSendsNothing(ListView list) {
		View recycled = list.getAdapter().getView(0, null, list);
		// Row 0's view is passed as the reused view for row 1, whose goods start handled; the
		// button must show 已处理 and must not send anything.
		Button button = list.getAdapter().getView(1, recycled, list).findViewById(R.id.item_btn_submit);
		assertEquals("已处理", button.getText().toString());
		assertTapSendsNothing(button);
	}

	private OrderDetailActivity open(int id, boolean orderType) throws InterruptedException {
		// Order 13 gets order_id "13" and piao_id "YJ00001013".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", id + "")
				.putExtra("piao_id", String.format("YJ%08d", 1000 + id)).putExtra("orderType", orderType);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// Done once the waybill number is shown or a toast, such as a failure message, appears.
		waitFor(() -> text(detail, R.id.tv_piaohao).length() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return detail;
	}

	@Test
	public void showsTheOrderAndMarksItReturnedAndDelayed() throws InterruptedException {
		OrderDetailActivity detail = open(13, true);
		// Each field as shown, joined with spaces; tv_kaidan_address shows 到付 here.
		assertEquals("YJ00001013 张三物流 13800000013 梁七 13900000013 1300.00 23.00 2026-12-01 08:00:00 到付",
				String.join(" ", text(detail, R.id.tv_piaohao), text(detail, R.id.tv_shop), text(detail, R.id.tv_shop_phone),
						text(detail, R.id.tv_weixiu_name), text(detail, R.id.tv_weixiu_phone), text(detail, R.id.tv_daishou),
						text(detail, R.id.tv_yunfei), text(detail, R.id.tv_kaidan_time), text(detail, R.id.tv_kaidan_address)));
		assertEquals(2, ((ListView) detail.findViewById(R.id.order_listView)).getAdapter().getCount());
		Button yuanfan = detail.findViewById(R.id.btn_yuanfan), yanshi = detail.findViewById(R.id.btn_yanshi);
		assertEquals("原返 延时", yuanfan.getText() + " " + yanshi.getText());
		assertEquals(RED, color(yuanfan));
		yuanfan.performClick();
		waitFor(() -> "已原返".equals(yuanfan.getText().toString()));
		assertEquals(GREY, color(yuanfan));
		// The server stored the return: return_btn is now 2.
		assertEquals(2, order(13).get("return_btn").getAsInt());
		// A returned order's button no longer sends a request.
		assertTapSendsNothing(yuanfan);
		yanshi.performClick();
		waitFor(() -> "延时处理".equals(yanshi.getText().toString()));
		assertEquals(2, order(13).get("delay_btn").getAsInt());
	}

	@Test
	public void buttonsFollowTheOrdersStateAndOrderType() throws InterruptedException {
		OrderDetailActivity detail = open(14, true);
		// Order 14 is already returned: grey, with the delay button gone.
		assertEquals("已原返", text(detail, R.id.btn_yuanfan));
		assertEquals(GREY, color(detail.findViewById(R.id.btn_yuanfan)));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_yanshi).getVisibility());
		detail = open(15, true);
		// Order 15 shows no return button and its delay as already done.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_yuanfan).getVisibility());
		assertEquals("延时处理", text(detail, R.id.btn_yanshi));
		detail = open(13, false);
		// orderType false hides the whole action row.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_chaozuo).getVisibility());
	}

	@Test
	public void refusedReturnShowsTheServersMessage() throws InterruptedException {
		OrderDetailActivity detail = open(13, true);
		// Marks the order returned on the server after the page loaded, so the page still offers
		// 原返 and the server refuses.
		order(13).addProperty("return_btn", 2);
		detail.findViewById(R.id.btn_yuanfan).performClick();
		waitFor(() -> "该订单不能操作".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("原返", text(detail, R.id.btn_yuanfan));
	}

	@Test
	public void unknownOrFailedRequestsShowAMessage() throws InterruptedException {
		open(99, false);
		// Order 99 is not in the data.
		assertEquals("没有该订单", ShadowToast.getTextOfLatestToast());
		ApiServer.stop();
		// Clears the last toast so the next open waits for the failure's own toast.
		ShadowToast.reset();
		open(13, false);
		assertEquals("网络请求失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phonesOpenTheDialer() throws InterruptedException {
		OrderDetailActivity detail = open(13, true);
		assertDials(detail, R.id.tv_shop_phone, "13800000013");
		assertDials(detail, R.id.iv_sj_phone, "13800000013");
		assertDials(detail, R.id.tv_weixiu_phone, "13900000013");
		assertDials(detail, R.id.iv_phone, "13900000013");
	}

	@Test
	public void goodsRowMarksTheGoodsHandled() throws InterruptedException {
		ListView list = open(13, true).findViewById(R.id.order_listView);
		Button button = handleGoods(list, 0);
		assertEquals("已处理", button.getText().toString());
		assertEquals(GREY, color(button));
		assertEquals("已处理", goods(13, 0).get("goods_state").getAsString());
		assertTapSendsNothing(button);
		// Row 1's goods were handled in the data from the start.
		assertEquals("已处理", ((Button) list.getAdapter().getView(1, null, list).findViewById(R.id.item_btn_submit)).getText().toString());
	}

	@Test
	public void recycledRowOfHandledGoodsSendsNothing() throws InterruptedException {
		assertRecycledHandledRowSendsNothing(open(13, true).findViewById(R.id.order_listView));
	}

	@Test
	public void refusedGoodsRowStaysToHandle() throws InterruptedException {
		ListView list = open(13, true).findViewById(R.id.order_listView);
		// The server's goods are marked handled after loading, so the tap is refused and the row
		// stays red.
		goods(13, 0).addProperty("goods_state", "已处理");
		Button button = handleGoods(list, 0);
		assertEquals("处理", button.getText().toString());
		assertEquals(RED, color(button));
	}
}
