/*
 * Signs a user in by phone and password. The form is prefilled from the KEY preferences saved by
 * an earlier login. A successful reply starts two further asynchronous requests, for the
 * activation code and the user profile, that fill KeyManager when they return. It then records the
 * login in KeyManager and UserStateManager, saves the credentials and an AUTO flag of "1" to
 * preferences, posts a LoginEvent and opens MainActivity. The forget link opens the password reset
 * screen.
 */
package lvyou.yxh.com.mylvyou.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.activity.MainActivity;
import lvyou.yxh.com.mylvyou.event.LoginEvent;
import lvyou.yxh.com.mylvyou.login.comment.LonginUrl;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.manager.UserStateManager;
import lvyou.yxh.com.mylvyou.user.UserAPI;
import lvyou.yxh.com.mylvyou.utils.MsettingsHelper;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText tel,passe;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsettingsHelper.setHideTitleBar(this);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init(){
        initView();
    }

    private void initView() {
         tel = (EditText) findViewById(R.id.login_phone);
         passe = (EditText) findViewById(R.id.login_password);

        //看是否存在shared
        if (!TextUtils.isEmpty(getSharedPreferences("KEY", Context.MODE_PRIVATE).getString("PHONE_NAME",""))){
            // Both fields are refilled from values saved by a previous login. The "0" fallbacks on
            // these reads are never used, because each read is guarded by a non-empty check on the
            // same key.
            tel.setText(""+ getSharedPreferences("KEY", Context.MODE_PRIVATE).getString("PHONE_NAME","0"));
        }
        if (!TextUtils.isEmpty(getSharedPreferences("KEY", Context.MODE_PRIVATE).getString("PASSEORD",""))){
            passe.setText(""+ getSharedPreferences("KEY", Context.MODE_PRIVATE).getString("PASSEORD","0"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_closeButton:
                finish();
                break;
                //登录.
            case R.id.login_gogo:
                OkHttpUtils.getInstance();
                // Concatenating with an empty string turns each Editable into text. The phone and
                // password are sent as form parameters.
                OkHttpUtils.post()
                        .url(LonginUrl.postLogin())
                        .addParams("phone",""+tel.getText())
                        .addParams("password",""+passe.getText())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Toast.makeText(LoginActivity.this,"请求失败",Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onResponse(Call call, String s) {
                                // An empty or non-JSON body throws here and shows the same toast
                                // as a network error. A result that is neither failure nor success
                                // shows nothing.
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String  result = jsonObject.optString("result");
                                    if (result.equals("failure")){
                                        Toast.makeText(LoginActivity.this,"账号或密码错误",Toast.LENGTH_LONG).show();
                                    }else if (result.equals("success")){
                                        // These two calls return at once. Their replies update
                                        // KeyManager later, after the rest of this block,
                                        // including the preference write, has already run.
                                        getActivationCode(jsonObject.optJSONObject("data").optString("user_id"));
                                        getUserXinXi(jsonObject.optJSONObject("data").optString("user_id"));
                                        KeyManager.getKeyManager(LoginActivity.this).setLoggingStatus("1");//标识 已经有过登录了.
                                        KeyManager.getKeyManager(LoginActivity.this).setPassword(""+passe.getText());//3个，标识这次登陆的帐号.
                                        KeyManager.getKeyManager(LoginActivity.this).setPhoneName(""+tel.getText());
                                        KeyManager.getKeyManager(LoginActivity.this).setUserId(jsonObject.optJSONObject("data").optString("user_id"));
                                        UserStateManager.getInstance().setLogined(true); //标识 现在登录状态.
                                        // The key and state written here are whatever KeyManager
                                        // holds at this moment, not the values getActivationCode
                                        // is still fetching. AUTO is stored as "1" alongside the
                                        // phone, password and user id.
                                        writeShared(""+KeyManager.getKeyManager(LoginActivity.this).getKey(),""+KeyManager.getKeyManager(LoginActivity.this).getStatee(),""+KeyManager.getKeyManager(LoginActivity.this).getPhoneName(),""+KeyManager.getKeyManager(LoginActivity.this).getPassword(),""+KeyManager.getKeyManager(LoginActivity.this).getUserId(),"1");
                                        EventBus.getDefault().post(new LoginEvent());   //发送登录事件.
                                        // This screen is not finished, so it stays on the back
                                        // stack beneath MainActivity.
                                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    }
                                } catch (JSONException e) {
                                    Toast.makeText(LoginActivity.this,"请求失败",Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
                //忘记密码
            case R.id.login_forget:
                Intent intent = new Intent(this,ForgetPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /***
     * 获取 激活码.
     */
    public void  getActivationCode(String userid){
        // The user id is appended to the URL. Network errors and non-success replies leave
        // KeyManager unchanged; on success the activation code and its status replace the stored
        // ones.
        OkHttpUtils.get()
                   .url(LonginUrl.getUserKey()+userid)
                   .build()
                   .execute(new StringCallback() {
                       @Override
                       public void onError(Call call, Exception e) {

                       }

                       @Override
                       public void onResponse(Call call, String s) {
                           if (!TextUtils.isEmpty(s)){
                               try {
                                   JSONObject jsonObject = new JSONObject(s);
                                   if (TextUtils.equals(jsonObject.optString("result"),"success")){
                                       KeyManager.getKeyManager(LoginActivity.this).setKey(jsonObject.optJSONObject("data").optString("activation_code"));
                                       KeyManager.getKeyManager(LoginActivity.this).setStatee(jsonObject.optJSONObject("data").optString("status"));
                                   }
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }
                           }
                       }
                   });
    }

    /**
     * 获取用户信息.
     * @param userid
     */
    public void getUserXinXi(String userid){
         OkHttpUtils.get()
                    .url(UserAPI.getUserInfo()+userid)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Call call, String s) {
                            if (!TextUtils.isEmpty(s)){
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // data is read before result is checked. The nine profile fields
                                // are copied only on success, and each becomes an empty string
                                // when absent from the reply.
                                JSONObject jsob  = jsonObject.optJSONObject("data");
                                if (TextUtils.equals(jsonObject.optString("result"),"success")){
                                    KeyManager.getKeyManager(LoginActivity.this).setName(jsob.optString("name"));
                                    KeyManager.getKeyManager(LoginActivity.this).setNickname(jsob.optString("nickname"));
                                    KeyManager.getKeyManager(LoginActivity.this).setId_number(jsob.optString("id_number"));
                                    KeyManager.getKeyManager(LoginActivity.this).setSex(jsob.optString("sex"));
                                    KeyManager.getKeyManager(LoginActivity.this).setUser_profile(jsob.optString("user_profile"));
                                    KeyManager.getKeyManager(LoginActivity.this).setCreate_time(jsob.optString("create_time"));
                                    KeyManager.getKeyManager(LoginActivity.this).setCountry(jsob.optString("country"));
                                    KeyManager.getKeyManager(LoginActivity.this).setCity(jsob.optString("city"));
                                    KeyManager.getKeyManager(LoginActivity.this).setAddress(jsob.optString("address"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }}
                        }
                    });
    }
    /**
     * 写入Shared
     * @param stringKey
     * @param stateKey
     * @param phone
     */
    private void  writeShared(String stringKey,String stateKey,String phone,String password,String userid,String auto){
        // commit saves synchronously. PHONE_NAME and PASSEORD are the keys initView reads back to
        // prefill the form the next time this screen opens.
        SharedPreferences sp  = getSharedPreferences("KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("STR_KEY",stringKey);
        editor.putString("STATE_KEY",stateKey);
        editor.putString("PHONE_NAME",phone);
        editor.putString("PASSEORD",password);
        editor.putString("USER_ID",userid);
        editor.putString("AUTO",auto);
        editor.commit();
    }
    private void  writeShared(String stringKey,String stateKey,String phone,String userid,String auto){
        SharedPreferences sp  = getSharedPreferences("KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("STR_KEY",stringKey);
        editor.putString("STATE_KEY",stateKey);
        editor.putString("PHONE_NAME",phone);
        editor.putString("USER_ID",userid);
        editor.putString("AUTO",auto);
        editor.commit();
    }
}
