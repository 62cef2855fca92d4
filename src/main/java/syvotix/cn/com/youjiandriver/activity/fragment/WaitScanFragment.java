/*
 * Shows a paged, pull-to-refresh list of orders fetched from the route-info endpoint with
 * order_state "10" and an empty state, and opens OrderDetailActivity with orderType false for a
 * tapped row. onCreateView inflates the layout, creates the list and requests page 1. getOrderNet
 * posts the request, and a 200 response goes to bindData, which adds the rows and sets the adapter
 * and listeners. Page and MyRefresh link the pull callbacks to the response handlers: a refresh
 * replaces the adapter, a pull-up appends and gives its page back on failure.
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

public class WaitScanFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = "WaitScanFragment";
    private View              view;
    private PullToRefreshListView pListView;
    private WaitScanAdapter      adpater;
    /**
     * Next page to request; reset to 1 by a refresh, raised by one on each pull-up.
     */
    private int              Page      = 1;
    /**
     * Backing list shared by reference with WaitScanAdapter, so changes here appear after
     * notifyDataSetChanged.
     */
    private List<WaitScanBean.DatasBean.ListBean> data;
    /**
     * Tells the pending request's handlers whether to rebuild the list (true) or extend it
     * (false).
     */
    private boolean              MyRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wait_scan, container, false);
        initView();
        // The first load counts as a refresh because MyRefresh starts true, so bindData creates
        // the adapter.
        getOrderNet("10","",Page+"");
        return view;
    }

    private void initView() {
        pListView = (PullToRefreshListView) view.findViewById(R.id.pListView);
        data=new ArrayList<>();
    }

    private void getOrderNet(String orderState,String state,String page) {
        // Dismissed only in onFinished, which runs after success, failure or cancellation.
        final ProgressDialog dialog = ProgressDialog.show(getContext(), "提示", "网络请求中...");
        RequestParams params=new RequestParams("https://api.example/frontend/web/index.php?r=truckloading/get-route-info");
        params.addBodyParameter("token", TrackApplication.TOKEN);
        params.addBodyParameter("order_state", orderState);
        params.addBodyParameter("state", state);
        params.addBodyParameter("page", page);
        params.addBodyParameter("date", MainActivity.MyData);
        x.http().post(params,new HttpCallBack<>(new IAsyncHttpComplete<WaitScanBean>() {
            @Override
            public void onSuccess(WaitScanBean data) {
                // Only code 200 binds rows; any other code shows the server message.
                if (data.getCode()==200) {
                    bindData(data);
                }else{
                    Toast.makeText(TrackApplication.mContext, data.getMsg(), Toast.LENGTH_SHORT).show();
                    if (!MyRefresh) {
                        Page = Page - 1;
                    }
                }


            }

            @Override
            public void onError(Throwable cause, boolean isCallback) {
                Toast.makeText(TrackApplication.mContext, "网络请求失败！", Toast.LENGTH_SHORT).show();
                if (!MyRefresh) {
                    Page = Page - 1;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        }));
    }

    private void bindData(WaitScanBean data) {
        // After a refresh the list is empty here and is filled anew; after a pull-up the new page
        // is appended, e.g. 10 + 10 = 20 rows.
        this.data.addAll(data.getDatas().getList());
        // Loading more reuses the adapter; a refresh builds a new one
        if (!MyRefresh) {
            adpater.notifyDataSetChanged();
        }else{
            adpater=new WaitScanAdapter(getActivity(),this.data);
            pListView.setAdapter(adpater);
        }
        // Registering here means pulls arrive only after a first successful bind, when the adapter
        // already exists.
        pListView.setOnRefreshListener(this);
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(getActivity(),OrderDetailActivity.class);
                // The tapped position indexes this.data as is; the extras pass that row's order id
                // and logistics number.
                intent.putExtra("order_id",WaitScanFragment.this.data.get(position).getOrder_id());
                intent.putExtra("piao_id",WaitScanFragment.this.data.get(position).getLogistics_sn());
                intent.putExtra("orderType",false);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Page = 1;
        if (this.data !=null) {
            this.data.clear();
        }
        // Emptying the list before the request clears the screen straight away; the response then
        // gets a new adapter.
        adpater.notifyDataSetChanged();
        MyRefresh=true;
        getOrderNet("10","",Page+"");
        // Ends the pull animation right after sending; the progress dialog shows the wait instead.
        pListView.onRefreshComplete();
        Log.e(TAG, "刷新     page:" + Page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Page 1 becomes 2 on the first pull-up. A failed request gives the page back, so the
        // next pull-up asks for it again.
        Page = Page + 1;
        MyRefresh=false;
        getOrderNet("10","",Page+"");
        pListView.onRefreshComplete();
        Log.e(TAG, "加载更多     page:" + Page);
    }

    /**
     * Public entry used outside the pull gestures; it may run before the adapter exists, so the
     * adapter is checked for null.
     */
    public void onRefresh() {
        Page = 1;
        if (data != null) {
            data.clear();
        }
        if (adpater != null) {
            adpater.notifyDataSetChanged();
        }
        MyRefresh = true;
        getOrderNet("10","",Page+"");
        Log.e(TAG, "刷新 待扫码");
    }
}
