/*
 * Shows one row per bookable time slot with its date, price and remaining stock. The row whose
 * position equals layoutid is highlighted, and a tapped row's time id, price and child price go
 * out through IReservationNow. A tap moves the highlight and rebinds every row, so the listener
 * must be set with mIReservatioNow before any row is tapped.
 */
package lvyou.yxh.com.mylvyou.reservation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.bean.guide.ProductDetailsBean;

public class MReservationAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ProductDetailsBean.DataBean.TimeInfosBean> list;
    /**
     * Created only in setList; upuplist appends to it, so setList must run first.
     */
    private List<String> liststr;
    IReservationNow iReservationNow;
    /**
     * Position of the highlighted row; it defaults to 0, so the first row is highlighted until a
     * tap.
     */
    private int layoutid;


    public MReservationAdapter(Context context, List<ProductDetailsBean.DataBean.TimeInfosBean> list) {
        this.context = context;
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces the slots, starts a fresh liststr and moves the highlight back to the first row.
     */
    public void setList(List<ProductDetailsBean.DataBean.TimeInfosBean> list) {
        this.list = list;
        liststr = new ArrayList<>();
        layoutid = 0;
        notifyDataSetChanged();
    }

    /**
     * Appends one "0" per slot; repeated calls keep appending.
     */
    public void upuplist() {
        for (int i = 0; i < list.size(); i++) {
            liststr.add("0");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflate1 = LayoutInflater.from(context).inflate(R.layout.item_reservation_now_show, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(inflate1);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Keeps the first ten characters of the start time, where a shorter string throws
        // StringIndexOutOfBoundsException. Remaining stock is count minus sell_count: "20" and "7"
        // show 剩余13, and a non-numeric value throws NumberFormatException.
        if (holder instanceof MyViewHolder) {

            ((MyViewHolder) holder).txt1.setText(list.get(position).getStart_time().substring(0, 10));
            ((MyViewHolder) holder).txt2.setText("￥" + list.get(position).getProduct_price());
            ((MyViewHolder) holder).txt3.setText("剩余" + (Integer.parseInt(list.get(position).getCount()) - Integer.parseInt(list.get(position).getSell_count())));

            if (position == layoutid) {
                ((MyViewHolder) holder).linearLayout.setBackgroundResource(R.drawable.shape_timeid_layout);
            } else {
                ((MyViewHolder) holder).linearLayout.setBackgroundResource(R.drawable.shape_timeid_layout_nor);
            }

            ((MyViewHolder) holder).linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position becomes the selection, and the full refresh repaints
                    // both the old and the new highlight.
                    layoutid = position;
                    notifyDataSetChanged();
                    iReservationNow.iReservationNow(list.get(position).getTime_id(), list.get(position).getProduct_price(), list.get(position).getChild_price());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return list.size();
    }

    public void mIReservatioNow(IReservationNow iReservatioNow) {

        this.iReservationNow = iReservatioNow;

    }

    interface IReservationNow {
        void iReservationNow(String timeID, String price, String child);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt1;
        TextView txt2;
        TextView txt3;
        LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt1 = (TextView) itemView.findViewById(R.id.reservation_now_item_txt1);
            txt2 = (TextView) itemView.findViewById(R.id.reservation_now_item_txt2);
            txt3 = (TextView) itemView.findViewById(R.id.reservation_now_item_txt3);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.reservation_now_item_layout);
        }
    }

}
