/*
 * Builds an order for the trip picked on the previous screen. initStr reads the title, passenger
 * counts, ids, insurance flags and activation-code details from the intent extras. initView sets
 * up the contact fields and a passenger list sized from those counts, and data fetches the user's
 * saved passengers to fill it. Tapping a row opens CommonTravellerActivity, and a later
 * SelectPassengerEvent replaces that row. The book button checks every passenger and the contact
 * details, then posts the order form; on success it posts RefreshOrderEvent and opens
 * OrNotRessengervationsActivity.
 */
package lvyou.yxh.com.mylvyou.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.activity.CommonTravellerActivity;
import lvyou.yxh.com.mylvyou.base.MbaseActivity;
import lvyou.yxh.com.mylvyou.comment.APIConcent;
import lvyou.yxh.com.mylvyou.event.RefreshOrderEvent;
import lvyou.yxh.com.mylvyou.event.SelectPassengerEvent;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.user.UserAPI;
import lvyou.yxh.com.mylvyou.utils.view.NoScrollListView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteOrderActivity extends MbaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageButton backbutton;
    private TextView textView;
    public String titname;
    /**
     * Read from extra "chengren" and posted as adult_count. Together with xiaohainum it sets how
     * many passenger rows the list holds, so 2 plus 1 gives 3 rows.
     */
    private int chenrennum;
    /**
     * Read from extra "xiaohai" and posted as child_count.
     */
    private int xiaohainum;
    private EditText writeName;
    private EditText writephon;
    private NoScrollListView listView;
    /**
     * Passenger rows that the adapter shows and the order posts. data replaces this reference with
     * the parsed server list, and onEvent edits it in place.
     */
    public List<PassengerBean.DataBean> list;
    public String time_id;
    public String package_id;
    public String has_exp_insurance;
    public String has_back_insurance;
    public String jihuoma;
    public String adult_count;
    public String child_count;
    /**
     * Read once when the activity object is constructed, through KeyManager with this activity as
     * argument. It is appended to the passengers URL and posted as user_id.
     */
    private String userid = KeyManager.getKeyManager(this).getUserId();
    public String activation_code;

    private MPassengerAdapter mPassengerAdapter;

    /**
     * Shared by both contact fields. Only an insertion that is exactly one space is dropped,
     * because returning "" replaces it with nothing. Returning null keeps any other input, so
     * pasted text that contains spaces among other characters passes unchanged.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" "))
                return "";
            return null;
        }
    };

    /**
     * Holds the result of the book button's checks. onClick sets it false on any missing field and
     * puts it back to true after the warning, so each tap starts from true.
     */
    private boolean isyuding = true;

    /**
     * Index of the passenger row being replaced. It stays -1 until a row is tapped, and onEvent
     * ignores the event until it is set.
     */
    private int position = -1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_order);

        EventBus.getDefault().register(this);

        init();
    }

    @Override
    public void init() {
        // The order matters. initStr must run before initView because the adapter is built with
        // the passenger counts. initView must run before data because data's callbacks write into
        // the list and adapter created there.
        initStr();
        initView();
        data();
        listView.setOnItemClickListener(this);
    }

    private void initStr() {
        // The starting intent must carry extras. A missing string key leaves null here, and a
        // missing count reads as 0.
        titname = getIntent().getExtras().getString("titname");
        //获取乘客的数量
        chenrennum = getIntent().getExtras().getInt("chengren");
        xiaohainum = getIntent().getExtras().getInt("xiaohai");
        time_id = getIntent().getExtras().getString("time_id");
        package_id = getIntent().getExtras().getString("package_id");
        activation_code = getIntent().getExtras().getString("activation_code");
        has_exp_insurance = getIntent().getExtras().getString("has_exp_insurance");
        has_back_insurance = getIntent().getExtras().getString("has_back_insurance");
        jihuoma = getIntent().getExtras().getString("jihuoma");

    }


    @Override
    public void initView() {
        super.initView();
        titletxt.setText("填写订单");
        imgno.setVisibility(View.GONE);
        backbutton = (ImageButton) findViewById(R.id.common_title_back);
        backbutton.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.write_orite_titname);
        textView.setText(titname);
        writeName = (EditText) findViewById(R.id.write_orite_name);
        writephon = (EditText) findViewById(R.id.write_orite_phon);
        writephon.setFilters(new InputFilter[]{filter});
        writeName.setFilters(new InputFilter[]{filter});
        listView = (NoScrollListView) findViewById(R.id.write_orite_list);

        list = new ArrayList<>();
        // The adapter gets the counts as well as the list. The list starts empty and is filled
        // once data's request returns.
        mPassengerAdapter = new MPassengerAdapter(WriteOrderActivity.this, list, chenrennum, xiaohainum);
        listView.setAdapter(mPassengerAdapter);


    }


    @Override
    public void data() {
        super.data();

        // Loads the user's saved passengers. The URL is the passengers base URL with userid
        // appended. If the request fails or the response is empty, onError pads the empty list
        // from initView with blank rows.
        new Thread(new Runnable() {
            @Override
            public void run() {

                OkHttpUtils
                        .get()
                        .url(UserAPI.getPassengersUrl() + userid)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                // Padding starts at the current size, so existing rows are kept
                                // and only blanks are added. For example, 2 + 1 passengers and an
                                // empty list give three blank DataBean rows.
                                for (int i = list.size(); i < (chenrennum + xiaohainum); i++) {
                                    list.add(new PassengerBean.DataBean());
                                }
                                mPassengerAdapter.setList(list);
                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                if (!TextUtils.isEmpty(response)) {
                                    Gson gson = new Gson();
                                    PassengerBean passengerBean = gson.fromJson(response, PassengerBean.class);
                                    // Replaces the field, so onClick and onEvent work on the
                                    // parsed list from here on.
                                    list = passengerBean.getData();

                                    // 补齐或截断到乘客总数
                                    if (list.size() < (chenrennum + xiaohainum)) {
                                        for (int i = list.size(); i < (chenrennum + xiaohainum); i++) {
                                            list.add(new PassengerBean.DataBean());
                                        }
                                    } else if (list.size() > (chenrennum + xiaohainum)) {
                                        while (list.size() > (chenrennum + xiaohainum)) {
                                            // Removes the first index past the total until the
                                            // size matches. For a total of 3 and 5 saved
                                            // passengers, index 3 is removed twice, keeping the
                                            // first three.
                                            list.remove(chenrennum + xiaohainum);
                                        }
                                    }
                                    mPassengerAdapter.setList(list);
                                } else {
                                    // An empty body takes the same path as a failed request, so
                                    // the list is padded with blanks.
                                    onError(call, null);
                                }
                            }
                        });
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_back:
                finish();
                break;

            case R.id.write_orite_lidiyuding:
                // Every row is checked, padding rows included, so any row left blank blocks the
                // order.
                for (int j = 0; j < list.size(); j++) {
                    if ((TextUtils.isEmpty(list.get(j).getName())) || (TextUtils.isEmpty(list.get(j).getSex()))
                            || (TextUtils.isEmpty(list.get(j).getPhone())) || (TextUtils.isEmpty(list.get(j).getAddress()))
                            || (TextUtils.isEmpty(list.get(j).getId_number()))) {

                        isyuding = false;
                    }
                }
                // The contact name must be non-empty. The phone is checked with this class's own
                // isMobileNO.
                if (TextUtils.isEmpty(writeName.getText().toString()) || !isMobileNO(writephon.getText().toString())) {
                    isyuding = false;
                }

                if (isyuding) {

                    OkHttpUtils.getInstance();
                    PostFormBuilder postFormBuilder = OkHttpUtils
                            .post()
                            .url(APIConcent.postCreateOrderUrl())
                            .addParams("user_id", userid)
                            .addParams("adult_count", chenrennum + "")
                            .addParams("child_count", xiaohainum + "")
                            .addParams("time_id", time_id)
                            .addParams("package_id", package_id)
                            .addParams("has_exp_insurance", has_exp_insurance)
                            .addParams("has_back_insurance", has_back_insurance)
                            .addParams("contact", writeName.getText() + "")
                            .addParams("phone", writephon.getText() + "");


                    // The activation code is sent only when jihuoma is exactly "1". Any other
                    // value, null included, sends an empty string.
                    if (TextUtils.equals(jihuoma, "1")) {
                        postFormBuilder.addParams("activation_code", activation_code);
                    } else {
                        postFormBuilder.addParams("activation_code", "");
                    }
                    // Passenger fields are numbered from 1, so row 0 goes out as name_1,
                    // id_number_1 and so on. With 2 adults and 1 child the suffixes run from 1 to
                    // 3.
                    for (int i = 1; i < (list.size() + 1); i++) {
                        postFormBuilder
                                .addParams("name_" + i, list.get(i - 1).getName())
                                .addParams("id_number_" + i, list.get(i - 1).getId_number())
                                .addParams("address_" + i, list.get(i - 1).getAddress())
                                .addParams("phone_" + i, list.get(i - 1).getPhone())
                                .addParams("sex_" + i, list.get(i - 1).getSex());
                    }
                    postFormBuilder.build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    Toast.makeText(WriteOrderActivity.this, "失败", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onResponse(Call call, String response) {

                                    // An empty response body shows nothing, neither success nor
                                    // failure.
                                    if (!TextUtils.isEmpty(response)) {
                                        try {
                                            JSONObject jsonobject = new JSONObject(response);
                                            String result = jsonobject.optString("result");
                                            // Only result "success" counts. data.order_id and the
                                            // contact details go on to the next screen. Any other
                                            // result shows the server's msg, and a parse error
                                            // shows the same message as a failed request.
                                            if (TextUtils.equals(result, "success")) {
                                                Intent intent = new Intent(WriteOrderActivity.this, OrNotRessengervationsActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("order_id", jsonobject.optJSONObject("data").optString("order_id"));
                                                bundle.putString("name", writeName.getText().toString());
                                                bundle.putString("phone", writephon.getText().toString());
                                                bundle.putString("jihuoma", jihuoma);
                                                bundle.putString("activation_code", activation_code);
                                                intent.putExtras(bundle);

                                                // The refresh event is posted before the next screen
                                                // starts. This activity is not finished here, so it
                                                // stays on the back stack.
                                                EventBus.getDefault().post(new RefreshOrderEvent());
                                                startActivity(intent);
                                            } else {
                                                Toast.makeText(WriteOrderActivity.this, jsonobject.optString("msg"), Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(WriteOrderActivity.this, "失败", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                }
                            });
                } else {
                    // Resets the flag so the next tap validates afresh; without it every later tap
                    // would fail.
                    isyuding = true;
                    Toast.makeText(WriteOrderActivity.this, "信息不完善", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }


    /**
     * 判断是否是电话号码
     */
    public static boolean isMobileNO(String mobiles) {
        // The pattern must match the whole string: 11 characters, a first "1", a second digit of
        // 3, 4, 5, 7 or 8, then nine digits. "13812345678" passes, "12812345678" fails on the
        // second digit, and a 12-digit number fails on length.
        String telRegex = "[1][34578]\\d{9}";
        // Null or empty input returns false before matches is reached.
        if (TextUtils.isEmpty(mobiles))
            return false;
        return mobiles.matches(telRegex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Kept for onEvent, which replaces the row at this index when a SelectPassengerEvent
        // arrives.
        this.position = position;
        Intent intent = new Intent(WriteOrderActivity.this, CommonTravellerActivity.class);
        intent.putExtra("fromOrder",true);
        startActivity(intent);
    }

    /**
     * Runs on the main thread. It does nothing unless position was set by an earlier onItemClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectPassengerEvent event) {
        //修改当前的信息
        if (position < 0) return;
        // Removing and then adding at the same index keeps the other rows in order and the size
        // unchanged. position is not reset, so a later event with no new tap replaces the same row
        // again.
        list.remove(position);
        list.add(position, event.getDataBean());
        //刷新adapter 人员信息就被修改了
        mPassengerAdapter.setList(list);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; onEvent receives events only until this point.
        EventBus.getDefault().unregister(this);
    }

}
