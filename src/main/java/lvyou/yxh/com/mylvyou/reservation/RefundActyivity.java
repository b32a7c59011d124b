/*
 * Refund request page for the order passed in the order_id extra. The submit button posts the
 * order id and the current user id to the refund endpoint. On a success result it posts a
 * RefundEvent and closes. A failure result shows the server's msg, a network error shows a generic
 * failure toast, and a non-JSON body is only logged.
 */
package lvyou.yxh.com.mylvyou.reservation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.base.MbaseActivity;
import lvyou.yxh.com.mylvyou.comment.APIConcent;
import lvyou.yxh.com.mylvyou.event.RefundEvent;
import lvyou.yxh.com.mylvyou.manager.KeyManager;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款: 成功后发送RefundEvent并关闭
 */
public class RefundActyivity extends MbaseActivity {
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        order_id = getIntent().getExtras().getString("order_id");
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titletxt.setText("申请退款");
        imgno.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each tap sends a new request; the page stays open until a success reply arrives.
        if (view.getId() == R.id.refund_submit) {
            OkHttpUtils.post().url(APIConcent.postRefund())
                    .addParams("order_id", order_id)
                    .addParams("user_id", KeyManager.getKeyManager().getUserId())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(RefundActyivity.this, "失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(Call call, String response) {
                    try {
                        // An empty or non-JSON response throws JSONException here, which is
                        // logged, and the page stays open.
                        JSONObject jsonObject = new JSONObject(response);
                        if (TextUtils.equals(jsonObject.optString("result"), "success")) {
                            // The event is posted before finish so subscribers learn of the refund
                            // while this page closes.
                            EventBus.getDefault().post(new RefundEvent());
                            finish();
                        } else {
                            // optString returns an empty string when msg is absent, which gives a
                            // blank toast.
                            Toast.makeText(RefundActyivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
