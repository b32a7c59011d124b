/*
 * Shows the stored nickname, a fixed balance of "￥0" and, if a profile image URL is stored, the
 * avatar cropped by CircleTransform. All values come from KeyManager, and no request is made. init
 * runs initView before data because data writes into the views found there.
 */
package lvyou.yxh.com.mylvyou.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.base.MbaseActivity;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.utils.CircleTransform;

public class MyYuEActivity extends MbaseActivity implements View.OnClickListener {


    private ImageView imageView;
    private TextView nametxt;
    private TextView yuetxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_yu_e);
        init();
    }


    @Override
    public void init() {
        super.init();
        initView();
        data();
    }

    @Override
    public void initView() {
        super.initView();
        titletxt.setText("我的余额");
        imgno.setVisibility(View.GONE);
        imageView = (ImageView) findViewById(R.id.my_yue_icon);
        nametxt = (TextView) findViewById(R.id.my_yue_name);
        yuetxt = (TextView) findViewById(R.id.my_yue_yue);
    }

    @Override
    public void data(){
        super.data();
        // nullorno turns a missing nickname into an empty label.
        nametxt.setText(nullorno(KeyManager.getKeyManager().getNickname()));
        yuetxt.setText("￥0");
        // The avatar is loaded only for a non-empty URL; otherwise the layout's own image stays.
        // If loading fails, avatar_3 is shown.
        if(!KeyManager.getKeyManager().getUser_profile().isEmpty()){
            Picasso.with(this)
                    .load(KeyManager.getKeyManager().getUser_profile())
                    .error(R.mipmap.avatar_3)
                    .transform(new CircleTransform())
                    .into(imageView);
        }
    }

    private String nullorno(String str){
        // Returns "" for null, for empty text or for the literal text "null", and the input
        // unchanged otherwise. So "null" gives "" and "abc" gives "abc".
        return TextUtils.isEmpty(str)||TextUtils.equals(str,"null")?"":str;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
