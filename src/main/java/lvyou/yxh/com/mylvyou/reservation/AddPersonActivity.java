/*
 * Shows a traveller form filled from the starting intent's extras. When the title button is
 * clicked, it posts the fields and the current user id to the add-passenger endpoint. A "success"
 * reply shows a toast and sends a message to handler, which closes the screen; other replies only
 * show a toast. Gender is turned from a code into text for display and back into a number for the
 * request.
 */
package lvyou.yxh.com.mylvyou.reservation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.base.MbaseActivity;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.user.UserAPI;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPersonActivity extends MbaseActivity implements View.OnClickListener {

    private EditText name;
    private EditText xing;
    private EditText dizhi;
    private EditText code;
    private EditText phon;
    /**
     * Read from KeyManager during initView and sent as user_id with every add request.
     */
    private String userid;
    private String idnumber;
    private String namea;
    private String sex;
    private String dizhia;
    private String phona;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_person);
        init();
    }

    @Override
    public void init() {
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titletxt.setText("添加出行人");
        imgno.setBackgroundResource(R.mipmap.out);
        imgno.setOnClickListener(this);
        name = (EditText) findViewById(R.id.add_person_name);
        xing = (EditText) findViewById(R.id.add_person_xing);
        dizhi= (EditText) findViewById(R.id.add_person_ming);
        code = (EditText) findViewById(R.id.add_person_zhenfenzheng);
        phon = (EditText) findViewById(R.id.add_person_phon);

        userid = KeyManager.getKeyManager().getUserId();

        //传入的出行人信息
        idnumber = getIntent().getExtras().getString("idnumber");
        // The activity must be started with an extras bundle, and the "sex" extra must be non-null
        // because sexIntToStr calls equals on it.
        namea = getIntent().getExtras().getString("name");
        sex = getIntent().getExtras().getString("sex");
        dizhia = getIntent().getExtras().getString("dizhi");
        phona = getIntent().getExtras().getString("phon");

        // Runs after all extras are read, since it copies them into the fields.
        data();

    }

    @Override
    public void data() {
        super.data();
        name.setText(namea);
        xing.setText(sexIntToStr(sex));
        dizhi.setText(dizhia);
        code.setText(idnumber);
        phon.setText(phona);
    }

    /**
     * Maps "男" to 1, "女" to 0 and any other text, such as the placeholder "性别", to 3; a null
     * argument throws.
     */
    public int sexStrToInt(String sexText) {
        return sexText.equals("男") ? 1 : sexText.equals("女") ? 0 : 3;
    }

    /**
     * Reverse mapping for display: "1" gives "男", "0" gives "女", and anything else gives the
     * placeholder "性别", which sexStrToInt then sends as 3.
     */
    public String sexIntToStr(String sexCode) {
        return sexCode.equals("1") ? "男" : sexCode.equals("0") ? "女" : "性别";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        Log.i(">>>>>>>>>>>","出行人》》》"+name.getText()+"/"+code.getText()+"/"+dizhi.getText()+"/"+phon.getText()+"/"+sexStrToInt(xing.getText()+"")+"/"+userid);
        switch (v.getId()){
            // Only this title button sends the request; other ids do nothing here beyond
            // super.onClick.
            case R.id.common_title_button2:

                OkHttpUtils.getInstance();
                // Each field is turned into a string with +"", so an empty field is sent as an
                // empty string.
                OkHttpUtils.post().url(UserAPI.postAddPassengersUrl())
                        .addParams("name", name.getText()+"")
                        .addParams("id_number", code.getText()+"")
                        .addParams("address", dizhi.getText()+"")
                        .addParams("phone", phon.getText()+"")
                        .addParams("sex", sexStrToInt(xing.getText()+"")+"")
                        .addParams("user_id", userid)
                        .build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(AddPersonActivity.this, "添加出行人失败", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(Call call, String response) {
                        // An empty body is ignored with no message.
                        if (TextUtils.isEmpty(response)) {
                        } else {
                            try {
                                JSONObject o = new JSONObject(response);
                                String result = o.optString("result");
                                // Only the exact value "success" counts; a missing result becomes
                                // an empty string through optString and takes the failure branch.
                                if (result.equals("success")) {
                                    Toast.makeText(AddPersonActivity.this, "添加出行人成功", Toast.LENGTH_LONG).show();

                                    handler.sendMessage(Message.obtain());

                                } else {
                                    Toast.makeText(AddPersonActivity.this, "信息填写错误", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // Unparseable JSON is only printed, so the screen stays open
                                // without a message.
                                e.printStackTrace();
                            }
                        }
                    }
                });

                break;

        }
    }

    //添加成功后关闭页面
    public Handler handler = new Handler(){
        // The handler is created during construction on the main thread, so finish runs on that
        // thread; the message content is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };
}
