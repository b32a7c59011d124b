/*
 * Route list page. It reads the title, id, type and user id from the launch extras and sets the
 * title. On first creation it adds a GuideFragment whose strUrl argument is the packages endpoint
 * followed by type/id/user. On recreation the fragment manager restores the existing fragment, so
 * no second one is added.
 */
package lvyou.yxh.com.mylvyou.activity;

import android.os.Bundle;
import android.view.View;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.base.MbaseActivity;
import lvyou.yxh.com.mylvyou.comment.APIConcent;
import lvyou.yxh.com.mylvyou.fragment.guide.GuideFragment;

/**
 * 线路列表页: 标题为strTitle, 内容为一个GuideFragment
 */
public class GuideActivity extends MbaseActivity {
    private String strTitle;
    private String strId;
    private String strType;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // getExtras must not be null; launching without extras throws here.
        strTitle = getIntent().getExtras().getString("strTitle");
        strId = getIntent().getExtras().getString("strId");
        strType = getIntent().getExtras().getString("strType");
        user_id = getIntent().getExtras().getString("user_id");
        initView();
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            // Example: type 2, id 15 and user 7 give getPackagesUrl() + "2/15/7".
            bundle.putString("strUrl", APIConcent.getPackagesUrl() + strType + "/" + strId + "/" + user_id);
            bundle.putString("user_id", user_id);
            GuideFragment guideFragment = new GuideFragment();
            guideFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.guide_container, guideFragment).commit();
        }
    }

    @Override
    public void initView() {
        super.initView();
        titletxt.setText(strTitle);
        imgno.setVisibility(View.GONE);
    }
}
