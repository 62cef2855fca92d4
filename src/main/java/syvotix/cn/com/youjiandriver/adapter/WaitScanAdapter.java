/*
 * Binds order beans to rows showing the logistics number, time added, receiving name, receiving
 * phone and order type. Tapping a row's phone area opens the dialer with the receiving phone
 * filled in. The list is kept by reference, so the owning fragment's appends and clears show up
 * once it calls notifyDataSetChanged.
 */
package syvotix.cn.com.youjiandriver.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import syvotix.cn.com.youjiandriver.R;
import syvotix.cn.com.youjiandriver.bean.WaitScanBean;

public class WaitScanAdapter extends BaseAdapter {
    private Context mContext;
    private List<WaitScanBean.DatasBean.ListBean> data;
    private LayoutInflater mInflater;

    public WaitScanAdapter(Context mContext, List<WaitScanBean.DatasBean.ListBean> data) {
        this.mContext = mContext;
        this.data=data;
        mInflater = LayoutInflater.from(this.mContext);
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
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag holder that recycled
        // rows reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_wait_scan, null);
            holder = new ViewHolder();
            holder.item_tv_num = (TextView) convertView.findViewById(R.id.item_tv_num);
            holder.item_tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
            holder.item_tv_xiuli = (TextView) convertView.findViewById(R.id.item_tv_xiuli);
            holder.item_tv_phone = (TextView) convertView.findViewById(R.id.item_tv_phone);
            holder.item_tv_labe = (TextView) convertView.findViewById(R.id.item_tv_labe);
            holder.ll_phone = (LinearLayout) convertView.findViewById(R.id.ll_phone);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item_tv_num.setText(data.get(position).getLogistics_sn());
        holder.item_tv_time.setText(data.get(position).getAdd_time());
        holder.item_tv_xiuli.setText(data.get(position).getReceiving_name());
        holder.item_tv_phone.setText(data.get(position).getReceiving_phone());
        holder.item_tv_labe.setText(data.get(position).getOrder_type());
        // The listener is set again on every bind, so a recycled row dials the phone of the
        // position it now shows.
        holder.ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(data.get(position).getReceiving_phone());
            }
        });
        return convertView;
    }

    private void call(String receiving_phone) {
        // ACTION_DIAL only opens the dialer with the number entered; the user still places the
        // call, so no call permission is needed.
        Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+receiving_phone));
        // Starting an activity from a context that is not an Activity needs this flag, so the call
        // works whatever context the adapter was given.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private class ViewHolder {
        public TextView item_tv_num;
        public TextView item_tv_time;
        public TextView item_tv_xiuli;
        public TextView item_tv_phone;
        public TextView item_tv_labe;
        public LinearLayout ll_phone;

    }
}
