/*
 * Shows the user's saved travellers, fetched from the passengers endpoint for the current user id,
 * and lets a new one be added through AddPersonActivity. When started with fromOrder true, the
 * confirm button is shown and the adapter lets one row be checked. Confirming posts a
 * SelectPassengerEvent with that row over EventBus and closes the page. The list is fetched in
 * onCreate and fetched again whenever a started activity returns, whatever its result code.
 */
package lvyou.yxh.com.mylvyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.adapter.MCommonTravellerAdapter;
import lvyou.yxh.com.mylvyou.base.MbaseActivity;
import lvyou.yxh.com.mylvyou.event.SelectPassengerEvent;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.reservation.AddPersonActivity;
import lvyou.yxh.com.mylvyou.reservation.PassengerBean;
import lvyou.yxh.com.mylvyou.user.UserAPI;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 常用出行人. fromOrder 为 true 时(从填写订单进入)可勾选一人, 确定后发送 SelectPassengerEvent 并关闭.
 */
public class CommonTravellerActivity extends MbaseActivity {
    private ListView listView;
    private Button okbt;
    private MCommonTravellerAdapter adapter;
    /**
     * Handed to the adapter in initView; the confirm handler reads the chosen traveller from this
     * list by the adapter's checked position.
     */
    private List<PassengerBean.DataBean> list = new ArrayList<>();
    private boolean fromOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_traveller);
        // Defaults to false, so opening the page from anywhere else gives a view-only list with no
        // confirm button.
        fromOrder = getIntent().getBooleanExtra("fromOrder", false);
        initView();
        data();
    }

    @Override
    public void initView() {
        super.initView();
        titletxt.setText("常用出行人");
        imgno.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.common_traveller_list);
        okbt = (Button) findViewById(R.id.common_traveller_ok);
        okbt.setVisibility(fromOrder ? View.VISIBLE : View.GONE);
        adapter = new MCommonTravellerAdapter(list, this, fromOrder);
        listView.setAdapter(adapter);
    }

    @Override
    public void data() {
        // The current user id from KeyManager is appended directly to the endpoint path.
        OkHttpUtils.get().url(UserAPI.getPassengersUrl() + KeyManager.getKeyManager().getUserId()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        // An empty body returns early, so Gson is never handed an empty string
                        // (for which it would give null).
                        if (TextUtils.isEmpty(response)) return;
                        PassengerBean bean = new Gson().fromJson(response, PassengerBean.class);
                        // setList 清空的是 list 本身, 所以传入新的列表
                        adapter.setList(bean.getData() != null ? bean.getData() : new ArrayList<PassengerBean.DataBean>());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.common_traveller_add://添加出行人
                Intent intent = new Intent(this, AddPersonActivity.class);
                Bundle bundle = new Bundle();
                // Every field is sent as an empty string, so AddPersonActivity receives a blank
                // traveller rather than missing extras.
                bundle.putString("idnumber", "");
                bundle.putString("name", "");
                bundle.putString("sex", "");
                bundle.putString("dizhi", "");
                bundle.putString("phon", "");
                intent.putExtras(bundle);
                // Request code 0 is not checked in onActivityResult; any return triggers a reload.
                startActivityForResult(intent, 0);
                break;
            case R.id.common_traveller_ok://选定出行人
                // Rejects a negative position and any position beyond the loaded rows, for example
                // a checked index 3 after a reload that returned only 2 travellers.
                if (adapter.getCheckPosition() < 0 || adapter.getCheckPosition() >= list.size()) {
                    Toast.makeText(this, "请选择出行人", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Posting before finish lets subscribers receive the chosen traveller while this
                // page closes.
                EventBus.getDefault().post(new SelectPassengerEvent(list.get(adapter.getCheckPosition())));
                finish();
                break;
        }
    }

    //添加或修改出行人后刷新
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request and result code, including a cancelled AddPersonActivity, so the
        // list is always fetched again.
        super.onActivityResult(requestCode, resultCode, data);
        data();
    }
}
