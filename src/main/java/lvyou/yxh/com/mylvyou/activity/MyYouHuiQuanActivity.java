/*
 * Lists the user's coupons. onCreate calls init before data: init binds the title bar and the list
 * with an MCouponAdapter, and item taps open a detail dialog. data fetches the coupon endpoint for
 * the current user id, parses the reply with Gson into CouponBean, hands the adapter a list and
 * sends a message so the handler refreshes the list.
 */
package lvyou.yxh.com.mylvyou.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.adapter.MCouponAdapter;
import lvyou.yxh.com.mylvyou.base.MbaseActivity;
import lvyou.yxh.com.mylvyou.bean.CouponBean;
import lvyou.yxh.com.mylvyou.comment.APIConcent;
import lvyou.yxh.com.mylvyou.manager.KeyManager;

import okhttp3.Call;

public class MyYouHuiQuanActivity extends MbaseActivity implements View.OnClickListener {
    private ListView listview;
    private MCouponAdapter adapter;


    /**
     * The Handler is created with the activity on the main thread, so handleMessage runs there;
     * the message's contents are ignored and any message triggers a refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_you_hui_quan);

        init();
        data();
    }

    @Override
    public void init() {
        super.init();
        // titletxt and imgno are not declared in this class; they are assigned here after
        // super.init().
        titletxt = (TextView) findViewById(R.id.common_title_text);
        imgno = (ImageButton) findViewById(R.id.common_title_button2);
        titletxt.setText("优惠券");
        imgno.setVisibility(View.GONE);
        listview = (ListView) findViewById(R.id.youhuiquan_listview);
        adapter = new MCouponAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View couponDetail = LayoutInflater.from(MyYouHuiQuanActivity.this)
                        .inflate(R.layout.coupon_detail_layout, null);
                // The dialog is made non-cancelable below, so the back image's dismiss is the way
                // out that this code provides.
                final Dialog dialog = new Dialog(MyYouHuiQuanActivity.this, R.style.Translucent_NoTitle);
                TextView date = (TextView) couponDetail.findViewById(R.id.couponDate);
                TextView use = (TextView) couponDetail.findViewById(R.id.couponHowUse);
                TextView couponDPrice = (TextView) couponDetail.findViewById(R.id.couponDPrice);
                ImageView back = (ImageView) couponDetail.findViewById(R.id.couponBack);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                date.setText(adapter.getItem(position).getDead_time());
                use.setText(adapter.getItem(position).getContent());
                // ".00" is stripped from the price, so "20.00" shows as ￥20 while "20.50" stays as
                // it is.
                couponDPrice.setText("￥" + adapter.getItem(position).getPrice().replace(".00", ""));
                dialog.setContentView(couponDetail);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    @Override
    public void data() {
        super.data();
        String u_id = KeyManager.getKeyManager().getUserId();
        // The user id is appended directly to the end of the coupon endpoint.
        String url = APIConcent.getUserCoupon() + u_id;
        System.out.println(url);
        OkHttpUtils.get().url(url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(MyYouHuiQuanActivity.this, "网络存在问题", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call call, String s) {
                Gson gson = new Gson();
                System.out.println(s);
                CouponBean bean = gson.fromJson(s, CouponBean.class);
                List<CouponBean.DataBean> beanList = new ArrayList<>();
                // The response's data is a single DataBean, which is wrapped in a new list, so the
                // adapter always receives exactly one item.
                beanList.add(bean.getData());
                adapter.setList(beanList);
                // The refresh is sent through the handler instead of calling notifyDataSetChanged
                // directly in this callback.
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
