/*
 * Collects a phone number, an SMS code, a password and a nickname for registration. One shared
 * TextWatcher re-checks every field on each edit, keeps a flag per field, and enables the register
 * button only when all four pass. Tapping the SMS text starts a background thread that asks the
 * server whether the phone already exists, which requests a code when it does not, and then runs a
 * 60-second countdown through the Handler. The server's code is kept in authCode for comparison,
 * and a successful registration post stores the credentials and the returned user id in KeyManager
 * and SharedPreferences, then opens LoginActivity.
 */
package lvyou.yxh.com.mylvyou.login;

import android.app.Activity;
import android.content.Intent;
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
import lvyou.yxh.com.mylvyou.login.comment.LonginUrl;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.utils.MsettingsHelper;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 * */

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{

    //声明变量
    private EditText phonetxt;
    private EditText codetxt;
    private EditText passwordtxt;
    private EditText nametxt;

    /**
     * The TextWatcher enables it and makes it clickable only while all four field flags hold, and
     * disables it otherwise.
     */
    public Button registerbt;
    private TextView getsmsbt;

    /**
     * This is assigned only from data.code in a successful SMS response, so it stays null until
     * then. Because equals(null) is false, no typed code can match before a code arrives.
     */
    private String authCode;

    //声明变量，判断是否满足点击注册下一步
    public boolean bphone = false;
    public boolean bcode = false;
    public boolean bpassword = false;
    /**
     * This is derived: it is true only when bphone, bcode, bpassword and bname were all true after
     * the last edit.
     */
    public boolean bregister = false;
    public boolean bname = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        MsettingsHelper.setHideTitleBar(this);
        setContentView(R.layout.activity_register);
        init();
    }

    private void init(){
        initView();
    }

    private void initView(){
        //获取注册输入框
        phonetxt = (EditText) findViewById(R.id.register_phone);
        codetxt = (EditText) findViewById(R.id.register_phonekey);
        passwordtxt = (EditText) findViewById(R.id.register_password);
        nametxt = (EditText) findViewById(R.id.register_name);

        //用于判断是否满足点击注册下一步
        phonetxt.addTextChangedListener(textWatcher);
        // The same watcher is on all four fields and re-checks every field each time, so editing
        // any one field recomputes the button state from all of them.
        codetxt.addTextChangedListener(textWatcher);
        passwordtxt.addTextChangedListener(textWatcher);
        nametxt.addTextChangedListener(textWatcher);

        //获取注册按钮并注册监听器
        registerbt = (Button)findViewById(R.id.register_tologin_button);
        registerbt.setOnClickListener(this);

        getsmsbt = (TextView) findViewById(R.id.register_getsms_txt);
        getsmsbt.setOnClickListener(this);
    }

    /**
     * It is built with the no-argument constructor while the activity is constructed, so it runs
     * on the main looper; this lets the countdown thread update getsmsbt through messages.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 marks a countdown tick and arg1 holds the seconds left. A non-zero value
            // shows the count and disables the text, for example arg1 45 shows "(45s)重新获取", while
            // 0 restores the label and re-enables it.
            if (msg.what == 0){
                if(msg.arg1 != 0) {
                    getsmsbt.setText("(" + msg.arg1 + "s)重新获取");
                    getsmsbt.setEnabled(false);
                }else{
                    getsmsbt.setText("获取验证码");
                    getsmsbt.setEnabled(true);
                }
            }
        }
    };

    /**
     * 检测 手机号码是否匹配
     * **/
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][34587]\\d{9}";// "[1]"代表第1位为数字1，"[34587]"代表第二位可以为3,4,5,7,8，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Empty or null input returns false before matching. matches() must cover the whole
        // string, so exactly 11 digits pass: for example 13812345678 passes and 12812345678 fails
        // on its second digit.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }

    /**
     * 点击监听
     * **/
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //关闭注册界面
            case R.id.register_closeButton:
                finish();
                break;
            //获取验证码
            case R.id.register_getsms_txt:
            // The request and countdown start only when the phone passes the format check;
            // otherwise only a toast is shown.
            if(bphone) {
                // The loop counts from 60 down to 0 inclusive, so it sends 61 messages one second
                // apart, and the final message of 0 re-enables the text.
                new Thread(new Runnable() {
                    public void run() {
                        //判断手机号码是否存在
                        MOnExists();
                        //60秒倒计时
                        for (int i = 60; i >= 0; i--) {
                            // Message.obtain takes a message from the shared pool instead of
                            // allocating a new one on each tick.
                            Message message = Message.obtain();
                            message.what = 0;
                            message.arg1 = i;
                            handler.sendMessage(message);
                            try {
                                // An interrupt is only printed, and the loop goes on to the next
                                // second.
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
            //注册跳转
            case R.id.register_tologin_button:
                // bregister reflects the checks made at the last edit, not a fresh check at click
                // time.
                if(bregister){
                    Log.i(">>>>>>>>>>>","register_tologin_button 被点击");
                    //设置注册信息
                    OkHttpUtils.getInstance();
                    // Posts the four typed fields plus the activation code held by KeyManager. The
                    // ""+ prefix turns each Editable into a String.
                    OkHttpUtils
                            .post()
                            .url(LonginUrl.postRegister())
                            .addParams("phone",""+phonetxt.getText())
                            .addParams("password",""+passwordtxt.getText())
                            .addParams("code",""+codetxt.getText())
                            .addParams("name",""+nametxt.getText())
                            .addParams("activation_code", ""+ KeyManager.getKeyManager().getKey())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onResponse(Call call, String s) {
                                    String resule = null;
                                    String msgname;
                                    try {
                                        // optString returns an empty string when "result" is
                                        // absent, so the equals checks below cannot throw on it;
                                        // any value other than "failure" or "success" does
                                        // nothing.
                                        resule = new JSONObject(s).optString("result");
                                        msgname = new JSONObject(s).optString("msg");
                                        //判断失败
                                        if(resule.equals("failure")){
                                            Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_LONG).show();
                                        }else if(resule.equals("success")){
                                            // The typed password, phone and name plus the server's
                                            // data.user_id are stored in KeyManager first, because
                                            // writeShared below reads them back from there.
                                            KeyManager.getKeyManager(RegisterActivity.this).setPassword(""+passwordtxt.getText());
                                            KeyManager.getKeyManager(RegisterActivity.this).setPhoneName(""+phonetxt.getText());
                                            KeyManager.getKeyManager(RegisterActivity.this).setName(""+nametxt.getText());
                                            KeyManager.getKeyManager(RegisterActivity.this).setUserId(new JSONObject(s).optJSONObject("data").optString("user_id"));
                                            // These five values are persisted in the order key,
                                            // state, phone, password and user id, matching
                                            // writeShared's parameters.
                                            writeShared(""+KeyManager.getKeyManager(RegisterActivity.this).getKey(),""+KeyManager.getKeyManager().getStatee(),""+KeyManager.getKeyManager(RegisterActivity.this).getPhoneName(),""+KeyManager.getKeyManager(RegisterActivity.this).getPassword(),""+KeyManager.getKeyManager(RegisterActivity.this).getUserId());
                                            Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }else if(!bcode){
                    Toast.makeText(this,"验证码错误",Toast.LENGTH_LONG).show();
                }else if(!bpassword){
                    Toast.makeText(this,"错误的密码格式",Toast.LENGTH_LONG).show();
                }else if(!bphone){
                    Toast.makeText(this,"错误的手机格式",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 输入框输入监听器
     * 主要用于检测输入是否 合法
     * **/
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //对输入框进行修改 检测
            if(isMobileNO(phonetxt.getText().toString())){
                bphone = true;
            }else{
                bphone = false;
            }

            // This compares against the code most recently received from the server. Receiving a
            // code does not re-run this watcher, so bcode updates only on the next edit of any
            // field.
            if(codetxt.getText().toString().equals(authCode)){
                bcode = true;
            }else{
                bcode = false;
            }

            // length() counts characters, and 6 to 12 is inclusive: for example 5 fails, 6 and 12
            // pass, and 13 fails.
            if(passwordtxt.length()>=6 && passwordtxt.length()<=12){
                bpassword = true;
            }else{
                bpassword = false;
            }

            // Any non-empty nickname passes; whitespace alone counts as non-empty.
            if(!TextUtils.isEmpty(nametxt.getText())){
                bname = true;
            }else {
                bname = false;
            }
            //判断  注册按钮是否可点击
            //若满足 手机号码 验证码 密码 昵称 检测下通过 则 注册按钮可点击
            if(bphone && bpassword && bcode&& bname){
                Log.i(">>>>>>>>>>>","可点注册");
                registerbt.setClickable(true);
                registerbt.setEnabled(true);
                bregister = true;
            }else{
                //设注册 按钮不可点击
                registerbt.setEnabled(false);
                registerbt.setClickable(false);
                Log.i(">>>>>>>>>>>","不可点注册");
                bregister = false;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 判断用户是否存在
     * **/
    public void MOnExists(){
        // Appends the raw phone text to the lookup URL. A result of "success" means the number is
        // already registered, so a toast is shown and no code is requested, while "failure" goes
        // on to MOnGetCode. Empty bodies and other results are ignored.
        OkHttpUtils.get().url(LonginUrl.getPhoneUrl()+phonetxt.getText().toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(RegisterActivity.this,"验证码发送失败",Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(Call call, String s) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                String resultStr = new JSONObject(s).optString("result");
                                if(resultStr.equals("success")){
                                    Toast.makeText(RegisterActivity.this,"用户已存在",Toast.LENGTH_LONG).show();
                                }else if(resultStr.equals("failure")){
                                    MOnGetCode();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

    }

    /**
     * 获取验证码
     * **/
    public void MOnGetCode(){
        // Appends the phone text to the SMS URL. On "success" it stores data.code in authCode for
        // the TextWatcher to compare, and any other result shows the failure toast.
        OkHttpUtils.get().url(LonginUrl.getSmsUrl()+phonetxt.getText().toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(RegisterActivity.this,"验证码发送失败",Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(Call call, String s) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsobj = new JSONObject(s);
                                if(jsobj.optString("result").equals("success")){
                                    Toast.makeText(RegisterActivity.this,"验证码发送成功",Toast.LENGTH_LONG).show();
                                    authCode = jsobj.optJSONObject("data").optString("code");
                                }else{
                                    Toast.makeText(RegisterActivity.this,"验证码发送失败",Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Writes the five values to the private preferences file "KEY" under fixed key names. commit()
     * writes synchronously on the calling thread before returning.
     */
    private void writeShared(String strKey,String stateKey,String phonename,String password,String userid){
        SharedPreferences sp = getSharedPreferences("KEY", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("STR_KEY", strKey);
        editor.putString("STATE_KEY",stateKey);
        editor.putString("PHONE_NAME",phonename);
        editor.putString("PASSEORD",password);
        editor.putString("USER_ID",userid);
        editor.commit();
    }

}
