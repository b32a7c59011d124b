/*
 * Lets a user reset a password by phone. A shared text watcher rechecks the phone, the SMS code
 * and the new password on every edit, and enables the reset button only when all three pass. The
 * SMS link starts a worker thread that requests a code and drives a 60-second countdown through
 * the handler. The reset button posts the phone, password and code to the server. The typed code
 * is compared with authCode, which only a successful SMS reply fills in, so the button cannot be
 * enabled before a code has arrived.
 */
package lvyou.yxh.com.mylvyou.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.comment.APIConcent;
import lvyou.yxh.com.mylvyou.login.comment.LonginUrl;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity  implements View.OnClickListener{
    private EditText nametxt,phonetxt,codetxt,passwordtxt;
    /**
     * Validity flags written by the text watcher. bregister mirrors the enabled state of the reset
     * button and is checked again in onClick before anything is posted.
     */
    public boolean  bphone = false,bcode = false,bpassword = false,bregister = false,bname = false;
    /**
     * Holds the code from the SMS reply and stays null until a success. equals against null is
     * false, so bcode cannot turn true before a reply has been stored.
     */
    private String  authCode;
    private TextView  getsmsbt;
    public Button registerbt;
    /**
     * Created on the main thread, so messages from the countdown thread are handled where views
     * may be changed. For what 0, a non-zero arg1 shows the seconds left and locks the SMS link;
     * arg1 0 restores the original label and unlocks it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what ==0){
                if (msg.arg1!=0){
                    getsmsbt.setText("("+msg.arg1+"s)重新获取");
                    getsmsbt.setEnabled(false);
                }else{
                    getsmsbt.setText("获取验证码");
                    getsmsbt.setEnabled(true);
                }
            }
        }
    };
    /**
     * The same watcher is attached to all three fields. Any edit therefore recomputes every flag
     * from the current contents of all three, not just the field that changed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isMobileNO(phonetxt.getText().toString())){
                bphone = true;
            }else {
                bphone = false;
            }
            if (codetxt.getText().toString().equals(authCode)){
                bcode = true;
            }else {
                bcode = false;
            }
            // Counts characters, inclusive on both ends: 6 and 12 pass, while 5 or 13 fail.
            if (passwordtxt.length()>=6&&passwordtxt.length()<=12){
                bpassword = true;
            }else{
                bpassword = false;
            }
            // All three checks must hold. bregister is kept in step with the button so the click
            // handler can refuse a request on its own.
            if (bphone&&bpassword&&bcode){
                Log.i(">>>>>>>>>>>", "可点注册");
                registerbt.setClickable(true);
                registerbt.setEnabled(true);
                bregister = true;
            }else{
                registerbt.setEnabled(false);
                registerbt.setClickable(false);
                Log.i(">>>>>>>>>>>","不可点注册");
                  bregister = false;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_forget_password);
         init();
    }

    private void init(){
        initView();
    }

    private void initView() {
         phonetxt = (EditText) findViewById(R.id.forget_phone);
        codetxt = (EditText) findViewById(R.id.forget_phonekey);
         passwordtxt = (EditText)findViewById(R.id.forget_password);
         // Attaching the watcher here is what keeps the flags current; without it the reset button
         // would never change state.
         phonetxt.addTextChangedListener(textWatcher);
         codetxt.addTextChangedListener(textWatcher);
         passwordtxt.addTextChangedListener(textWatcher);
         registerbt = (Button)findViewById(R.id.forget_tologin_button);
         registerbt.setOnClickListener(this);
        //验证码获取按钮.
        getsmsbt = (TextView)findViewById(R.id.forget_getsms_txt);
        getsmsbt.setOnClickListener(this);
    }
    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][34587]\\d{9}";//"[1]"代表第1位为数字1，"[34587]"代表第二位可以为3、4、5、7、8，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false before matching. matches must cover the whole string,
        // so a twelfth digit or a leading space also fails.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forger_closeButton:
                finish();
                break;
                //获取验证码.
            case R.id.forget_getsms_txt:
                Log.i(">>>>>>", "忘记密码计划吗");
                // bphone reflects the last edit. Only a phone that passed the format check gets a
                // code; otherwise only a toast is shown.
                if (bphone){
                     //开启子线程.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                           // The request is asynchronous, so the countdown starts at once without
                           // waiting for the server's reply.
                           MOnGetCode();
                               // Sends 61 ticks, one per second. Values 60 down to 1 keep the link
                               // locked, and the final 0 unlocks it about a minute after the tap.
                               for (int i = 60 ;i>=0;i--){
                                   Message message = new Message();
                                   message.what = 0;
                                   message.arg1 = i;
                                   handler.sendMessage(message);
                                   try {
                                       Thread.sleep(1000);
                                   } catch (InterruptedException e) {
                                       e.printStackTrace();
                                   }
                               }
                        }
                    }).start();
                }else{
                    Toast.makeText(this,"错误的手机格式",Toast.LENGTH_LONG).show();
                }
                break;
                //重置密码
            case R.id.forget_tologin_button:
                // False unless the most recent edit left the phone, code and password checks all
                // passing.
                if (bregister){
                    //参数 phone,password,code
                    OkHttpUtils.post()
                               .url(APIConcent.postForget())
                               .addParams("phone",phonetxt.getText().toString())
                               .addParams("password",passwordtxt.getText().toString())
                               .addParams("code",codetxt.getText().toString())
                               .build()
                               .execute(new StringCallback() {
                                   @Override
                                   public void onError(Call call, Exception e) {
                                       Toast.makeText(ForgetPasswordActivity.this,"重置失败",Toast.LENGTH_SHORT).show();
                                   }

                                   @Override
                                   public void onResponse(Call call, String s) {
                                       if (!TextUtils.isEmpty(s)){
                                           try {
                                               JSONObject jsonObject = new JSONObject(s);
                                               // Only a result of success shows the success toast
                                               // and closes the screen. Any other value, including
                                               // a missing one, shows the failure toast. An empty
                                               // body shows nothing, and invalid JSON is only
                                               // logged.
                                               if (TextUtils.equals(jsonObject.optString("result"),"success")){
                                                   Toast.makeText(ForgetPasswordActivity.this,"重置成功",Toast.LENGTH_SHORT).show();
                                                   finish();
                                               }else{
                                                   Toast.makeText(ForgetPasswordActivity.this,"重置失败",Toast.LENGTH_SHORT).show();
                                               }
                                           } catch (JSONException e) {
                                               e.printStackTrace();
                                           }
                                       }
                                   }
                               });
                }

                break;
        }
    }
    public void  MOnExists(){
        OkHttpUtils.get()
                .url(LonginUrl.getPhoneUrl()+phonetxt.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(ForgetPasswordActivity.this,"异常",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        if (!TextUtils.isEmpty(s)){
                            try {
                                JSONObject jsobj = new JSONObject(s);
                                String  resultStr = jsobj.optString("result");
                                if (resultStr.equals("success")){
                                    MOnGetCode();
                                }else if(resultStr.equals("failure")){
                                    Toast.makeText(ForgetPasswordActivity.this,"用户不存在",Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(ForgetPasswordActivity.this,"s 空",Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
    public  void  MOnGetCode(){

         // The phone number is appended directly to the URL. On success, the code inside data is
         // kept in authCode for the watcher to compare with what the user types.
         OkHttpUtils.get()
                    .url(LonginUrl.getForgetSmsCode()+phonetxt.getText().toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(ForgetPasswordActivity.this,"验证码发送失败",Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onResponse(Call call, String s) {
                            if (!TextUtils.isEmpty(s)){
                                try {
                                    JSONObject jsobj = new JSONObject(s);
                                    if (jsobj.optString("result").equals("success")){
                                        Toast.makeText(ForgetPasswordActivity.this,"验证码发送成功",Toast.LENGTH_LONG).show();
                                        authCode   = jsobj.optJSONObject("data").optString("code");
                                    }else {
                                        Toast.makeText(ForgetPasswordActivity.this,"验证码发送失败",Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
    }

    private void  writeShared(String strKey,String stateKey,String phonename,String password,String userid){
                SharedPreferences sp  = getSharedPreferences("KEY", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("STR_KEY",strKey);
                editor.putString("STATE_KEY", stateKey);
               editor.putString("PHONE_NAME", phonename);
                editor.putString("PASSEORD", password);
                editor.putString("USER_ID", userid);
                editor.commit();
    }
}
