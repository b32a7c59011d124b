/*
 * Base screen: initView looks up the shared title text and title button, and onClick closes the
 * screen when the common back view is tapped. Subclasses must call initView after setting a layout
 * that contains those ids.
 */
package lvyou.yxh.com.mylvyou.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import lvyou.yxh.com.mylvyou.R;

public class MbaseActivity extends AppCompatActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void init(){

    }
    public void initView(){
        titletxt= (TextView) findViewById(R.id.common_title_text);
        imgno= (ImageButton) findViewById(R.id.common_title_button2);
    }

    public void data(){

    }




    public ImageButton imgno;
    //标题
    public TextView titletxt;


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only the back id is handled, so a subclass that overrides onClick must call super to
            // keep closing on back.
            case R.id.common_title_back:
                finish();
                break;
        }
    }
}
