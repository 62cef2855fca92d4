/*
 * Binds goods beans to rows showing the goods number, the car and a button styled by each bean's
 * goods_state. A row in state "处理" gets a red button that calls getGoodsState to post its goods id
 * to set-goods-state. On success that button turns grey and every bean with that id is set to
 * "已处理", so getView draws the row as done when it is recycled or redrawn. Rows already in "已处理"
 * get a grey button with no listener.
 */
package syvotix.cn.com.youjiandriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import syvotix.cn.com.youjiandriver.R;
import syvotix.cn.com.youjiandriver.TrackApplication;
import syvotix.cn.com.youjiandriver.bean.OrderDetailBean;
import syvotix.cn.com.youjiandriver.utils.MyProgressDialog;

public class OrderDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, not copied; getGoodsState changes the beans in it in place.
     */
    private List<OrderDetailBean.DatasBean.GoodsBean> data;
    private LayoutInflater mflater;
    /**
     * Replaced by each getGoodsState call and closed in that call's onFinished.
     */
    private MyProgressDialog myDialog;

    public OrderDetailAdapter(Context mContext, List<OrderDetailBean.DatasBean.GoodsBean> data) {
        mflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.data=data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions; no id is read from the beans.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolde holde;
        // A recycled row carries its ViewHolde in the view tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (convertView==null) {
            holde=new ViewHolde();
            convertView=mflater.inflate(R.layout.item_scan,null);
            holde.item_tv_huohao= (TextView) convertView.findViewById(R.id.item_tv_huohao);
            holde.item_tv_cat= (TextView) convertView.findViewById(R.id.item_tv_cat);
            holde.item_btn_submit= (Button) convertView.findViewById(R.id.item_btn_submit);
            convertView.setTag(holde);
        } else {
            holde= (ViewHolde) convertView.getTag();
        }
        holde.item_tv_huohao.setText(data.get(position).getGoods_sn());
        holde.item_tv_cat.setText(data.get(position).getCar());
        // Each state branch resets text, background and listener because a recycled button keeps
        // the previous row's settings; a state matching neither string leaves those settings as
        // they were.
        if (data.get(position).getGoods_state().equals("已处理")) {
            holde.item_btn_submit.setText("已处理");
            holde.item_btn_submit.setBackground(mContext.getResources().getDrawable(R.drawable.btn_grey_round_shape));
            holde.item_btn_submit.setOnClickListener(null);
        }
        if (data.get(position).getGoods_state().equals("处理")) {
            holde.item_btn_submit.setText("处理");
            holde.item_btn_submit.setBackground(mContext.getResources().getDrawable(R.drawable.btn_red_round_shape));
            final ViewHolde finalHolder = holde;
            // The listener is rebuilt on every bind, so a recycled button posts the goods id of
            // the position it now shows.
            holde.item_btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getGoodsState(data.get(position).getGoods_id(),finalHolder.item_btn_submit);

                }
            });

        }
        return convertView;
    }

    /**
     * On success greys the clicked button and marks the goods' bean handled, so a redrawn row stays
     * done.
     */
    private void getGoodsState(String goods_id,final Button button) {
        myDialog = new MyProgressDialog();
        myDialog.ShowDialog(mContext, "网络加载中...");
        RequestParams params=new RequestParams("https://api.example/?r=truckloading/set-goods-state");
        // The app token travels in the AppKey field here, and appType is always "driver".
        params.addBodyParameter("AppKey", TrackApplication.TOKEN);
        params.addBodyParameter("goodsId",goods_id);
        params.addBodyParameter("appType","driver");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A body that is not JSON or has no int code throws JSONException, which is
                    // shown as a failed request and leaves the button as it was.
                    JSONObject json=new JSONObject(result);
                    int code=json.getInt("code");
                    // Code 10000 shows the row as done in grey, with no listener; any other code puts
                    // back the red "处理" button.
                    if (code==10000) {
                        button.setText("已处理");
                        button.setBackground(mContext.getResources().getDrawable(R.drawable.btn_grey_round_shape));
                        button.setOnClickListener(null);
                        // Every bean whose id matches is updated, so duplicate ids are all marked
                        // handled.
                        for (OrderDetailBean.DatasBean.GoodsBean goods : data) {
                            if (goods.getGoods_id().equals(goods_id)) {
                                goods.setGoods_state("已处理");
                            }
                        }
                    } else {
                        button.setText("处理");
                        button.setBackground(mContext.getResources().getDrawable(R.drawable.btn_red_round_shape));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error only shows a toast; the button and bean stay in "处理" and can be
                // tapped again.
                Toast.makeText(mContext, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                myDialog.CloseDialog();
            }
        });
    }

    /**
     * Caches the three views of a row for reuse through the view tag.
     */
    private class ViewHolde{
    private TextView item_tv_huohao;
    private TextView item_tv_cat;
    private Button item_btn_submit;
}
}
