/*
 * Shows one order's details along with its refund and pay controls. init reads the order id,
 * payment status and cancel status from the intent extras before initView, because initView
 * switches on the two statuses to decide which controls show. data then fetches the order detail
 * by id and fills the text views from the parsed bean. Tapping the refund control opens the refund
 * screen with the order id. A RefundEvent received through EventBus greys that control out.
 * Registering in onCreate is paired with unregistering in onDestroy.
 */
package lvyou.yxh.com.mylvyou.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.base.MbaseActivity;
import lvyou.yxh.com.mylvyou.bean.ResevateConentBean;
import lvyou.yxh.com.mylvyou.comment.APIConcent;
import lvyou.yxh.com.mylvyou.event.RefundEvent;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationConcentActivity extends MbaseActivity implements View.OnClickListener {
    private TextView txt1;
    private TextView txt2;
    private TextView txt3;
    private TextView txt4;
    private TextView txt5;
    private TextView txt6;
    private TextView txt8;
    private TextView txt9;
    private TextView tuikuabBt;
    private Button zhifuBt;
    private LinearLayout refundLin;

    /**
     * Status strings taken as-is from the extras; per the inline comments below, payment "0" is
     * unpaid and "1" is paid.
     */
    private String zhifuyufou;
    private String order_id;
    private String cancelStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_concent);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    public void init() {
        // All three extras must be present, since initView switches on two of them and a Java
        // switch on a null String throws NullPointerException.
        order_id = getIntent().getExtras().getString("order_id");
        zhifuyufou = getIntent().getExtras().getString("payment_status");
        cancelStatus = getIntent().getExtras().getString("cancel_status");
        initView();
        data();
    }

    @Override
    public void initView() {
        super.initView();
        titletxt.setText("订单详情");
        imgno.setVisibility(View.GONE);

        txt1 = (TextView) findViewById(R.id.reservation_concent_zonge);
        txt2 = (TextView) findViewById(R.id.reservation_concent_hao);
        txt3 = (TextView) findViewById(R.id.reservation_concent_huodong);
        txt4 = (TextView) findViewById(R.id.reservation_concent_chanpinname);
        txt5 = (TextView) findViewById(R.id.reservation_concent_chanpinshijian);
        txt6 = (TextView) findViewById(R.id.reservation_concent_chanpinrenshu);
        txt8 = (TextView) findViewById(R.id.reservation_concent_lianxiren);
        txt9 = (TextView) findViewById(R.id.reservation_concent_phon);
        tuikuabBt = (TextView) findViewById(R.id.reservation_concent_tuikuan);
        zhifuBt = (Button) findViewById(R.id.reservation_concent_zhifugo);
        refundLin = (LinearLayout) findViewById(R.id.reservation_concent_tuikuanlayout);

        // Any payment status other than "0" or "1" leaves the pay button and refund layout as the
        // layout file sets them.
        switch (zhifuyufou) {
            case "0"://未支付
                zhifuBt.setVisibility(View.VISIBLE);
                refundLin.setVisibility(View.GONE);
                break;
            case "1"://已支付
                zhifuBt.setVisibility(View.GONE);
                // Cancel status "0" leaves the refund control enabled. "1" and "2" disable it,
                // grey it and relabel it as applied or refunded, so a refund cannot be requested
                // again.
                switch (cancelStatus) {
                    case "0":
                        break;
                    case "1":
                        tuikuabBt.setEnabled(false);
                        tuikuabBt.setText("已申请");
                        tuikuabBt.setBackgroundResource(R.drawable.shape_gray);
                        break;
                    case "2":
                        tuikuabBt.setEnabled(false);
                        tuikuabBt.setText("已退款");
                        tuikuabBt.setBackgroundResource(R.drawable.shape_gray);
                        break;
                }
                break;
        }

    }

    @Override
    public void data() {
        // The detail URL is the base path with the order id appended directly, with no separator
        // added here.
        OkHttpUtils.get().url(APIConcent.getOrderDetail() + order_id).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        // Only a non-empty body whose "result" field equals "success" fills the
                        // views. Any other body leaves them as laid out. A JSON parse failure is
                        // only logged.
                        if (!TextUtils.isEmpty(response)){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                if (TextUtils.equals(result,"success")){
                                    Gson g = new Gson();
                                    ResevateConentBean resevateConentBean = g.fromJson(response, ResevateConentBean.class);
                                    txt1.setText(resevateConentBean.getData().getOrder().getPackages_price());
                                    txt2.setText(resevateConentBean.getData().getOrder().getOrder_sn());
                                    txt3.setText("优惠￥"+resevateConentBean.getData().getOrder().getDiscount_price()+"元");
                                    txt4.setText(resevateConentBean.getData().getOrder().getPackages_name());
                                    txt5.setText(resevateConentBean.getData().getTime_info().getStart_time());
                                    // The people count is the number of items in the response, so
                                    // a response with three items shows "3人".
                                    txt6.setText(resevateConentBean.getData().getItems().size()+"人");
                                    txt8.setText(resevateConentBean.getData().getOrder().getContact());
                                    // Appending "" turns the phone value into text whatever type
                                    // the bean returns.
                                    txt9.setText(resevateConentBean.getData().getOrder().getPhone()+"");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId()==R.id.reservation_concent_tuikuan){
            Intent in = new Intent(this, RefundActyivity.class);
            in.putExtra("order_id", order_id);
            startActivity(in);
        }else
            if (view.getId()==R.id.reservation_concent_zhifugo){
            if (zhifuyufou.equals("0")){
            }
        }
    }
    /**
     * Runs on the main thread so it can touch views. It applies the same disabled, grey "已申请"
     * state as cancel status "1" once a refund has been submitted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefundEvent event) {
        tuikuabBt.setEnabled(false);
        tuikuabBt.setText("已申请");
        tuikuabBt.setBackgroundResource(R.drawable.shape_gray);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
