/*
 * Lists traveller rows for an order, capped at chengrennum plus xiaohainum. Each row is numbered
 * and shows the traveller's name or a prompt to complete it. setList swaps in a new list and
 * refreshes the view.
 */
package lvyou.yxh.com.mylvyou.reservation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lvyou.yxh.com.mylvyou.R;

public class MPassengerAdapter extends BaseAdapter {

    private Context context;
    private List<PassengerBean.DataBean> list;
    private int chengrennum;
    private int xiaohainum;
    /**
     * Sum of chengrennum and xiaohainum, fixed in the constructor; setList does not change it.
     */
    private int num;

    public MPassengerAdapter(Context context, List<PassengerBean.DataBean> list, int chengrennum, int xiaohainum) {
        this.context = context;
        this.list = list;
        this.chengrennum = chengrennum;
        this.xiaohainum = xiaohainum;
        num = chengrennum + xiaohainum;
    }

    /**
     * The list must be non-null because its size is logged before the refresh.
     */
    public void setList(List<PassengerBean.DataBean> list) {
        this.list = list;
        Log.i(">>>>>>>>>>>", "list.size()list.size()>>" + list.size());
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // The smaller of num and the list size: num 3 with 5 entries shows 3 rows, and with 2
        // entries shows 2.
        return num < list.size() ? num : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PassengerViewHolder passengerViewHolder;
        // Inflates and caches the row's views only for a new row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            passengerViewHolder = new PassengerViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_write_order, parent, false);
            passengerViewHolder.linearLayout = convertView.findViewById(R.id.write_orite_item_layout);
            passengerViewHolder.txt1 = convertView.findViewById(R.id.write_orite_chengren_xinxi_name);
            passengerViewHolder.txt2 = convertView.findViewById(R.id.write_orite_chengren_xinxi_namego);
            convertView.setTag(passengerViewHolder);
        } else {
            passengerViewHolder = (PassengerViewHolder) convertView.getTag();
        }

        // Positions count from zero, so position 0 is labelled 出行人1.
        passengerViewHolder.txt1.setText("出行人" + (position + 1));
        // An empty or null name shows the prompt instead.
        if (!TextUtils.isEmpty(list.get(position).getName())) {
            passengerViewHolder.txt2.setText(list.get(position).getName() + "");
        } else {
            passengerViewHolder.txt2.setText("请完善出行人信息");
        }
        return convertView;
    }

    class PassengerViewHolder {

        TextView txt1, txt2;
        LinearLayout linearLayout;
    }
}
