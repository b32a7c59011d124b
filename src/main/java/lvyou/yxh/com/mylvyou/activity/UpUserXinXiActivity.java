/*
 * Edits one field of the user's profile on the server and mirrors the change locally. The
 * launching intent supplies the label shown in the title, the field key and the user id. The key
 * is used twice: as the name of the POST parameter that carries the typed text and, after a
 * successful reply, to pick which KeyManager setter stores the same text. The back button closes
 * the screen without sending anything.
 */
package lvyou.yxh.com.mylvyou.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.user.UserAPI;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpUserXinXiActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * init fills titlestr, keystr and userid from the intent extras biaoqi, keystr and userid.
     */
    private String titlestr,keystr,userid,edstr;
    private EditText editText;
    private TextView titletxt;
    private ImageButton backbutton;
    private Button gobt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_user_xin_xi);
        init();
    }

    private void init(){
        // getExtras() is used directly, so the screen cannot start without extras.
        titlestr = getIntent().getExtras().getString("biaoqi");
        keystr = getIntent().getExtras().getString("keystr");
        userid = getIntent().getExtras().getString("userid");


        editText = (EditText) findViewById(R.id.up_userxinxi_edtxt);
        titletxt = (TextView) findViewById(R.id.common_title2_text);
        backbutton = (ImageButton) findViewById(R.id.common_title2_back);
        gobt = (Button) findViewById(R.id.common_title2_button2);
        gobt.setText("确定");
        // The label is prefixed with 修改, so a label X shows the title 修改X.
        titletxt.setText("修改"+titlestr);
        editText.setText(edstr);
    }

    @Override
    public void onClick(View v) {
        // This is read before the switch and declared final so the response callback can store
        // exactly the text that was sent; concatenating with "" turns the Editable into a String.
        final String content = ""+editText.getText();
        switch (v.getId()){
            case R.id.common_title2_back:
                finish();
                break;
            case R.id.common_title2_button2:
                OkHttpUtils.getInstance();
                OkHttpUtils.post().url(UserAPI.postUpdateUserInfo())
                        .addParams("user_id",userid)
                        .addParams(keystr,content)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error the screen stays open, so the user can try again.
                        Toast.makeText(UpUserXinXiActivity.this, "网络存在问题", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        // Only a "success" result counts: anything else says so and keeps the
                        // screen open. A key other than these six skips the local update, but the
                        // screen still closes.
                        String result = "";
                        try {
                            // A body that is not valid JSON is caught here and leaves result
                            // empty, which the check below treats as a failure.
                            result = new JSONObject(response).optString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.equals(result, "success")) {
                            Toast.makeText(UpUserXinXiActivity.this, "更新失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        switch (keystr){
                            case "nickname":
                                KeyManager.getKeyManager().setNickname(content);
                                break;
                            case "id_number":
                                KeyManager.getKeyManager().setId_number(content);
                                break;
                            case "country":
                                KeyManager.getKeyManager().setCountry(content);
                                break;
                            case "city":
                                KeyManager.getKeyManager().setCity(content);
                                break;
                            case "address":
                                KeyManager.getKeyManager().setAddress(content);
                                break;
                            case "name":
                                KeyManager.getKeyManager().setName(content);
                                break;
                        }
                        finish();
                    }
                });
                break;
        }
    }
}
