/*
 * Shows the zhifu_tanchuang layout with two buttons. onClick sends either of them, zhifu_yes_x or
 * zhifu_yes_lookdingdan, to MyReservateActivity and then finishes this screen, so pressing back
 * from there does not return here.
 */
package lvyou.yxh.com.mylvyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.user.MyReservateActivity;

public class ZhiFuYActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageButton xbt;
    private Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhifu_tanchuang);
        init();

    }

    private void init(){
        xbt = (ImageButton) findViewById(R.id.zhifu_yes_x);
        button = (Button) findViewById(R.id.zhifu_yes_lookdingdan);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both ids take the same path: start MyReservateActivity, then finish.
            case R.id.zhifu_yes_x:
                Intent intent = new Intent(this, MyReservateActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.zhifu_yes_lookdingdan:
                Intent intent1 = new Intent(this, MyReservateActivity.class);
                startActivity(intent1);
                finish();
                    break;
        }
    }
}
