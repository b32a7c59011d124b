/*
 * Shows coupons with price, title, validity days and used or expired marks. setList keeps only the
 * first coupon it is given, so the list never holds more than one row.
 */
package lvyou.yxh.com.mylvyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.bean.CouponBean;

public class MCouponAdapter extends BaseAdapter {
    private Context context;
    private List<CouponBean.DataBean> list = new ArrayList<>();

    public MCouponAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list must not be empty, or get(0) throws; nothing is redrawn here, so callers must
     * notify the adapter themselves.
     */
    public void setList(List<CouponBean.DataBean> list) {
        this.list.clear();
        this.list.add(list.get(0));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CouponBean.DataBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CouponBean.DataBean dataBean = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_layout, null);
            holder.isUsed = (ImageView) convertView.findViewById(R.id.CouponIsUsed);
            holder.price = (TextView) convertView.findViewById(R.id.CouponPrice);
            holder.guoqi = (ImageView) convertView.findViewById(R.id.coupon_guoqi);
            holder.time = (TextView) convertView.findViewById(R.id.coupon_time);
            holder.tname = (TextView) convertView.findViewById(R.id.coupon_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Drops a ".00" suffix, so "50.00" shows as "50".
        holder.price.setText(dataBean.getPrice().replace(".00", ""));
        holder.tname.setText(dataBean.getTitle());
        holder.time.setText("有效期：自激活日起" + dataBean.getValidity_time() + "天");
        // Used coupons show their badge; others keep its space empty with INVISIBLE.
        holder.isUsed.setVisibility(dataBean.getUsed().equals("1") ? View.VISIBLE : View.INVISIBLE);
        // The expired mark appears only for a coupon that is unused and has expire "1"; a used
        // coupon shows only the used badge.
        if (!dataBean.getUsed().equals("1") && dataBean.getExpire().equals("1"))
            holder.guoqi.setVisibility(View.VISIBLE);
        else
            holder.guoqi.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder {
        private ImageView isUsed, guoqi;
        private TextView price, time, tname;
    }
}
