/*
 * Login screen for the driver app. On create it loads UserId, Token and RouteName from the private
 * "sp" preferences into TrackApplication's static fields, and goes straight to MainActivity if a
 * token is saved. Otherwise the submit button posts user, password and an MD5 signature to the
 * login endpoint. A code of 10000 stores the returned identity in both the preferences and the
 * static fields before MainActivity opens; any other code shows the server's msg.
 */
package syvotix.cn.com.youjiandriver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import syvotix.cn.com.youjiandriver.MainActivity;
import syvotix.cn.com.youjiandriver.R;
import syvotix.cn.com.youjiandriver.TrackApplication;
import syvotix.cn.com.youjiandriver.utils.md5.MD5Util;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
	private Button btn_sumbit;

	private EditText et_name, et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();

		SharedPreferences sharedPreferences = getSharedPreferences("sp",
				MODE_PRIVATE);
		// The empty-string defaults mean a first launch leaves these fields as "" rather than
		// null, and the token check below relies on that.
		TrackApplication.USER_ID = sharedPreferences.getString("UserId", "");
		TrackApplication.TOKEN = sharedPreferences.getString("Token", "");
		TrackApplication.ROUTE_NAME = sharedPreferences.getString("RouteName", "");
		TrackApplication.entityName = TrackApplication.USER_ID;

		// Only whether a token exists is logged, shown as ***, never the token itself.
		Log.i("LoginActivity", "Token::::" + (TrackApplication.TOKEN.equals("") ? "" : "***"));
		// A saved non-empty token skips the form, and finish() removes this screen from the back
		// stack.
		if (!TrackApplication.TOKEN.equals("")) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}

	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_pwd = (EditText) findViewById(R.id.et_pwd);

		btn_sumbit = (Button) findViewById(R.id.btn_sumbit);
		btn_sumbit.setOnClickListener(this);
	}

	/**
	 * 请求登录网络*
	 */
	private void getLoginNet() {
		// The dialog is dismissed in onFinished, which runs after success, error or cancel alike.
		final ProgressDialog dialog = ProgressDialog.show(this, "提示", "正在登陆中");
		RequestParams params = new RequestParams("https://api.example/?r=truckloading/driverlogin");
		params.addHeader("Content-Type", "application/x-www-form-urlencoded");
		params.addBodyParameter("user", et_name.getText().toString());
		params.addBodyParameter("pwd", et_pwd.getText().toString());
		// The signature is the MD5 of the text user=<name>&pwd=<pwd> followed by a fixed suffix,
		// built from the same field values as the two parameters above.
		params.addBodyParameter("key", MD5Util.getMD5String("user=" + et_name.getText().toString() + "&pwd=" + et_pwd.getText().toString() + "YOUR_SIGN_SALT"));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// A malformed body or a missing key throws JSONException, caught below, which
					// leaves the user on the form with a failure message.
					JSONObject json = new JSONObject(result);
					int code = json.getInt("code");
					if (code == 10000) {
						JSONObject json2 = json.getJSONObject("datas");

						SharedPreferences.Editor editor = getSharedPreferences("sp",
								MODE_PRIVATE).edit();
						// UserId arrives as an int and is stored as its decimal string, so 42
						// becomes "42".
						editor.putString("UserId", json2.getInt("UserId") + "");
						editor.putString("Token", json2.getString("Token") + "");
						editor.putString("RouteName", json2.getString("RouteName") + "");
						// commit() writes synchronously, so the values are saved before
						// MainActivity starts.
						editor.commit();
						TrackApplication.USER_ID = json2.getInt("UserId") + "";
						TrackApplication.TOKEN = json2.getString("Token") + "";
						TrackApplication.ROUTE_NAME = json2.getString("RouteName") + "";
						// entityName is kept equal to USER_ID here and in onCreate.
						TrackApplication.entityName = TrackApplication.USER_ID;


						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(LoginActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}


				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(LoginActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}
		});


	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_sumbit:
				//请求网络
				getLoginNet();
				break;
		}
	}

}
