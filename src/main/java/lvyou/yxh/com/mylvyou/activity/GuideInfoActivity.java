/*
 * Shows a guide's information screen: onCreate inflates the layout, then initView binds the card,
 * phone, contact, title, name and avatar views, and only then does setListener attach click
 * handlers to fields that initView has filled.
 */
package lvyou.yxh.com.mylvyou.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import lvyou.yxh.com.mylvyou.R;

public class GuideInfoActivity extends AppCompatActivity {
    private TextView cardRec, telRec, contactSys, title, username;
    private ImageButton back, delete;
    private ImageView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_info);
        initView();
        setListener();
    }

    private void initView() {
        cardRec = (TextView) findViewById(R.id.guideinfoCardRec);
        telRec = (TextView) findViewById(R.id.guideinfoTelRec);
        contactSys = (TextView) findViewById(R.id.guideinfoContactSys);
        title = (TextView) findViewById(R.id.common_title_text);
        username = (TextView) findViewById(R.id.person_nickname);
        back = (ImageButton) findViewById(R.id.common_title_back);
        delete = (ImageButton) findViewById(R.id.common_title_button2);
        avatar = (ImageView) findViewById(R.id.person_icon);
        // The shared title bar's second button is hidden, so only the back button and the title
        // text show on this screen.
        delete.setVisibility(View.GONE);
        title.setText("导游信息");
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this activity and returns to whichever screen started it.
                GuideInfoActivity.this.finish();
            }
        });
        contactSys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
