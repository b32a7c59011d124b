/*
 * Lists guide packages in a RecyclerView with pull-to-refresh, loading them from a URL passed in
 * the fragment arguments. init builds the list and adapter once around a shared listbean and then
 * calls data(); every pull calls data() again. A successful answer clears listbean, refills it
 * with one Guidebean per element of data, and hands it to the adapter.
 */
package lvyou.yxh.com.mylvyou.fragment.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.adapter.MGuiderListAdapateTwo;
import lvyou.yxh.com.mylvyou.bean.guide.Guidebean;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MGuiderListAdapateTwo mGuiderListAdapate;
    private List<Guidebean> listbean;
    private String pathUrl;
    private String user_id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments must be set before the fragment attaches, with strUrl holding the full request
        // URL; without arguments this line throws.
        pathUrl=getArguments().getString("strUrl");
        user_id=getArguments().getString("user_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_guide,container,false);
        init(view);
        return view;
    }

    private void init(View view) {
        recyclerView= (RecyclerView) view.findViewById(R.id.guide_recycler);
        // The adapter receives this same list object, which data() later clears and refills in
        // place.
        listbean = new ArrayList<>();
        mGuiderListAdapate = new MGuiderListAdapateTwo(getContext(),listbean);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mGuiderListAdapate);

        swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.guide_swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                data();
            }
        });
        data();
    }

    private void data() {

       // There is no paging: each call requests the whole list again from pathUrl.
       OkHttpUtils.get().url(pathUrl).build().execute(new StringCallback() {
           @Override
           public void onError(Call call, Exception e) {
               // On a failed request only the spinner stops; the list keeps the items it already
               // had.
               swipeRefreshLayout.setRefreshing(false);
           }

           @Override
           public void onResponse(Call call, String response) {
               // Stops the pull-to-refresh spinner for any answer. On the initial load it was not
               // spinning, so the call has no visible effect.
               swipeRefreshLayout.setRefreshing(false);
               try {
                   JSONObject jsonObject=new JSONObject(response);
                   // Only a result of success changes the list; any other result, or unparsable
                   // JSON, keeps the items already shown. Clearing first makes each refresh
                   // replace the list rather than append to it. For example, a reply whose data
                   // holds 3 objects leaves exactly 3 beans. Missing keys become empty strings
                   // through optString.
                   if(jsonObject.optString("result").equals("success")){
                       JSONArray jsonarr=jsonObject.optJSONArray("data");
                       listbean.clear();
                       for (int i = 0; i < jsonarr.length(); i++) {
                           Guidebean bean = new Guidebean();
                            bean.setPackage_id(jsonarr.optJSONObject(i).optString("package_id"));
                            bean.setProduct_img(jsonarr.optJSONObject(i).optString("product_img"));
                            bean.setProduct_price(jsonarr.optJSONObject(i).optString("product_price"));
                            bean.setName(jsonarr.optJSONObject(i).optString("name"));
                            bean.setDeparture(jsonarr.optJSONObject(i).optString("departure"));
                            bean.setCreate_time(jsonarr.optJSONObject(i).optString("create_time"));
                            bean.setSell_count(jsonarr.optJSONObject(i).optString("sell_count"));
                            bean.setCount(jsonarr.optJSONObject(i).optString("count"));
                           listbean.add(bean);
                       }
                       // setList receives the same list object the adapter was built with.
                       mGuiderListAdapate.setList(listbean);

                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
       });
    }

    @Override
    public void onClick(View v) {
    }
}
