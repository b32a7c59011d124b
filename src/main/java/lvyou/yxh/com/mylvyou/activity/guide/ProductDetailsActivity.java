/*
 * Shows one travel product's details. It reads the product id and user id from the launching
 * intent and builds the views and time-list adapter in initView. data() then fetches the product
 * JSON on a background thread and fills the image, texts, lowest price and departure-date list.
 * The parsed response is kept in productDetails, which onClick later reads to pass time slots and
 * product fields to the reservation screen, so reserving does nothing until a response has been
 * parsed. The route, price and booking-notice rows each open ExplainActivity with a title and a
 * web address built from the same product id.
 */
package lvyou.yxh.com.mylvyou.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.adapter.ProductTimeListAdapter;
import lvyou.yxh.com.mylvyou.base.ExplainActivity;
import lvyou.yxh.com.mylvyou.base.MbaseActivity;
import lvyou.yxh.com.mylvyou.bean.guide.ProductDetailsBean;
import lvyou.yxh.com.mylvyou.comment.APIConcent;
import lvyou.yxh.com.mylvyou.login.LogintoActivity;
import lvyou.yxh.com.mylvyou.manager.UserStateManager;
import lvyou.yxh.com.mylvyou.reservation.ReservationsNowActivity;
import lvyou.yxh.com.mylvyou.utils.qiyu.ToQYUtils;
import lvyou.yxh.com.mylvyou.utils.view.NoScrollListView;

import okhttp3.Call;

public class ProductDetailsActivity extends MbaseActivity implements View.OnClickListener {
    public static String VIEW_NAME_HEADER_IMAGE = "mybtn";
    private ImageView imgshow;//商品图片
    private TextView nameTxt;//商品名称
    private TextView neirongTxt;//小名称
    private TextView diDianTxt;//出发地
    /**
     * Product id from the intent extras; it ends the detail request path and is appended to each
     * notice page address opened from onClick.
     */
    private String strId;
    private TextView timeTxt;
    private TextView timeTxt2;
    /**
     * Departure dates collected from the response and handed to the time list adapter.
     */
    private List<String> liststr;
    private TextView liyouTxt;
    private TextView jiageTxt;
    private TextView titleTxt;
    /**
     * Null until a response is parsed; onClick checks it before building the reservation intent.
     */
    public ProductDetailsBean productDetails;
    private LinearLayout xicheng;
    private LinearLayout jiage;
    private LinearLayout yuding;

    private NoScrollListView noScrollListView;//列表
    private ProductTimeListAdapter ptladapter;

    private GoogleApiClient client;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because initView looks up its views with
        // findViewById.
        setContentView(R.layout.activity_product_details);

        init();
    }

    @Override
    public void init() {
        super.init();
        // The intent must carry extras holding "strId" and "user_id", as the guide list adapter
        // supplies them; with no extras at all, getExtras returns null and this line throws.
        strId = getIntent().getExtras().getString("strId");
        user_id = getIntent().getExtras().getString("user_id");
        // Logs the full request address: base URL, then product id, then user id, separated by a
        // slash.
        Log.i("11111111111111", APIConcent.getPpoducDetalsUrl() + strId + "/" + user_id);
        initView();

    }

    @Override
    public void initView() {
        super.initView();
        titletxt.setText("产品详情");

        // The back image gets its icon but stays hidden on this screen.
        imgno.setBackgroundResource(R.mipmap.out);
        imgno.setVisibility(View.GONE);

        liststr = new ArrayList<>();
        noScrollListView = (NoScrollListView) findViewById(R.id.product_stime_listtime_list);
        ptladapter = new ProductTimeListAdapter(this);
        noScrollListView.setAdapter(ptladapter);

        xicheng = (LinearLayout) findViewById(R.id.product_toroutecontent);
        jiage = (LinearLayout) findViewById(R.id.product_topricecontent);
        yuding = (LinearLayout) findViewById(R.id.product_toreservecontent);
        xicheng.setOnClickListener(this);
        jiage.setOnClickListener(this);
        yuding.setOnClickListener(this);

        imgshow = (ImageView) findViewById(R.id.product_details_img);
        jiageTxt = (TextView) findViewById(R.id.product_details_price_txt);
        nameTxt = (TextView) findViewById(R.id.product_details_name_txt);
        neirongTxt = (TextView) findViewById(R.id.product_details_subname_txt);
        diDianTxt = (TextView) findViewById(R.id.product_details_place_txt);
        liyouTxt = (TextView) findViewById(R.id.product_details_text_txt);

        // The request starts only after every view and the adapter are bound, since the response
        // callback writes straight into them.
        data();
        initTxt();


    }

    @Override
    public void data() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request address is the detail base URL followed by "strId/user_id"; the
                // result arrives through the StringCallback below.
                OkHttpUtils.get().url(APIConcent.getPpoducDetalsUrl() + strId + "/" + user_id).build()
                        .execute(new StringCallback() {


                            @Override
                            public void onError(Call call, Exception e) {
                                // On a network failure only a toast is shown and productDetails is
                                // left as it was.
                                Toast.makeText(ProductDetailsActivity.this, "网络存在问题", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onResponse(Call call, String s) {
                                Gson gson = new Gson();
                                // Parses the whole body into the bean; the reads below assume the
                                // data, product and time_infos parts are present.
                                productDetails = gson.fromJson(s, ProductDetailsBean.class);
                                // Only a "success" result updates the screen; any other result
                                // leaves the views as they were.
                                if (productDetails.getResult().equals("success")) {//请求成功之后修改UI必须放在main线程中
                                    Picasso.with(ProductDetailsActivity.this).load(productDetails.getData().getProduct().getProduct_img()).placeholder(R.mipmap.background).into(imgshow);
                                    nameTxt.setText(productDetails.getData().getProduct().getName());
                                    neirongTxt.setText(productDetails.getData().getProduct().getComments());
                                    diDianTxt.setText("" + productDetails.getData().getProduct().getDeparture());
                                    liyouTxt.setText(productDetails.getData().getProduct().getRecommend_reson());
                                    // Finds the lowest slot price starting from the first slot, so
                                    // time_infos must not be empty and every price must be an
                                    // integer string. For prices "300", "250" and "280", 250
                                    // replaces 300 and 280 does not, giving "￥250/人起".
                                    String price = productDetails.getData().getTime_infos().get(0).getProduct_price();
                                    for (ProductDetailsBean.DataBean.TimeInfosBean bean : productDetails.getData().getTime_infos()) {
                                        if (Integer.parseInt(price) > Integer.parseInt(bean.getProduct_price()))
                                            price = bean.getProduct_price();
                                    }
                                    jiageTxt.setText("￥" + price + "/人起");
                                    jiageTxt.setVisibility(View.VISIBLE);

                                    for (int i = 0; i < productDetails.getData().getTime_infos().size(); i++) {
                                        // Keeps the first ten characters of each start time, so a
                                        // value shaped like "YYYY-MM-DD hh:mm" is shown as
                                        // "YYYY-MM-DD".
                                        liststr.add(productDetails.getData().getTime_infos().get(i).getStart_time().substring(0, 10));//在list中添加数据
                                    }
                                    // The adapter receives the same list object that this activity
                                    // fills.
                                    ptladapter.setList(liststr);
                                }

                            }
                        });
            }
        }).start();
    }

    private void initTxt() {
    }


    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The three notice rows share one pattern and differ
        // only in the title and the base address, with the product id appended to that address.
        switch (view.getId()) {
            case R.id.common_title_back://标题栏返回
                finish();
                break;
            case R.id.product_toroutecontent: {//进入详游行程
                Intent intent = new Intent(this, ExplainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("titleStr", "详细行程");
                bundle.putString("webUrl", APIConcent.getDetailNotic() + strId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.product_topricecontent: {//进入产品价格
                Intent intent = new Intent(this, ExplainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("titleStr", "价格内容");
                bundle.putString("webUrl", APIConcent.getPricNotic() + strId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.product_toreservecontent: {//进入说明界面
                Intent intent = new Intent(this, ExplainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("titleStr", "预订须知");
                bundle.putString("webUrl", APIConcent.getReserNotic() + strId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.product_toreserve:
                // Reserving needs a logged-in user; otherwise the login screen opens and this
                // screen closes, so finishing login does not return here.
                if (UserStateManager.getInstance().isLogined()) {
                    // Does nothing while the detail response has not been parsed.
                    if (productDetails != null) {
                        Intent intent = new Intent(this, ReservationsNowActivity.class);
                        Bundle bundle = new Bundle();
                        // The time slot list is cast to Serializable for the bundle, so the cast
                        // throws if the list type is not serializable.
                        bundle.putSerializable("serializeble", (Serializable) productDetails.getData().getTime_infos());
                        bundle.putString("id", productDetails.getData().getProduct().getPackage_id());
                        bundle.putString("back", productDetails.getData().getProduct().getBack_insurance());
                        bundle.putString("exp", productDetails.getData().getProduct().getExp_insurance());
                        bundle.putString("imgurl1", productDetails.getData().getProduct().getProduct_img());
                        bundle.putString("name1", productDetails.getData().getProduct().getName());
                        bundle.putString("subname1", productDetails.getData().getProduct().getComments());

                        bundle.putString("default_promotion", productDetails.getData().getProduct().getDefault_promotion());
                        bundle.putString("default_adult_num", productDetails.getData().getProduct().getDefault_adult_num());
                        bundle.putString("default_child_num", productDetails.getData().getProduct().getDefault_child_num());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, LogintoActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.product_toservice:
                toService();
                break;
        }
    }

    /**
     * Starts the ToQYUtils flow with "1" when a user is logged in and "0" otherwise.
     */
    private void toService() {
        if (UserStateManager.getInstance().isLogined())
            new ToQYUtils(ProductDetailsActivity.this, "1").toQY();
        else
            new ToQYUtils(ProductDetailsActivity.this, "0").toQY();
    }
}
