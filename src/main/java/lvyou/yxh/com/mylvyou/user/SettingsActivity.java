/*
 * Settings screen with change-password, about-us and logout actions, all sent from one onClick by
 * view id. About-us opens ExplainActivity with a title and a page address built from
 * UserAPI.getWoMen(). Logout clears the login state in KeyManager and UserStateManager, removes
 * the stored login keys from the KEY preferences, and opens MainActivity.
 */
package lvyou.yxh.com.mylvyou.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.login.ForgetPasswordActivity;
import lvyou.yxh.com.mylvyou.activity.MainActivity;
import lvyou.yxh.com.mylvyou.base.ExplainActivity;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.manager.UserStateManager;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 头上的标题
     */
    private TextView titletxt;
    /**
     * 头上隐藏的按钮
     */
    private ImageButton imgno;
    /**
     * 修改密码按钮
     */
    private LinearLayout img1;
    /**
     * 关于我们按钮
     */
    private LinearLayout img2;
    private TextView huancuntxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        titletxt = (TextView) findViewById(R.id.common_title_text);//头上的标题
        titletxt.setText("设置");
        imgno = (ImageButton) findViewById(R.id.common_title_button2);//头上隐藏的按钮
        // The second title button is hidden on this screen.
        imgno.setVisibility(View.GONE);
        huancuntxt = (TextView) findViewById(R.id.setting_qingchuhuancun);
        img1 = (LinearLayout) findViewById(R.id.setting_xiugaimima);//修改密码按钮
        img2 = (LinearLayout) findViewById(R.id.setting_guanyuwomen);//关于我们按钮
        huancuntxt.setOnClickListener(this);
        img2.setOnClickListener(this);
        img1.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.common_title_back:
                finish();
                break;
            case R.id.setting_xiugaimima:
                //修改密码
                Intent intent1 = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.setting_guanyuwomen:
                //关于我们
                intent = new Intent(this, ExplainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("titleStr", "关于我们");
                // Appends the page name to the config/html/ base to form the address passed as
                // webUrl.
                bundle.putString("webUrl", UserAPI.getWoMen() + "ABOUT_US ");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.setting_tuichu:
                tuichu();
                break;
        }
    }

    private void tuichu() {
        // Login state is cleared in three places: KeyManager's status and id, the UserStateManager
        // flag, and the KEY preferences below.
        KeyManager.getKeyManager(this).setLoggingStatus("0");
        KeyManager.getKeyManager(this).setUserId(null);
        UserStateManager.getInstance().setLogined(false);
        SharedPreferences sp = getSharedPreferences("KEY", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("AUTO");
        editor.remove("STR_KEY");
        //退出账号
        editor.remove("STATE_KEY");
        editor.remove("USER_ID");
        editor.remove("AUTO");
        // commit() writes synchronously, so the keys are gone before MainActivity starts.
        editor.commit();
        Toast.makeText(SettingsActivity.this, "退出成功", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
        startActivity(intent);
    }
}
