/*
 * Binds the user's orders into a RecyclerView with two row layouts, chosen by payment status. The
 * ZHIFOU_Y layout has a cancel button and the ZHIFOU_N layout has none. Both show name, price,
 * image and a status label. Tapping either row calls the IMyreservateClick listener with the order
 * id, payment status and cancel status. Cancel asks for confirmation, then deleteOrder posts the
 * request and posts CancelOrderEvent on success. list2 is replaced only through setList, which
 * redraws all rows.
 */
package lvyou.yxh.com.mylvyou.user;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.bean.ReservateBean;
import lvyou.yxh.com.mylvyou.comment.APIConcent;
import lvyou.yxh.com.mylvyou.event.CancelOrderEvent;
import lvyou.yxh.com.mylvyou.manager.KeyManager;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReservateAdapter extends RecyclerView.Adapter {

    /**
     * Stored by reference by the constructor and by setList, and read on every bind and click. It
     * must not be null, because getItemCount takes its size.
     */
    public List<ReservateBean.DataBean> list2;
    private Context context;

    public MyReservateAdapter(Context context, List<ReservateBean.DataBean> list) {

        this.context = context;
        list2 = list;


    }

    public void setList(List<ReservateBean.DataBean> list){
        list2 = list;
        // notifyDataSetChanged rebinds every row, since no per-item change is tracked.
        notifyDataSetChanged();
    }

    /**
     * Must be set through setIMyreservateClick before any row is tapped, because both row click
     * handlers call it directly.
     */
    IMyreservateClick iMyreservateClick;

    public static final int ZHIFOU_Y = 0;
    public static final int ZHIFOU_N = 1;


    @Override
    public int getItemViewType(int position) {
        // Mapping: an empty or null status, or "0", gives ZHIFOU_Y, and "1" gives ZHIFOU_N. Any
        // other value also gives ZHIFOU_Y, because itemtype starts at ZHIFOU_Y.
        String result = "";
        result = list2.get(position).getPayment_status();
        int itemtype = ZHIFOU_Y;
        if (TextUtils.isEmpty(result) || TextUtils.equals(result, "0")) {
            itemtype = ZHIFOU_Y;
        } else if (TextUtils.equals(result, "1")) {
            itemtype = ZHIFOU_N;
        }
        return itemtype;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ZHIFOU_Y) {
            View view2 = LayoutInflater.from(context).inflate(R.layout.item_myreservation, parent, false);
            holder = new MyViewHolder(view2);
        } else if (viewType == ZHIFOU_N) {
            View view3 = LayoutInflater.from(context).inflate(R.layout.item_mycabcelreservation, parent, false);
            holder = new MyViewHolder2(view3);
        }
        // getItemViewType returns only ZHIFOU_Y or ZHIFOU_N, so one of the two branches always
        // sets holder.
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Log.i(">>>>>>>>>>", list2.get(position).getPackages_name() + "");

        if (holder instanceof MyViewHolder) {
            ((MyViewHolder)holder).txt1.setText(list2.get(position).getPackages_name());

            ((MyViewHolder) holder).txt2.setText("￥" + list2.get(position).getPackages_price());

            Picasso.with(context)
                    .load(list2.get(position).getProduct_img())
                    .error(R.mipmap.test1)
                    .into(((MyViewHolder) holder).img);
            // Only "0" and "1" set the label. Any other status leaves txt3 as the layout or a
            // recycled row left it.
            if (TextUtils.equals(list2.get(position).getPayment_status(),"0")){
                ( (MyViewHolder) holder).txt3.setText("未支付");
            }else if(TextUtils.equals(list2.get(position).getPayment_status(),"1")){
                ( (MyViewHolder) holder).txt3.setText("已支付");
            }
            ((MyViewHolder) holder).item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to pick the order passed to the
                    // listener.
                    iMyreservateClick.iMyreservateClick(v, list2.get(position).getOrder_id(), list2.get(position).getPayment_status(), list2.get(position).getCancel_status());
                }
            });
            ((MyViewHolder) holder).cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is sent until the positive button is pressed. The negative button
                    // has a null listener, so it only dismisses the dialog.
                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setMessage("确定取消订单吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteOrder(position);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create();
                    alertDialog.show();
                }
            });
        } else if (holder instanceof MyViewHolder2) {
            ( (MyViewHolder2)holder).txt1.setText(list2.get(position).getPackages_name());

            ( (MyViewHolder2) holder).txt2.setText("￥" + list2.get(position).getPackages_price());

            Picasso.with(context)
                    .load(list2.get(position).getProduct_img())
                    .error(R.mipmap.test1)
                    .into(((MyViewHolder2) holder).img);
            // Follows the same label rule as the cancellable row.
            if (TextUtils.equals(list2.get(position).getPayment_status(),"0")){
                ( (MyViewHolder2) holder).txt3.setText("未支付");
            }else if(TextUtils.equals(list2.get(position).getPayment_status(),"1")){
                ( (MyViewHolder2) holder).txt3.setText("已支付");
            }
            ( (MyViewHolder2) holder).item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iMyreservateClick.iMyreservateClick(v, list2.get(position).getOrder_id(), list2.get(position).getPayment_status(), list2.get(position).getCancel_status());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list2.size();
    }

    public interface IMyreservateClick {

        /**
         * status and cancle_status are the raw strings from the order, not the view type.
         */
        void iMyreservateClick(View v, String order_id, String status, String cancle_status);
    }

    public void setIMyreservateClick(IMyreservateClick iMyreservateClick) {
        this.iMyreservateClick = iMyreservateClick;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {


        TextView txt1;
        TextView txt2;
        TextView txt3;
        ImageView img;
        TextView cancel;
        View item;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt1 = (TextView) itemView.findViewById(R.id.myreservate_recycler_txt1);
            txt2 = (TextView) itemView.findViewById(R.id.myreservate_recycler_txt2);
            txt3 = (TextView) itemView.findViewById(R.id.myreservate_recycler_txt3);
            img = (ImageView) itemView.findViewById(R.id.myreservate_recycler_img);
            cancel = (TextView) itemView.findViewById(R.id.cancelOrder);
            item = itemView.findViewById(R.id.myreservate_recycler_itemlayout);
        }

    }

    class MyViewHolder2 extends RecyclerView.ViewHolder {


        TextView txt1;
        TextView txt2;
        TextView txt3;
        ImageView img;
        View item;

        public MyViewHolder2(View itemView) {
            super(itemView);
            txt1 = (TextView) itemView.findViewById(R.id.myreservate_recycler_txt1);
            txt2 = (TextView) itemView.findViewById(R.id.myreservate_recycler_txt2);
            txt3 = (TextView) itemView.findViewById(R.id.myreservate_recycler_txt3);
            img = (ImageView) itemView.findViewById(R.id.myreservate_recycler_img);
            item = itemView.findViewById(R.id.myreservate_recycler_itemlayout);
        }
    }

    /**
     * Posts the user id and order id. A success response shows the cancelled toast and posts
     * CancelOrderEvent; a failure response or a network error shows the failed toast. list2
     * itself is not changed here.
     */
    private void deleteOrder(int position){

        // The order id is read from list2 at the given position when the request is built.
        OkHttpUtils.post()
                .url(APIConcent.postDeleteOrder())
                .addParams("user_id", KeyManager.getKeyManager().getUserId())
                .addParams("order_id",list2.get(position).getOrder_id())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        try {
                            // A body that is not JSON throws JSONException, which is caught and
                            // ends in the failure toast below.
                            if (TextUtils.equals(new JSONObject(response).optString("result"), "success")) {
                                Toast.makeText(context, "订单已取消", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new CancelOrderEvent());
                                // The return skips the fall-through to onError.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached when result is anything other than "success" or when parsing
                        // failed. onError is reused with a null exception, which it does not read.
                        onError(call, null);
                    }
                });

    }
}
