/*
 * Shows a paged, pull-to-refresh list of route orders fetched with order_state "70" and state "6",
 * filtered by the date in MainActivity.MyData. Page and the MyRefresh flag are shared between the
 * refresh callbacks and the request: pull-down and onRefresh reset to page 1 and clear the list,
 * pull-up moves to the next page. bindData always appends to data, and MyRefresh decides whether
 * it only notifies the adapter or builds a new one. Tapping a row opens OrderDetailActivity with
 * that row's order id and logistics number.
 */
package syvotix.cn.com.youjiandriver.activity.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import syvotix.cn.com.youjiandriver.MainActivity;
import syvotix.cn.com.youjiandriver.R;
import syvotix.cn.com.youjiandriver.TrackApplication;
import syvotix.cn.com.youjiandriver.activity.OrderDetailActivity;
import syvotix.cn.com.youjiandriver.adapter.WaitScanAdapter;
import syvotix.cn.com.youjiandriver.bean.WaitScanBean;
import syvotix.cn.com.youjiandriver.utils.HttpCallBack;
import syvotix.cn.com.youjiandriver.utils.interfaces.IAsyncHttpComplete;

public class EndFragemt extends Fragment implements PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG="EndFragemt";
    /**
     * Current page number, starting at 1; raised before a load-more request and lowered again if
     * that request fails.
     */
    private int Page=1;
    private View view;
    private PullToRefreshListView pListView;
    private List<WaitScanBean.DatasBean.ListBean> data;
    private WaitScanAdapter adpater;
    //定义刷新状态
    private boolean MyRefresh=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wait_scan, container, false);
        initView();
        getOrderNet("70","6",Page+"");
        return view;
    }
    private void initView() {
        pListView = view.findViewById(R.id.pListView);
        data = new ArrayList<>();


    }
    private void getOrderNet(String stat,String stats,String page) {
        final ProgressDialog dialog = ProgressDialog.show(getContext(), "提示", "网络请求中...");
        RequestParams params = new RequestParams("https://dispatch.example/frontend/web/index.php?r=truckloading/get-route-info");
        params.addBodyParameter("token", TrackApplication.TOKEN);
        params.addBodyParameter("order_state",stat);
        params.addBodyParameter("state",stats);
        params.addBodyParameter("page", page);
        params.addBodyParameter("date", MainActivity.MyData);
        x.http().post(params, new HttpCallBack<>(new IAsyncHttpComplete<WaitScanBean>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(WaitScanBean bean) {
                // Success here is code 200; other codes show the server message.
                if (bean.getCode() == 200) {
                    bindData(bean);
                } else {
                    Toast.makeText(TrackApplication.mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    // Only a failed load-more rolls the page back: after Page++ from 2 to 3 fails,
                    // Page returns to 2, so the next pull-up asks for page 3 again.
                    if (!MyRefresh) {
                        Page--;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(TrackApplication.mContext, "网络请求失败！", Toast.LENGTH_SHORT).show();
                if (!MyRefresh) {
                    Page--;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        }));
    }

    private void bindData(WaitScanBean bean) {
        // Appends in both modes; the reset paths clear data before requesting page 1, so a reload
        // does not keep old rows.
        data.addAll(bean.getDatas().getList());
        //上拉刷新
        if (!MyRefresh){
            //通知数据变化
            adpater.notifyDataSetChanged();
        }else{
            //首次加载或下拉刷新
            adpater = new WaitScanAdapter(getActivity(), data);
            pListView.setAdapter(adpater);
        }
        //设置下拉刷新
        pListView.setOnRefreshListener(this);
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderDetailActivity.class);
                intent.putExtra("order_id", data.get(position).getOrder_id());
                intent.putExtra("piao_id",data.get(position).getLogistics_sn());
                intent.putExtra("orderType", false);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //下拉刷新
        Page=1;
        if (data!=null){
            data.clear();
        }
        // Clearing and notifying before the request empties the list on screen while page 1 loads.
        adpater.notifyDataSetChanged();
        MyRefresh=true;
        getOrderNet("70","6",Page+"");
        pListView.onRefreshComplete();
        Log.e(TAG,"刷新     page:"+Page);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //上拉加载更多
        Page++;
        MyRefresh=false;
        getOrderNet("70","6",Page+"");
        pListView.onRefreshComplete();
        Log.e(TAG,"加载更多     page:"+Page);
    }

    /**
     * 重新加载订单
     */
    public void onRefresh() {
        Page=1;
        if (data!=null){
            data.clear();
        }
        // The null check lets the host call this before any load has succeeded and created the
        // adapter.
        if (adpater!=null){
            adpater.notifyDataSetChanged();
        }
        MyRefresh=true;
        getOrderNet("70","6",Page+"");
        Log.e(TAG,"刷新 完成扫码");
    }
}
