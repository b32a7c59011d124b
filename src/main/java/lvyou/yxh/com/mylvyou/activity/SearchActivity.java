/*
 * Fetches search results from the server and shows them in a vertical list, and opens a second
 * search screen when an entry is picked. onCreate sets up the title bar and the RecyclerView with
 * its adapter before calling getData, so the adapter exists when the response arrives. getData
 * sends a GET request, parses the JSON with Gson into SearchNowBean, gives its data list to the
 * adapter and then sends a message whose handler refreshes the list. The click callback passes the
 * picked name on to SearchTwoActivity.
 */
package lvyou.yxh.com.mylvyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.adapter.MSearchListAdapate;
import lvyou.yxh.com.mylvyou.adapter.MSearchListAdapateTwo;
import lvyou.yxh.com.mylvyou.bean.SearchNowBean;
import lvyou.yxh.com.mylvyou.comment.APIConcent;

import okhttp3.Call;

public class SearchActivity extends AppCompatActivity implements MSearchListAdapateTwo.ISearchOnCickListener{
    private TextView title;
    private ImageButton back,delete;
    private RecyclerView recyclerView;
    private MSearchListAdapate mSearchListAdapate;
    private List<SearchNowBean.DataBean> list;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and
     * handleMessage runs the refresh there; the message code sent is not checked.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mSearchListAdapate.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        title = (TextView) findViewById(R.id.common_title_text);
        back = (ImageButton) findViewById(R.id.common_title_back);
        delete = (ImageButton) findViewById(R.id.common_title_button2);

        title.setText("搜索结果");
        delete.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.searchlst_show);
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mSearchListAdapate = new MSearchListAdapate(this);
        recyclerView.setAdapter(mSearchListAdapate);
        getData();
    }

    private void getData(){
        OkHttpUtils.get().url(APIConcent.searchUrl()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("<<<<<","请求失败");
            }

            @Override
            public void onResponse(Call call, String response) {
                Gson gson = new Gson();
                SearchNowBean bean = gson.fromJson(response, SearchNowBean.class);
                // The adapter gets the parsed list before the handler message is sent, so
                // notifyDataSetChanged sees the new data.
                mSearchListAdapate.setList(bean.getData());
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void iSearchOnCickListener(String name) {
//点击跳转到一个页面
        Intent intent2 = new Intent(this,SearchTwoActivity.class);
        Bundle bundle=new Bundle();
        // SearchTwoActivity reads this key back as both its title and the search term it posts.
        bundle.putString("name_zh",name);
        intent2.putExtras(bundle);
        startActivity(intent2);

    }
}
