/*
 * Edits or creates a traveller record passed in through the "passenger" extra. onCreate fills the
 * form from that bean and, when its passenger_id is empty, hides delete and relabels the save
 * button so the screen acts as an add form. The sex field is picked from a wheel dialog; save
 * posts every field to the modify endpoint and closes on success, and delete asks for confirmation
 * before calling the delete endpoint and closing.
 */
package lvyou.yxh.com.mylvyou.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Arrays;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.comment.APIConcent;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.reservation.PassengerBean;
import lvyou.yxh.com.mylvyou.utils.view.WheelView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyTravellerActivity extends AppCompatActivity {
    private ImageButton back;
    private TextView save, title;
    private EditText name, addr, cardNo, phone;
    private TextView sex, delete;
    private PassengerBean.DataBean bean;
    private final static String[] SEX = new String[]{"男", "女"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_traveller);
        title = (TextView) findViewById(R.id.common_title2_text);
        back = (ImageButton) findViewById(R.id.common_title2_back);
        save = (TextView) findViewById(R.id.common_title2_button2);
        name = (EditText) findViewById(R.id.passengerName);
        sex = (TextView) findViewById(R.id.passengerXing);
        addr = (EditText) findViewById(R.id.passengerMing);
        cardNo = (EditText) findViewById(R.id.passengerCardNo);
        phone = (EditText) findViewById(R.id.passengerPhone);
        delete = (TextView) findViewById(R.id.passengerDelete);
        title.setText("旅客信息");
        // The extra must be present and hold a PassengerBean.DataBean; an empty passenger_id marks
        // a traveller that does not exist yet.
        bean = (PassengerBean.DataBean) getIntent().getExtras().get("passenger");
        if (bean.getPassenger_id().isEmpty()) {
            delete.setVisibility(View.GONE);
            save.setText("保存");
        }
        name.setText(bean.getName());
        cardNo.setText(bean.getId_number());
        phone.setText(bean.getPhone());
        // Sex is stored as "1" for 男 and "0" for 女; any other value leaves the view showing its
        // layout text.
        if (bean.getSex().equals("0")) {
            sex.setText("女");
        } else if (bean.getSex().equals("1")) {
            sex.setText("男");
        }
        addr.setText(bean.getAddress());
        setlistener();
    }

    private void setlistener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyTravellerActivity.this.finish();
            }
        });
        sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View outerView = LayoutInflater.from(ModifyTravellerActivity.this).inflate(R.layout.wheel_view, null);
                WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                wv.setOffset(1);
                wv.setItems(Arrays.asList(SEX));
                // Picks the wheel's starting index in SEX: 女 maps to 1, and any other text, empty
                // included, maps to 0.
                final int current = sex.getText().toString().equals("女") ? 1 : 0;
                wv.setSeletion(current);
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {

                        // Each wheel selection writes the chosen label straight into the field, so
                        // the OK button needs no handler of its own.
                        sex.setText(item);
                    }
                });
                new AlertDialog.Builder(ModifyTravellerActivity.this)
                        .setView(outerView)
                        .setPositiveButton("OK", null)
                        .show();
                // show() does not block, so this runs at once and sets the field to the label the
                // wheel starts on; an empty field becomes 男 here.
                sex.setText(SEX[current]);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while the request is in flight so it cannot be sent
                // twice; it is enabled again on a network error or a non-success reply, and on
                // success the screen closes instead.
                save.setEnabled(false);
                save();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ModifyTravellerActivity.this
                ).setMessage("确定删除乘客?").setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete();
                            }
                        }).setNegativeButton("取消", null)
                        .create().show();
            }
        });
    }

    private void save() {
        OkHttpUtils.post().url(APIConcent.getModifyPassenger())
                .addParams("user_id", KeyManager.getKeyManager().getUserId())
                .addParams("passenger_id", bean.getPassenger_id())
                .addParams("name", name.getText().toString())
                .addParams("id_number", cardNo.getText().toString())
                .addParams("address", addr.getText().toString())
                .addParams("phone", phone.getText().toString())
                .addParams("sex", sex.getText().toString().equals("男") ? "1" : "0")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ModifyTravellerActivity.this, "网络存在问题", Toast.LENGTH_LONG).show();
                save.setEnabled(true);
            }

            @Override
            public void onResponse(Call call, String s) {
                try {
                    // Only a result of "success" closes the screen; any other result or an
                    // unparseable body falls through to the toast and re-enables save.
                    if (new JSONObject(s).optString("result").equals("success")) {
                        ModifyTravellerActivity.this.finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(ModifyTravellerActivity.this, "信息填写错误", Toast.LENGTH_LONG).show();
                save.setEnabled(true);
            }
        });
    }

    private void delete() {
        // The user id and passenger id go into the GET URL; a response with any content closes the
        // screen, while a network error leaves it open and silent.
        OkHttpUtils.get().url(APIConcent.getDeletePassenger(
                KeyManager.getKeyManager().getUserId(),
                bean.getPassenger_id()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                ModifyTravellerActivity.this.finish();
            }
        });
    }
}
