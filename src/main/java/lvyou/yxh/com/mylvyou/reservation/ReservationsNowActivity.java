/*
 * Booking screen where the user picks a time slot, adult and child counts, two insurance options
 * and an optional activity code, then submits. init reads the product extras and builds the views.
 * It loads the serialized time-slot list into a horizontal adapter, and choosing a slot calls back
 * iReservationNow to update the time id and prices. init also queries the user's coupon to show or
 * hide the activity-code row. Submitting disables the button and chains two requests: an
 * activation-code fetch, then a price check built from the current selections. On success the
 * handler opens WriteOrderActivity with the counts and flags; any failure restores the button. A
 * RefreshOrderEvent re-runs init.
 */
package lvyou.yxh.com.mylvyou.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.base.ExplainActivity;
import lvyou.yxh.com.mylvyou.base.MbaseActivity;
import lvyou.yxh.com.mylvyou.bean.CouponBean;
import lvyou.yxh.com.mylvyou.bean.guide.ProductDetailsBean;
import lvyou.yxh.com.mylvyou.comment.APIConcent;
import lvyou.yxh.com.mylvyou.event.RefreshOrderEvent;
import lvyou.yxh.com.mylvyou.manager.KeyManager;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationsNowActivity extends MbaseActivity implements View.OnClickListener, MReservationAdapter.IReservationNow {
    private TextView text1;
    private ImageView imgview;
    private TextView price1;
    private TextView price2;
    private Button order;
    private CheckBox checkBoxBaoxian1;
    private CheckBox checkBoxBaoxian2;
    private LinearLayout linearLayout;
    private FrameLayout ll_da;
    private FrameLayout ll_xiao;
    private CheckBox huodong;


    /**
     * Product id from the extras; it becomes the first path segment of the price URL.
     */
    public String id;
    public String name;
    public String subname;
    public String adultnum;
    public String childnum;
    public String baoxianyi;
    public String baoxianer;
    /**
     * Selected time slot id. datas sets it from the first slot and iReservationNow replaces it
     * when the user picks another.
     */
    public String timeid;
    public String default_promotion;
    public String imgurl;
    /**
     * Activation code and its id, overwritten by each successful code fetch in shenQingYuDing.
     */
    public String codeid;
    public String code;
    private TextView huodongtxt1;

    private List<ProductDetailsBean.DataBean.TimeInfosBean> list;
    private MReservationAdapter mReservationAdapter;
    private TextView daSumtxt;
    private TextView xiaoSumtxt;
    private ImageButton jianbutton1;
    private ImageButton jianbutton2;
    private ImageButton addbutton1;
    private ImageButton addbutton2;
    /**
     * Adult and child counts sent in the price URL and forwarded to WriteOrderActivity. The minus
     * buttons never take them below zero.
     */
    private int dasum;
    private int xiaosum;
    /**
     * Set to "1" or "0" from the activity checkbox just before the order screen opens.
     */
    public String jihuoma = "0";
    private TextView expInsure;
    private TextView backInsure;
    private TextView accident;
    private TextView cancel;
    private RecyclerView recyclerView;
    public String pricestr1;
    public String pricestr2;

    /**
     * Created with the no-argument constructor, so it runs on the main looper and can touch views.
     * It ignores the message contents and only reacts to the price check's success. It starts
     * WriteOrderActivity first, then restores the submit button so the button is usable again when
     * the user comes back.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (huodong.isChecked()) jihuoma = "1";
            else jihuoma = "0";
            Intent in = new Intent(ReservationsNowActivity.this,WriteOrderActivity.class);
            Bundle b = new Bundle();
            b.putInt("chengren", dasum);
            b.putInt("xiaohai",xiaosum);
            b.putString("time_id",timeid);
            b.putString("package_id",id);
            b.putString("activation_code",code);
            b.putString("has_exp_insurance",baoxianyi);
            b.putString("has_back_insurance",baoxianer);
            b.putString("titname",name);
            b.putString("jihuoma",jihuoma);
            in.putExtras(b);
            startActivity(in);

            order.setEnabled(true);
            order.setBackgroundResource(R.color.colorButtonPro);
            order.setText("申请预定");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservations_now);
        EventBus.getDefault().register(this);
        init();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshOrderEvent event) {
        // Re-runs the whole setup. It rebuilds the views and adapter, re-reads the extras and
        // resets counts, insurance flags and the code to their initial values.
        init();
    }

    @Override
    public void init() {
        super.init();
        id=getIntent().getExtras().getString("id");
        imgurl = getIntent().getExtras().getString("imgurl1");
        name = getIntent().getExtras().getString("name1");
        subname = getIntent().getExtras().getString("subname1");
        adultnum = getIntent().getExtras().getString("default_adult_num");
        childnum = getIntent().getExtras().getString("default_child_num");
        // Insurance flags start at "0". url() recomputes them from the checkboxes before each
        // price check.
        baoxianyi = "0";
        baoxianer = "0";
        // Stored key used until shenQingYuDing replaces it with a freshly fetched activation code.
        code = KeyManager.getKeyManager().getKey();
        // Order matters: initView creates the adapter, price views and activity row that datas and
        // huoDong write to.
        initView();
        datas();
        huoDong();
        // If the default adult and child numbers add up to more than zero, the steppers are locked
        // and faded to 0.4 alpha. For example, defaults "2" and "0" lock both, and only "0" and
        // "0" leave them usable. Both extras must be integer strings, or parseInt throws
        // NumberFormatException.
        if (Integer.parseInt(adultnum)+Integer.parseInt(childnum)>0){
            jianbutton1.setClickable(false);
            jianbutton2.setClickable(false);
            addbutton1.setClickable(false);
            addbutton2.setClickable(false);
            ll_da.setAlpha(0.4f);
            ll_xiao.setAlpha(0.4f);
        }else {
            jianbutton1.setClickable(true);
            jianbutton2.setClickable(true);
            addbutton1.setClickable(true);
            addbutton2.setClickable(true);
            ll_da.setAlpha(1f);
            ll_xiao.setAlpha(1f);
        }
        // Counts start from the defaults, so a locked package keeps exactly its preset numbers.
        dasum =Integer.parseInt(adultnum);
        xiaosum =Integer.parseInt(childnum);
        daSumtxt.setText(adultnum);
        xiaoSumtxt.setText(childnum);
    }

    private void datas() {
        // The slot list arrives as a Serializable extra. The first slot is the default selection
        // and supplies the initial prices and time id, so the list must not be empty or get(0)
        // throws IndexOutOfBoundsException.
        list = (List<ProductDetailsBean.DataBean.TimeInfosBean>) getIntent().getExtras().getSerializable("serializeble");
        mReservationAdapter.setList(list);
        pricestr1 = list.get(0).getProduct_price();
        pricestr2 = list.get(0).getChild_price();
        timeid = list.get(0).getTime_id();
        setPricesText();
    }

    @Override
    public void initView() {
        super.initView();
        titletxt.setText("立即预定");
        imgno.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.reservation_now_recycler);
        // On first init the list is still null here, because datas runs after initView; datas
        // passes the real list in through setList.
        mReservationAdapter = new MReservationAdapter(ReservationsNowActivity.this,list);
        mReservationAdapter.mIReservatioNow(ReservationsNowActivity.this);
        // Horizontal list, so the time slots scroll sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mReservationAdapter);

        ll_da = (FrameLayout) findViewById(R.id.add_buy2layout);
        ll_xiao = (FrameLayout) findViewById(R.id.add_buy2layout_2);
        daSumtxt = (TextView) findViewById(R.id.add_buy2_txt);
        xiaoSumtxt = (TextView) findViewById(R.id.add_buy2_txt_2);
        jianbutton1 = (ImageButton)findViewById(R.id.jian_button2);
        jianbutton2 = (ImageButton)findViewById(R.id.jian_button2_2);
        addbutton1 = (ImageButton)findViewById(R.id.jia_button2);
        addbutton2 = (ImageButton)findViewById(R.id.jia_button2_2);
        order = (Button) findViewById(R.id.reservation_now_button);
        accident = (TextView) findViewById(R.id.accident);
        cancel = (TextView) findViewById(R.id.cancel);
        expInsure = (TextView) findViewById(R.id.expInsure);
        backInsure = (TextView) findViewById(R.id.backInsure);
        huodong = (CheckBox) findViewById(R.id.resivity_now_huodong);


        // The "exp" and "back" extras are shown as the accident and cancellation insurance prices,
        // each with a ￥ prefix.
        accident.setText("￥"+getIntent().getExtras().get("exp"));
        cancel.setText("￥"+getIntent().getExtras().get("back"));
        expInsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ReservationsNowActivity.this,ExplainActivity.class);
                in.putExtra("webUrl", APIConcent.EXP_INSURANCE);
                in.putExtra("titleStr","意外险说明");
                startActivity(in);
            }
        });
        backInsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ReservationsNowActivity.this,ExplainActivity.class);
                in.putExtra("webUrl", APIConcent.BACK_INSURANCE);
                in.putExtra("titleStr","取消险说明");
                startActivity(in);
            }
        });
        // All four steppers route to this activity's onClick, which switches on the view id.
        jianbutton1.setOnClickListener(this);
        jianbutton2.setOnClickListener(this);
        addbutton1.setOnClickListener(this);
        addbutton2.setOnClickListener(this);

        text1 =(TextView)findViewById(R.id.reservation_now_nametxt);
        text1.setText(name);

        imgview = (ImageView)findViewById(R.id.reservation_now_imgview);
        // Picasso loads the product image asynchronously into the view.
        Picasso.with(this).load(imgurl).into(imgview);

        price1 = (TextView)findViewById(R.id.reservation_now_price1);
        price2 = (TextView)findViewById(R.id.reservation_now_price2);

        checkBoxBaoxian1 = (CheckBox)findViewById(R.id.reservation_now_baoxian1);
        checkBoxBaoxian2 = (CheckBox)findViewById(R.id.reservation_now_baoxian2);

        linearLayout = (LinearLayout) findViewById(R.id.resivity_now_layout);
        huodongtxt1 = (TextView) findViewById(R.id.resivity_now_huodong1);
        huodongtxt1.setText(getIntent().getExtras().getString("default_promotion"));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.reservation_now_button:
                // At least one adult or child is needed; otherwise only a toast appears and no
                // request is sent.
                if (dasum==0&&xiaosum==0){
                    Toast.makeText(ReservationsNowActivity.this,"请添加成员",Toast.LENGTH_SHORT).show();
                }
                else {
                    // The button is disabled and greyed while the two requests run. The error
                    // paths or the handler turn it back on.
                    order.setEnabled(false);
                    order.setBackgroundResource(R.color.colorGray);
                    order.setText("正在预定...");
                    shenQingYuDing();
                }
                break;
            case R.id.jian_button2:
                // Minus buttons stop at zero. Plus buttons have no upper bound.
                if (dasum>0){
                    dasum--;
                    daSumtxt.setText(dasum+"");
                }
                break;
            case R.id.jia_button2:
                    dasum++;
                daSumtxt.setText(dasum+"");
                break;
            case R.id.jian_button2_2:
                if (xiaosum>0){
                    xiaosum--;
                    xiaoSumtxt.setText(xiaosum+"");
                }
                break;
            case R.id.jia_button2_2:
                xiaosum++;
                xiaoSumtxt.setText(xiaosum+"");
                break;
        }
    }
    /**
     * First step of submitting. It fetches an activation code for the current user, then url()
     * checks the price. A failed request or a non-success or unparsable response re-enables the
     * button with a message.
     */
    public void shenQingYuDing(){
        String userId = KeyManager.getKeyManager(this).getUserId();
        String codeUrl = APIConcent.getActivateCadeUrl()+userId;
        OkHttpUtils.get().url(codeUrl).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(ReservationsNowActivity.this, "信息错误", Toast.LENGTH_LONG).show();
                        order.setEnabled(true);
                        order.setBackgroundResource(R.color.colorButtonPro);
                        order.setText("申请预定");
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        if (!TextUtils.isEmpty(response)){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String  result = jsonObject.optString("result");
                                if (result.equals("success")){
                                    // Stores the fetched code and its id in fields, then passes
                                    // the code on to build the price URL.
                                    code = jsonObject.optJSONObject("data").optString("activation_code");
                                    codeid =jsonObject.optJSONObject("data").optString("code_id");
                                    url(code);
                                    return;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Empty, non-success and unparsable bodies all go through onError so the
                        // message and button reset happen in one place; onError does not read the
                        // null exception.
                        onError(call, null);
                    }
                });
    }

    /**
     *判断是否显示活动码
     */
    private void huoDong(){
        String userId = KeyManager.getKeyManager().getUserId();
        String couponUrl = APIConcent.getUserCoupon()+userId;
        OkHttpUtils.get().url(couponUrl).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        Gson g = new Gson();
                        System.out.println(response);
                        // The raw body is parsed straight into CouponBean, and its used flag
                        // decides whether the activity-code row is visible.
                        CouponBean couponBean = g.fromJson(response, CouponBean.class);
                        if (TextUtils.equals(couponBean.getData().getUsed(),"0")){
                            linearLayout.setVisibility(View.VISIBLE);
                        }else {
                            // The activity checkbox is cleared along with hiding the row, so url()
                            // sends the "xx" placeholder instead of the code and the handler
                            // forwards jihuoma "0".
                            linearLayout.setVisibility(View.GONE);
                            huodong.setChecked(false);
                        }

                    }
                });
    }

    private void url(String code){
        // insurance flags must reflect the checkboxes before they go into the price url
        if (checkBoxBaoxian1.isChecked()) baoxianyi ="1";
        else baoxianyi ="0";
        if (checkBoxBaoxian2.isChecked()) baoxianer ="1";
        else baoxianer ="0";
        String url;
        // Path segments are product id, time id, adults, children, accident flag, cancel flag and
        // then the code. For example, id 12, time 5, 2 adults, 1 child, only accident insurance
        // and the box unchecked gives ".../12/5/2/1/1/0/xx".
        if (huodong.isChecked()){
            url = APIConcent.postPriceWithCode()+ id + "/" + timeid + "/" + dasum + "/" + xiaosum + "/" + baoxianyi + "/" + baoxianer + "/" + code;
        }
        else {
            url = APIConcent.postPriceWithCode()+ id + "/" + timeid + "/" + dasum + "/" + xiaosum + "/" + baoxianyi + "/" + baoxianer + "/xx";
        }
        // No request is sent while no time slot id is set.
        if (!TextUtils.isEmpty(timeid)) {
            OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(ReservationsNowActivity.this, "信息错误", Toast.LENGTH_LONG).show();
                    order.setEnabled(true);
                    order.setBackgroundResource(R.color.colorButtonPro);
                    order.setText("申请预定");
                }

                @Override
                public void onResponse(Call call, String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.optString("result");
                            if (result.equals("success")) {
                                // Success posts an empty message; the handler then builds the
                                // bundle and opens the order screen.
                                handler.sendMessage(Message.obtain());
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Same single failure path as the activation-code request: toast, then the
                    // button is restored.
                    onError(call, null);
                }
            });
        }
    }
    /**
     * Called by the adapter when a slot is chosen. It updates the time id and prices that the
     * labels and the next price URL use.
     */
    @Override
    public void iReservationNow(String timeId,String pricestr1,String pricestr2) {
        this.timeid = timeId;
        this.pricestr1 = pricestr1;
        this.pricestr2 = pricestr2;
        setPricesText();
    }

    /**
     * Prices are shown as received, with only a ￥ prefix added.
     */
    public void setPricesText() {
        price1.setText("￥"+ pricestr1);
        price2.setText("￥"+ pricestr2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no RefreshOrderEvent re-runs init after the
        // activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
