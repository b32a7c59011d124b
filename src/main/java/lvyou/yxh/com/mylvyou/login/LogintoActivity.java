/*
 * Shows a title-less entry screen and routes clicks by view id. One button closes it, one opens
 * LoginActivity and one opens KeyActivity, and each of these three paths finishes this screen
 * afterwards.
 */
package lvyou.yxh.com.mylvyou.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.utils.MsettingsHelper;

/**
 * 选择登陆注册界面
 * */

public class LogintoActivity extends AppCompatActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        MsettingsHelper.setHideTitleBar(this);
        setContentView(R.layout.activity_loginto);
    }

    @Override
    public void onClick(View view) {
        // Any id not matched by a case falls through the switch and nothing happens.
        switch (view.getId()){
            //关闭登录注册界面
            case R.id.close_loginto_imageButton:
                finish();
                break;
            //跳转到登录界面并关闭当前界面
            case R.id.loginto_gobutton:
                Intent intent2 = new Intent(LogintoActivity.this,LoginActivity.class);
                // Request code 1 is passed to LoginActivity, and finish() runs right after the
                // launch, so this screen does not stay in the back stack.
                startActivityForResult(intent2,1);
                finish();
                break;
            //跳转到注册界面,关闭当前界面
            case R.id.registerto_gobutton:
                Intent intent3 = new Intent(LogintoActivity.this,KeyActivity.class);
                startActivity(intent3);
                finish();
                break;
        }
    }
}
