/*
 * Pay page for one unpaid order. It loads the order detail using the order_id extra and shows the
 * package name, order number, price, contact and phone, keeping the price for payment. Tapping pay
 * hands the order id and that price to PayService.pay. A true result opens ZhiFuYActivity and
 * closes this page; a false one shows a message and leaves the order open.
 */
package lvyou.yxh.com.mylvyou.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.activity.ZhiFuYActivity;
import lvyou.yxh.com.mylvyou.base.MbaseActivity;
import lvyou.yxh.com.mylvyou.bean.ResevateConentBean;
import lvyou.yxh.com.mylvyou.comment.APIConcent;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import stub.pay.PayService;

/**
 * 待支付订单: 显示订单, 支付按钮走支付服务, 支付成功进入ZhiFuYActivity
 */
public class OrNotRessengervationsActivity extends MbaseActivity {
    private TextView nametxt, ordertxt, pricetxt, contacttxt, phonetxt;
    private String order_id;
    /**
     * Filled from the detail response; until then it holds the empty string.
     */
    private String price = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_or_not_ressengervations);
        order_id = getIntent().getExtras().getString("order_id");
        initView();
        data();
    }

    @Override
    public void initView() {
        super.initView();
        titletxt.setText("订单支付");
        imgno.setVisibility(View.GONE);
        nametxt = (TextView) findViewById(R.id.ornot_packages_name);
        ordertxt = (TextView) findViewById(R.id.ornot_order_sn);
        pricetxt = (TextView) findViewById(R.id.ornot_price);
        contacttxt = (TextView) findViewById(R.id.ornot_contact);
        phonetxt = (TextView) findViewById(R.id.ornot_phone);
    }

    @Override
    public void data() {
        // The order id is appended to the detail path.
        OkHttpUtils.get().url(APIConcent.getOrderDetail() + order_id).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        if (TextUtils.isEmpty(response)) return;
                        try {
                            // Only a result of success is parsed; any other value, including a
                            // missing key (for which optString gives an empty string), leaves the
                            // page unfilled with no message.
                            if (TextUtils.equals(new JSONObject(response).optString("result"), "success")) {
                                ResevateConentBean bean = new Gson().fromJson(response, ResevateConentBean.class);
                                // Appending an empty string turns a null price into the text
                                // "null" rather than throwing.
                                price = bean.getData().getOrder().getPackages_price() + "";
                                nametxt.setText(bean.getData().getOrder().getPackages_name());
                                ordertxt.setText(bean.getData().getOrder().getOrder_sn());
                                // Example: a price of 1299 shows as ￥1299.
                                pricetxt.setText("￥" + price);
                                contacttxt.setText(bean.getData().getOrder().getContact());
                                phonetxt.setText(bean.getData().getOrder().getPhone() + "");
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object lands here and is only logged.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.ornot_pay) {
            // pay returns a boolean before the next line runs, and that boolean alone chooses
            // between the success screen and the retry message.
            if (PayService.pay(order_id, price)) {
                startActivity(new Intent(this, ZhiFuYActivity.class));
                // Finishing removes this page, so going back from the success screen skips it.
                finish();
            } else {
                Toast.makeText(this, "支付未成功，订单仍未支付", Toast.LENGTH_LONG).show();
            }
        }
    }
}
