/*
 * Shows the user's orders in three tabs, each page a MyreservateFragment. Each fragment gets its
 * list URL, with the user id appended, as the "reservateurl" argument. initView fills lisUrl
 * through data() before addTabs runs, so URLs and tab titles line up by index when initVP builds
 * the fragments.
 */
package lvyou.yxh.com.mylvyou.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.adapter.MFragmentPagerAdapter;
import lvyou.yxh.com.mylvyou.base.MbaseActivity;
import lvyou.yxh.com.mylvyou.manager.KeyManager;

public class MyReservateActivity extends MbaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> listTabStr;
    private List<Fragment> listFragment;
    private List<String> lisUrl;
    private MFragmentPagerAdapter mFragmentPagerAdapter;

    private List<String> listRegionUrl;
    private List<String> listPriceUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reservate);
        init();
    }

    @Override
    public void init() {
        super.init();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titletxt.setText("我的订单");
        imgno.setVisibility(View.GONE);
        tabLayout = (TabLayout) findViewById(R.id.tab_myreservate);
        viewPager = (ViewPager) findViewById(R.id.vp_myreservate);

        listTabStr = new ArrayList<String>();
        listFragment = new ArrayList<>();
        lisUrl = new ArrayList<>();
        data();
        addTabs();

    }

    @Override
    public void data() {
        super.data();

        // This order must match the titles in addTabs: getOrdersPay goes to tab 0, getOrdersUnpay
        // to tab 1 and getOrders to tab 2.
        lisUrl.add(UserAPI.getOrdersPay());
        lisUrl.add(UserAPI.getOrdersUnpay());
        lisUrl.add(UserAPI.getOrders());
    }

    private void addTabs() {
        listTabStr.add("已支付订单");
        listTabStr.add("未支付订单");
        listTabStr.add("全部订单");

        for (String item : listTabStr) {
            tabLayout.addTab(tabLayout.newTab().setText(item));
        }
        initVP();
        // Runs after initVP has given the ViewPager its adapter, and links the tabs to the pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initVP() {
        for (int i = 0; i < listTabStr.size(); i++) {

            MyreservateFragment myreservateFragment = new MyreservateFragment();
            Bundle bundle = new Bundle();
            // The user id is read as each fragment is built and appended straight to the URL, with
            // no separator added.
            bundle.putString("reservateurl", lisUrl.get(i) + KeyManager.getKeyManager(this).getUserId());
            myreservateFragment.setArguments(bundle);
            listFragment.add(myreservateFragment);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();

        mFragmentPagerAdapter = new MFragmentPagerAdapter(fragmentManager,
                listFragment, listTabStr);
        viewPager.setAdapter(mFragmentPagerAdapter);
        // A limit equal to the page count, 3, keeps every page alive while it is off screen.
        viewPager.setOffscreenPageLimit(listTabStr.size());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
