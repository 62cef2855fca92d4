/*
 * Looks up one order by the ticket number the driver types, shows its details and goods, and lets
 * the driver dial the shipper or receiver or set one of two order states. A search sends the
 * number to the order-info route; on code 10000, bindData fills the views and stores the order id
 * and both phone numbers in fields. The call buttons and setType later read those fields, so they
 * act on whichever order loaded last. For type "2" orders, bindData also shows btn_yuanfan and
 * btn_yanshi according to the server's button codes, and setType posts the chosen state and greys
 * out the button it used.
 */
package syvotix.cn.com.youjiandriver.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import syvotix.cn.com.youjiandriver.R;
import syvotix.cn.com.youjiandriver.TrackApplication;
import syvotix.cn.com.youjiandriver.adapter.OrderDetailAdapter;
import syvotix.cn.com.youjiandriver.bean.OrderDetailBean;
import syvotix.cn.com.youjiandriver.bean.OrderIofoBean;
import syvotix.cn.com.youjiandriver.bean.stateBean;
import syvotix.cn.com.youjiandriver.utils.HttpCallBack;
import syvotix.cn.com.youjiandriver.utils.MyProgressDialog;
import syvotix.cn.com.youjiandriver.utils.interfaces.IAsyncHttpComplete;
import syvotix.cn.com.youjiandriver.utils.view.MyListView;

public class ScanActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_search, iv_back, iv_phone, iv_sj_phone;
    private EditText et_piaohao;
    private ScrollView sl_content;
    private TextView tv_piaohao, tv_title, tv_daishou, tv_kaidan_time, tv_kaidan_address, tv_shop, tv_shop_phone, tv_weixiu_name, tv_weixiu_phone, tv_yunfei, textView;
    private MyListView order_listView;
    private Button btn_yuanfan, btn_yanshi;
    private LinearLayout ll_chaozuo;
    private MyProgressDialog myDialog;
    private String mSj_phone, order_id, receiving_phone;
    private OrderIofoBean bean;
    private List<OrderDetailBean.DatasBean.GoodsBean> dataBean;
    private OrderDetailAdapter adapter;
    /**
     * Route query strings appended to the base URL in setType; onClick pairs UrlYuanfan with type
     * "1" and UrlYanshi with type "2".
     */
    private String UrlYuanfan = "?r=truckloading/set-return-state", UrlYanshi = "?r=truckloading/set-delay-state";
    private AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        initView();
    }

    private void initView() {
        et_piaohao = findViewById(R.id.et_piaohao);
        iv_search = findViewById(R.id.iv_search);
        tv_daishou = findViewById(R.id.tv_daishou);
        sl_content = findViewById(R.id.sl_content);
        tv_piaohao = findViewById(R.id.tv_piaohao);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_kaidan_time = findViewById(R.id.tv_kaidan_time);
        tv_kaidan_address = findViewById(R.id.tv_kaidan_address);
        tv_shop = findViewById(R.id.tv_shop);
        textView = findViewById(R.id.textView);
        tv_shop_phone = findViewById(R.id.tv_shop_phone);
        iv_phone = findViewById(R.id.iv_phone);
        tv_weixiu_name = findViewById(R.id.tv_weixiu_name);
        tv_weixiu_phone = findViewById(R.id.tv_weixiu_phone);
        tv_yunfei = findViewById(R.id.tv_yunfei);
        order_listView = findViewById(R.id.order_listView);
        btn_yuanfan = findViewById(R.id.btn_yuanfan);
        btn_yanshi = findViewById(R.id.btn_yanshi);
        ll_chaozuo = findViewById(R.id.ll_chaozuo);
        iv_sj_phone = findViewById(R.id.iv_sj_phone);

        iv_search.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        iv_sj_phone.setOnClickListener(this);
    }

    //根据订单号获取订单详情
    private void getOrderInfoNet(String orderSn) {
        // The dialog is shown before the post and closed in onFinished, which xUtils runs after
        // success, error or cancel.
        myDialog = new MyProgressDialog();
        myDialog.ShowDialog(this, "网络加载中...");
        RequestParams params = new RequestParams("https://dispatch.example/?r=truckloading/order-info");
        params.addBodyParameter("AppKey", TrackApplication.TOKEN);
        params.addBodyParameter("orderSn", orderSn);
        params.addBodyParameter("appType", "driver");
        x.http().post(params, new HttpCallBack<>(new IAsyncHttpComplete<OrderDetailBean>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(OrderDetailBean bean) {
                // Only code 10000 counts as found; any other code, like a network error, hides the
                // content area and shows the same no-data toast.
                if (bean.getCode() == 10000) {
                    bindData(bean);
                    sl_content.setVisibility(View.VISIBLE);
                } else {
                    sl_content.setVisibility(View.INVISIBLE);
                    Toast.makeText(ScanActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sl_content.setVisibility(View.INVISIBLE);
                Toast.makeText(ScanActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                myDialog.CloseDialog();
            }
        }));
    }

    private void bindData(OrderDetailBean bean) {
        tv_piaohao.setText(bean.getDatas().getOrder().getLogistics_sn());//运单号
        tv_shop.setText(bean.getDatas().getOrder().getMember_name());//发货人
        tv_shop_phone.setText(bean.getDatas().getOrder().getMember_phone());//发货人电话
        tv_weixiu_name.setText(bean.getDatas().getOrder().getReceiving_name());//收货人
        tv_weixiu_phone.setText(bean.getDatas().getOrder().getReceiving_phone());//收货人电话
        tv_daishou.setText(bean.getDatas().getOrder().getGoods_price());//代收款
        tv_yunfei.setText(bean.getDatas().getOrder().getFreight());//运费
        tv_kaidan_time.setText(bean.getDatas().getOrder().getAdd_time());//开单时间
        tv_kaidan_address.setText(bean.getDatas().getOrder().getOrder_type());//开单地点
        // These three fields are set only here, so the dial buttons and setType use the values
        // from the last successful search.
        receiving_phone = bean.getDatas().getOrder().getReceiving_phone();//订单的联系电话
        mSj_phone = bean.getDatas().getOrder().getMember_phone();//订单的发货电话
        order_id = bean.getDatas().getOrder().getOrder_id();//订单ID
        // A fresh list and adapter are built on each search, so goods from an earlier order are
        // replaced rather than appended.
        dataBean = new ArrayList<>();
        dataBean.addAll(bean.getDatas().getGoods());
        adapter = new OrderDetailAdapter(this, dataBean);
        order_listView.setAdapter(adapter);
        // Type is compared as the string "2"; any other type hides the whole operations row,
        // whatever the button codes say.
        if (bean.getDatas().getOrder().getType().equals("2")) {
            ll_chaozuo.setVisibility(View.VISIBLE);
            // Each button code maps to a state: 0 hides the button, 1 shows it red and clickable,
            // 2 shows it grey with no listener. Any other value leaves the button as an earlier
            // order set it.
            if (bean.getDatas().getOrder().getReturn_btn() == 0) {
                btn_yuanfan.setVisibility(View.GONE);
            } else if (bean.getDatas().getOrder().getReturn_btn() == 1) {
                btn_yuanfan.setVisibility(View.VISIBLE);
                btn_yuanfan.setText("原返");
                btn_yuanfan.setBackground(getResources().getDrawable(R.drawable.btn_red_round_shape));
                // The listener is attached only in the clickable state; the grey state removes one
                // left by an earlier order.
                btn_yuanfan.setOnClickListener(this);
            } else if (bean.getDatas().getOrder().getReturn_btn() == 2) {
                btn_yuanfan.setVisibility(View.VISIBLE);
                btn_yuanfan.setText("已原返");
                btn_yuanfan.setBackground(getResources().getDrawable(R.drawable.btn_grey_round_shape));
                btn_yuanfan.setOnClickListener(null);
            }
            // Same three-way mapping as btn_yuanfan above, applied to btn_yanshi with its own
            // code.
            if (bean.getDatas().getOrder().getDelay_btn() == 0) {
                btn_yanshi.setVisibility(View.GONE);
            } else if (bean.getDatas().getOrder().getDelay_btn() == 1) {
                btn_yanshi.setVisibility(View.VISIBLE);
                btn_yanshi.setText("延时");
                btn_yanshi.setBackground(getResources().getDrawable(R.drawable.btn_red_round_shape));
                btn_yanshi.setOnClickListener(this);
            } else if (bean.getDatas().getOrder().getDelay_btn() == 2) {
                btn_yanshi.setVisibility(View.VISIBLE);
                btn_yanshi.setText("延时处理");
                btn_yanshi.setBackground(getResources().getDrawable(R.drawable.btn_grey_round_shape));
                btn_yanshi.setOnClickListener(null);
            }
        } else {
            ll_chaozuo.setVisibility(View.GONE);//什么都不显示
        }

    }

    private String getDateToString(long time) {
        Date d = new Date(time * 1000L);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phone://收货电话
                call(receiving_phone);
                break;
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_search://搜索
                // The ticket must be longer than six characters: "1234567" is searched, "123456"
                // only gets the toast. The keyboard is hidden only when a search is sent.
                if (et_piaohao.getText().toString().length()>6){
                    getOrderInfoNet(et_piaohao.getText().toString());
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(et_piaohao.getWindowToken(), 0);

                }else{
                    Toast.makeText(this, "请输入正确票号！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_sj_phone://发货电话
                call(mSj_phone);
                break;
            case R.id.btn_yuanfan://原返
                // The type string only tells setType's success handler which button to grey out;
                // the request itself sends just the order id.
                setType(UrlYuanfan,"1");
                break;
            case R.id.btn_yanshi://延时
                setType(UrlYanshi,"2");
                break;
            default:
                break;

        }
    }

    //设置原返或延时状态
    private void setType(String url,String type) {
        myDialog = new MyProgressDialog();
        myDialog.ShowDialog(this, "网络加载中...");
        // The route passed in is appended to the base URL, and order_id comes from the last order
        // bound.
        RequestParams params = new RequestParams("https://dispatch.example/" + url);
        params.addBodyParameter("AppKey", TrackApplication.TOKEN);
        params.addBodyParameter("orderId",order_id );
        params.addBodyParameter("appType", "driver");
        x.http().post(params, new HttpCallBack<>(new IAsyncHttpComplete<stateBean>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(stateBean bean) {
                if (bean.getCode() == 10000) {
                    // On success the button turns grey and loses its listener. The order is not
                    // fetched again.
                    if (type.equals("1")){
                        btn_yuanfan.setText("已原返");
                        btn_yuanfan.setBackground(getResources().getDrawable(R.drawable.btn_grey_round_shape));
                        btn_yuanfan.setOnClickListener(null);
                    }else if(type.equals("2")){
                        btn_yanshi.setText("延时处理");
                        btn_yanshi.setBackground(getResources().getDrawable(R.drawable.btn_grey_round_shape));
                        btn_yanshi.setOnClickListener(null);
                    }
                } else {
                    // On a non-10000 code the server's message is shown and the button stays
                    // clickable, so the driver can try again.
                    Toast.makeText(ScanActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(ScanActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                myDialog.CloseDialog();
            }
        }));
    }
    //拨打电话
    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
