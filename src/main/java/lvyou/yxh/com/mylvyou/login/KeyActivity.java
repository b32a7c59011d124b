/*
 * Checks an activation code with the server before registration. Tapping register disables the
 * button, shows a wait label and sends the entered code in a GET request. A success whose data
 * status is "0" stores the code id and activation code in KeyManager, then posts message 1; its
 * handler opens RegisterActivity and closes this screen. Every other outcome shows a toast and
 * restores the button. The two helpers at the end write and read the private preferences file
 * named KEY.
 */
package lvyou.yxh.com.mylvyou.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.login.comment.LonginUrl;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.utils.MsettingsHelper;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * key activity.
 */
public class KeyActivity extends AppCompatActivity  implements View.OnClickListener{
     private EditText keytxt;
     private TextView resign;
    /**
     * Message 1 is posted only after both KeyManager values are set, so they are in place before
     * RegisterActivity starts.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                Intent intent = new Intent(KeyActivity.this,RegisterActivity.class);
                startActivity(intent);
                finish();
                resign.setEnabled(true);
                resign.setText("注册");
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsettingsHelper.setHideTitleBar(this);
        setContentView(R.layout.activity_key);
        initView();
    }

    private void initView() {
        keytxt = (EditText)findViewById(R.id.key_register_edittxt);
        resign = (TextView) findViewById(R.id.key_register_button);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 注册按钮
            case R.id.key_register_button:
                // Disabled first so a second tap cannot send a duplicate request while one is
                // pending. The branches below set it back to enabled with its original label.
                resign.setEnabled(false);
                resign.setText("请稍待...");
                // Only emptiness is checked here; whether the code actually exists is left for the
                // server to decide.
                if (!TextUtils.isEmpty(keytxt.getText())){
                    Log.i(">>>>>>>>>>",LonginUrl.getCodeUrl()+keytxt.getText());
                   OkHttpUtils.get()
                              .url(LonginUrl.getCodeUrl()+keytxt.getText())
                              .build()
                              .execute(new StringCallback() {
                                  @Override
                                  public void onError(Call call, Exception e) {
                                      resign.setEnabled(true);
                                      resign.setText("注册");
                                  }

                                  @Override
                                  public void onResponse(Call call, String s) {
                                    if (!TextUtils.isEmpty(s)){
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            // optString yields an empty string when result is
                                            // absent, and that case lands in the generic error
                                            // branch below.
                                            String result =   jsonObject.optString("result").toString();
                                              if (!TextUtils.isEmpty(result)){
                                                  if (result.equals("success")){
                                                      // A status of "0" counts as usable, and its code_id
                                                      // is stored through setStatee. Any other status is
                                                      // reported as an already used code.
                                                      if ( TextUtils.equals(jsonObject.optJSONObject("data").optString("status"),"0")){
                                                          KeyManager.getKeyManager(KeyActivity.this).setStatee(jsonObject.optJSONObject("data").optString("code_id"));
                                                          KeyManager.getKeyManager(KeyActivity.this).setKey(jsonObject.optJSONObject("data").optString("activation_code"));
                                                          Message  message = handler.obtainMessage();
                                                          message.what = 1;
                                                          handler.sendMessage(message);
                                                      }else {
                                                          Toast.makeText(KeyActivity.this,"该激活码可能已被使用.",Toast.LENGTH_LONG).show();
                                                          resign.setEnabled(true);
                                                          resign.setText("注册");
                                                      }
                                                  }else if (result.equals("failure")){
                                                      Toast.makeText(KeyActivity.this,"激活码不存在",Toast.LENGTH_LONG).show();
                                                      resign.setEnabled(true);
                                                      resign.setText("注册");
                                                  }
                                              }else{
                                                  Toast.makeText(KeyActivity.this,"异常",Toast.LENGTH_LONG).show();
                                                  resign.setEnabled(true);
                                                  resign.setText("注册");
                                            }
                                        } catch (JSONException e) {
                                            // A body that is not valid JSON ends here, and the
                                            // button is restored just as on the other failure
                                            // paths.
                                            Toast.makeText(KeyActivity.this,"解析失败",Toast.LENGTH_LONG).show();
                                            resign.setEnabled(true);
                                            resign.setText("注册");
                                            e.printStackTrace();
                                        }
                                    }else {
                                        Toast.makeText(KeyActivity.this,"请求结果空值",Toast.LENGTH_LONG).show();
                                        resign.setEnabled(true);
                                        resign.setText("注册");
                                    }
                                  }
                              });

                }else {
                    Toast.makeText(this,"激活码格式错误",Toast.LENGTH_LONG).show();
                    keytxt.setText("");
                    resign.setEnabled(true);
                    resign.setText("注册");
                }
                break;
                //关闭按钮.
            case  R.id.key_closebutton:
                finish();
                break;
        }
    }
    // 写入本地
    public void  writeShared(String strKey,String stateKey){
        // Uses the same KEY file and STR_KEY/STATE_KEY names that the login screen writes. commit
        // saves synchronously before returning.
        SharedPreferences sp  = getSharedPreferences("KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("STR_KEY",strKey);
        editor.putString("STATE_KEY", stateKey);
        editor.commit();
    }

    public String readShared(String key){
        SharedPreferences sharedPreferences= getSharedPreferences("KEY", Context.MODE_PRIVATE);
        // Missing keys yield the string "0", so a stored "0" cannot be told apart from an absent
        // entry.
        return sharedPreferences.getString(key,"0");
    }
}
