/*
 * Runs a server search for one name and lists the matching entries. The name arrives in the
 * launching intent under name_zh and also becomes the title. init reads it, then initView builds
 * the list and adapter, then data starts the request. That order matters because the response
 * callback appends to listbean and calls the adapter, and both are made in initView. data runs on
 * a background thread and sends the name with the user id, or "0" when nobody is logged in; on a
 * "success" result it turns each element of the data array into a Guidebean.
 */
package lvyou.yxh.com.mylvyou.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.adapter.MGuiderListAdapateTwo;
import lvyou.yxh.com.mylvyou.base.MbaseActivity;
import lvyou.yxh.com.mylvyou.bean.guide.Guidebean;
import lvyou.yxh.com.mylvyou.comment.APIConcent;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.manager.UserStateManager;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//跳转到一个热门搜索结果页面
public class SearchTwoActivity extends MbaseActivity implements View.OnClickListener{
    private String titlestr;
    /**
     * One list instance is both the adapter's constructor argument and the setList argument after
     * parsing; the response callback appends to it.
     */
    private List<Guidebean> listbean;
    private MGuiderListAdapateTwo mGuiderListAdapate;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_two);
        init();
    }

    @Override
    public void init() {
        super.init();
        // getExtras() is called directly, so the launching intent must carry extras;
        // SearchActivity puts name_zh in a Bundle for this.
        titlestr = getIntent().getExtras().getString("name_zh");
        initView();
        data();
    }

    @Override
    public void initView() {
        super.initView();
        titletxt.setText(titlestr);
        imgno.setVisibility(View.GONE);

        listbean =new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.search_minute_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mGuiderListAdapate = new MGuiderListAdapateTwo(this,listbean);
        recyclerView.setAdapter(mGuiderListAdapate);
    }

    @Override
    public void data() {
        super.data();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A search made without logging in still sends a user_id, using "0" in place of a
                // real id.
                String user_id="";
                if(true==UserStateManager.getInstance().isLogined()){
                    user_id = KeyManager.getKeyManager().getUserId();
                }else {
                    user_id = "0";
                }
                OkHttpUtils.getInstance();
                OkHttpUtils.post().url(APIConcent.postSearchMinuteUrl())
                        .addParams("name",titlestr)
                        .addParams("user_id",user_id)
                        .build().execute(new StringCallback() {
                    // Failures are ignored, and the list simply stays empty.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        Log.i(">>>>>>",""+response);
                        if(!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Any result other than "success", including a missing result
                                // field (optString gives ""), leaves the list untouched.
                                if(jsonObject.optString("result").equals("success")){
                                    Log.i(">>>>>>",""+response);
                                    JSONArray jsonarr = jsonObject.optJSONArray("data");
                                    // Each field is read with optString, so a missing key gives an
                                    // empty string rather than an exception; for example, an
                                    // element without sell_count still yields a Guidebean whose
                                    // sell_count is "".
                                    for(int i=0;i<jsonarr.length();i++){
                                        Guidebean guidebean = new Guidebean();
                                        guidebean.setPackage_id(jsonarr.optJSONObject(i).optString("package_id"));
                                        guidebean.setProduct_img(jsonarr.optJSONObject(i).optString("product_img"));
                                        guidebean.setProduct_price(jsonarr.optJSONObject(i).optString("product_price"));
                                        guidebean.setName(jsonarr.optJSONObject(i).optString("name"));
                                        guidebean.setDeparture(jsonarr.optJSONObject(i).optString("departure"));
                                        guidebean.setCreate_time(jsonarr.optJSONObject(i).optString("create_time"));
                                        guidebean.setSell_count(jsonarr.optJSONObject(i).optString("sell_count"));
                                        guidebean.setCount(jsonarr.optJSONObject(i).optString("count"));
                                        listbean.add(guidebean);
                                    }
                                    // Called after all elements are appended, so the adapter
                                    // receives the complete result in one step.
                                    mGuiderListAdapate.setList(listbean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
