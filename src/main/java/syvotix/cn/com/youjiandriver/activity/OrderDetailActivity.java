/*
 * Order detail screen, opened with the extras order_id, piao_id and orderType. It posts piao_id
 * with the stored token to fetch the order. On code 200, bindData fills the text views and the
 * goods list, and also the return and delay buttons when orderType is true. Tapping an enabled
 * button calls setType, which posts the order id to the matching endpoint and turns that button
 * grey on code 10000. The phone views and icons open the dialer with a displayed number.
 */
package syvotix.cn.com.youjiandriver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import syvotix.cn.com.youjiandriver.R;
import syvotix.cn.com.youjiandriver.TrackApplication;
import syvotix.cn.com.youjiandriver.adapter.OrderDetailAdapter;
import syvotix.cn.com.youjiandriver.bean.OrderDetailBean;
import syvotix.cn.com.youjiandriver.bean.stateBean;
import syvotix.cn.com.youjiandriver.utils.HttpCallBack;
import syvotix.cn.com.youjiandriver.utils.MyProgressDialog;
import syvotix.cn.com.youjiandriver.utils.interfaces.IAsyncHttpComplete;
import syvotix.cn.com.youjiandriver.utils.view.MyListView;

public class OrderDetailActivity extends AppCompatActivity implements View.OnClickListener {
	private TextView tv_title, tv_piaohao, tv_shop, textView, tv_shop_phone, tv_weixiu_name, tv_weixiu_phone, tv_daishou, tv_yunfei;
	private LinearLayout ll_back;
	private MyListView order_listView;
	private OrderDetailAdapter adapter;
	/**
	 * A list of the goods from the last response, rebuilt on every bindData.
	 */
	private List<OrderDetailBean.DatasBean.GoodsBean> dataBean;
	/**
	 * order_id is sent by setType, while piao_id is sent as logistics_sn when fetching the order.
	 */
	private String order_id, piao_id;
	private ImageView iv_phone;
	private TextView tv_kaidan_time, tv_kaidan_address;
	private Button btn_yuanfan, btn_yanshi;
	private LinearLayout ll_chaozuo;
	private ImageView iv_sj_phone;
	/**
	 * The receiving phone from the response, dialed by iv_phone. It is null until bindData runs,
	 * and iv_phone dials nothing then.
	 */
	private String receiving_phone;
	/**
	 * Relative paths that setType appends to the base URL.
	 */
	private String UrlYuanfan="?r=truckloading/set-return-state";
	private String UrlYanshi="?r=truckloading/set-delay-state";
	private MyProgressDialog myDialog;

	/**
	 * True shows the return/delay button row and false hides it. It defaults to false when the
	 * extra is missing.
	 */
	private Boolean orderType=false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		piao_id = intent.getStringExtra("piao_id");
		orderType = intent.getBooleanExtra("orderType",false);
		// Must come after initView, because bindData writes into the views found there.
		getOrderNet();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_piaohao = (TextView) findViewById(R.id.tv_piaohao);
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		textView = (TextView) findViewById(R.id.textView);
		tv_shop_phone = (TextView) findViewById(R.id.tv_shop_phone);
		tv_weixiu_name = (TextView) findViewById(R.id.tv_weixiu_name);
		tv_weixiu_phone = (TextView) findViewById(R.id.tv_weixiu_phone);
		tv_daishou = (TextView) findViewById(R.id.tv_daishou);
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		order_listView = (MyListView) findViewById(R.id.order_listView);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		tv_kaidan_time = (TextView) findViewById(R.id.tv_kaidan_time);
		tv_kaidan_address = (TextView) findViewById(R.id.tv_kaidan_address);
		btn_yuanfan = (Button) findViewById(R.id.btn_yuanfan);
		btn_yanshi = (Button) findViewById(R.id.btn_yanshi);
		ll_chaozuo = (LinearLayout) findViewById(R.id.ll_chaozuo);
		iv_sj_phone = (ImageView) findViewById(R.id.iv_sj_phone);

		tv_title.setText("订单详情");

		// The two action buttons are not wired here; bindData adds their listener only when the
		// server marks them with the value 1.
		ll_back.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		tv_shop_phone.setOnClickListener(this);
		tv_weixiu_phone.setOnClickListener(this);
		iv_sj_phone.setOnClickListener(this);
	}


	/**
	 * 请求网络*
	 */
	private void getOrderNet() {
		final ProgressDialog dialog = ProgressDialog.show(this, "提示", "网络请求中...");
		final RequestParams params = new RequestParams("https://api.example/frontend/web/index.php?r=truckloading/get-route-view");
		params.addBodyParameter("logistics_sn", piao_id);
		params.addBodyParameter("token", TrackApplication.TOKEN);
		x.http().post(params, new HttpCallBack<>(new IAsyncHttpComplete<OrderDetailBean>() {
			@Override
			public void onSuccess(OrderDetailBean result) {
				// This endpoint reports success as 200, unlike the 10000 that setType checks.
				if (result.getCode() == 200) {
					bindData(result);
				} else {
					// The application context is used for the toast, so the message does not
					// depend on this activity.
					Toast.makeText(TrackApplication.mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(TrackApplication.mContext, "网络请求失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public boolean onCache(String result) {
				return false;
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
		}));
	}

	private void bindData(OrderDetailBean result) {
		tv_piaohao.setText(result.getDatas().getOrder().getLogistics_sn());
		tv_shop.setText(result.getDatas().getOrder().getMember_name());
		tv_shop_phone.setText(result.getDatas().getOrder().getMember_phone());
		tv_weixiu_name.setText(result.getDatas().getOrder().getReceiving_name());
		tv_weixiu_phone.setText(result.getDatas().getOrder().getReceiving_phone());
		tv_daishou.setText(result.getDatas().getOrder().getGoods_price());
		tv_yunfei.setText(result.getDatas().getOrder().getFreight());
		tv_kaidan_time.setText(result.getDatas().getOrder().getAdd_time());
		tv_kaidan_address.setText(result.getDatas().getOrder().getOrder_type());
		receiving_phone = result.getDatas().getOrder().getReceiving_phone();
		// A new list on each call, so the adapter holds its own list and not the one inside the
		// response.
		dataBean = new ArrayList<>();
		dataBean.addAll(result.getDatas().getGoods());

		adapter = new OrderDetailAdapter(this, dataBean);
		order_listView.setAdapter(adapter);

		// For each button, 0 hides it, 1 shows a red button with a listener, and 2 shows a grey
		// handled label with no listener. Any other value leaves the layout default.
		if(orderType){
			//原返按钮
			if (result.getDatas().getOrder().getReturn_btn() == 0) {
				btn_yuanfan.setVisibility(View.GONE);
			} else if (result.getDatas().getOrder().getReturn_btn() == 1) {
				btn_yuanfan.setText("原返");
				btn_yuanfan.setBackground(getResources().getDrawable(R.drawable.btn_red_round_shape));
				btn_yuanfan.setOnClickListener(this);
			} else if (result.getDatas().getOrder().getReturn_btn() == 2) {
				btn_yuanfan.setText("已原返");
				btn_yuanfan.setBackground(getResources().getDrawable(R.drawable.btn_grey_round_shape));
			}

			//延时按钮
			if (result.getDatas().getOrder().getDelay_btn() == 0) {
				btn_yanshi.setVisibility(View.GONE);
			} else if (result.getDatas().getOrder().getDelay_btn() == 1) {
				btn_yanshi.setText("延时");
				btn_yanshi.setBackground(getResources().getDrawable(R.drawable.btn_red_round_shape));
				btn_yanshi.setOnClickListener(this);
			} else if (result.getDatas().getOrder().getDelay_btn() == 2) {
				btn_yanshi.setText("延时处理");
				btn_yanshi.setBackground(getResources().getDrawable(R.drawable.btn_grey_round_shape));
			}
		}else{
			// When orderType is false, the whole row holding both buttons is hidden.
			ll_chaozuo.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.iv_phone:
				if (receiving_phone != null) {
					call(receiving_phone);
				}
				break;
			case R.id.tv_shop_phone:
				call(tv_shop_phone.getText().toString());
				break;
			case R.id.tv_weixiu_phone:
				call(tv_weixiu_phone.getText().toString());
				break;
			// Type "1" means return and "2" means delay; setType uses it only to choose which
			// button to grey out.
			case R.id.btn_yuanfan:
				//原返
				setType(UrlYuanfan,"1");
				break;
			case R.id.btn_yanshi:
				//延时
				setType(UrlYanshi,"2");
				break;
			case R.id.iv_sj_phone:
				// The iv_sj_phone icon dials the shop number, the same as tapping tv_shop_phone.
				call(tv_shop_phone.getText().toString());
				break;
		}
	}

	/**
	 * 原返和延时请求公用方法*
	 */
	private void setType(String url,final String type) {
		// Each call creates a new dialog and stores it in the field, so onFinished closes the one
		// just shown.
		myDialog = new MyProgressDialog();
		myDialog.ShowDialog(this, "网络加载中...");
		final RequestParams params = new RequestParams("https://api.example/"+url);
		// The token is sent here as AppKey, not as token the way getOrderNet sends it.
		params.addBodyParameter("AppKey",TrackApplication.TOKEN);
		params.addBodyParameter("orderId",order_id);
		params.addBodyParameter("appType","driver");
		Log.i("mas","--------------");
		x.http().post(params, new HttpCallBack<>(new IAsyncHttpComplete<stateBean>() {
			@Override
			public void onSuccess(stateBean result) {
				// On 10000 the button changes to its grey handled look and loses its listener.
				if(result.getCode()==10000){
					if(type.equals("1")){
						btn_yuanfan.setText("已原返");
						btn_yuanfan.setBackground(getResources().getDrawable(R.drawable.btn_grey_round_shape));
						btn_yuanfan.setOnClickListener(null);
					}else if(type.equals("2")) {
						btn_yanshi.setText("延时处理");
						btn_yanshi.setBackground(getResources().getDrawable(R.drawable.btn_grey_round_shape));
						btn_yanshi.setOnClickListener(null);
					}
				}
				else {

					// Any other code shows the server message and leaves the button unchanged.
					Toast.makeText(OrderDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinished() {
				myDialog.CloseDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(TrackApplication.mContext, "网络请求失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public boolean onCache(String result) {
				return false;
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
		}));
	}


	/**
	 * 拨打电话
	 */
	private void call(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
		// no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
