/*
 * Builds a home screen: a list view topped by a search box header and a header of three to six
 * guide tiles, filled from one JSON request. onCreateView runs init, which sets up the list and
 * its adapter, adds the search header, and then fetches data through data. A successful answer is
 * split three ways. The "price" entries go into listHead and drive addHeadGuide, which inflates a
 * tile layout and posts a message to handler to fill the tiles. The "price_extra" and "region"
 * entries become the list rows. A pull-to-refresh repeats this through data2, and taps on tiles or
 * rows open GuideActivity with the chosen entry's title and id.
 */
package lvyou.yxh.com.mylvyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.activity.GuideActivity;
import lvyou.yxh.com.mylvyou.activity.SearchActivity;
import lvyou.yxh.com.mylvyou.adapter.MHomeListAdapter;
import lvyou.yxh.com.mylvyou.adapter.NewhomeListAdapter;
import lvyou.yxh.com.mylvyou.bean.Plice;
import lvyou.yxh.com.mylvyou.comment.APIConcent;
import lvyou.yxh.com.mylvyou.inter.IPlace;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.manager.UserStateManager;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both listener roles are served by the fragment itself: onClick gets taps on the tile images and
 * the search box, and onItemClick gets taps on list rows.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * Root view of the fragment. The network callbacks in data and data2 pass this field, not
     * their own parameter, to addHeadGuide.
     */
    public View inflate;
    /**
     * Guide entries parsed from "price", in server order; the handler and onClick read tile n from
     * entry n-1, so tile and entry stay matched by index.
     */
    public List<IPlace> listHead;
    /**
     * Used only to build mHomeListAdapter; the adapter attached to the list is myhomeAdapter.
     */
    public List<IPlace> listDate;
    private ListView listViewShow;
    private MHomeListAdapter mHomeListAdapter;
    private GridLayout gridLayout;
    private LinearLayout searchLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Adapter attached to listViewShow; it receives list through setList after each successful
     * parse.
     */
    private NewhomeListAdapter myhomeAdapter;
    /**
     * Rows for the list: all "price_extra" entries (category "1") followed by all "region" entries
     * (category "2"). It is created in data and cleared in data2.
     */
    private List<Plice> list;
    /**
     * Tile image slots, reassigned by addHeadGuide each time a header is built; a layout with
     * fewer tiles leaves the higher slots pointing at older views or null.
     */
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private ImageView img6;
    /**
     * Tile title slots, filled from getName; txt12 to txt62 below hold the matching getSubname
     * texts.
     */
    private TextView txt1;
    private TextView txt2;
    private TextView txt3;
    private TextView txt4;
    private TextView txt5;
    private TextView txt6;
    private TextView txt12;
    private TextView txt22;
    private TextView txt32;
    private TextView txt42;
    private TextView txt52;
    private TextView txt62;
    /** The guide header last added, so that a refresh can replace it. */
    private View guideHead;
    /**
     * Sent to GuideActivity as "user_id"; recomputed before each navigation as the stored user id
     * when logged in, else "0".
     */
    private String user_id="0";
    /**
     * Fills the tile views for the header that addHeadGuide just built. The message's what is
     * listHead.size() at send time, and the view fields it writes are the ones that call just
     * assigned. It is bound to the looper of the thread that creates the fragment, so the filling
     * runs later than the send, after the header has been added.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("<<<<<<<<msg","listHead:"+listHead.size());
            // Example: 5 price entries make addHeadGuide inflate head_home2 and send what=5, so
            // case 5 writes names, subtitles and images for entries 0 to 4 into slots 1 to 5.
            switch (msg.what){
                case 3:
                    txt1.setText(((Plice) listHead.get(0)).getName());
                    txt2.setText(((Plice) listHead.get(1)).getName());
                    txt3.setText(((Plice) listHead.get(2)).getName());
                    txt12.setText(((Plice) listHead.get(0)).getSubname());
                    txt22.setText(((Plice) listHead.get(1)).getSubname());
                    txt32.setText(((Plice) listHead.get(2)).getSubname());
                    // Picasso loads each image URL asynchronously into its tile, using the
                    // fragment's context.
                    Picasso.with(getContext()).load(((Plice) listHead.get(0)).getImgUrl()).into(img1);
                    Picasso.with(getContext()).load(((Plice) listHead.get(1)).getImgUrl()).into(img2);
                    Picasso.with(getContext()).load(((Plice) listHead.get(2)).getImgUrl()).into(img3);
                    break;
                case 4:
                    txt1.setText(((Plice) listHead.get(0)).getName());
                    txt2.setText(((Plice) listHead.get(1)).getName());
                    txt3.setText(((Plice) listHead.get(2)).getName());
                    txt4.setText(((Plice) listHead.get(3)).getName());
                    txt12.setText(((Plice) listHead.get(0)).getSubname());
                    txt22.setText(((Plice) listHead.get(1)).getSubname());
                    txt32.setText(((Plice) listHead.get(2)).getSubname());
                    txt42.setText(((Plice) listHead.get(3)).getSubname());
                    Picasso.with(getContext()).load(((Plice) listHead.get(0)).getImgUrl()).into(img1);
                    Picasso.with(getContext()).load(((Plice) listHead.get(1)).getImgUrl()).into(img2);
                    Picasso.with(getContext()).load(((Plice) listHead.get(2)).getImgUrl()).into(img3);
                    Picasso.with(getContext()).load(((Plice) listHead.get(3)).getImgUrl()).into(img4);
                    break;
                case 5:
                    txt1.setText(((Plice) listHead.get(0)).getName());
                    txt2.setText(((Plice) listHead.get(1)).getName());
                    txt3.setText(((Plice) listHead.get(2)).getName());
                    txt4.setText(((Plice) listHead.get(3)).getName());
                    txt5.setText(((Plice) listHead.get(4)).getName());
                    txt12.setText(((Plice) listHead.get(0)).getSubname());
                    txt22.setText(((Plice) listHead.get(1)).getSubname());
                    txt32.setText(((Plice) listHead.get(2)).getSubname());
                    txt42.setText(((Plice) listHead.get(3)).getSubname());
                    txt52.setText(((Plice) listHead.get(4)).getSubname());
                    Picasso.with(getContext()).load(((Plice) listHead.get(0)).getImgUrl()).into(img1);
                    Picasso.with(getContext()).load(((Plice) listHead.get(1)).getImgUrl()).into(img2);
                    Picasso.with(getContext()).load(((Plice) listHead.get(2)).getImgUrl()).into(img3);
                    Picasso.with(getContext()).load(((Plice) listHead.get(3)).getImgUrl()).into(img4);
                    Picasso.with(getContext()).load(((Plice) listHead.get(4)).getImgUrl()).into(img5);
                    break;
                case 6:
                    txt1.setText(((Plice) listHead.get(0)).getName());
                    txt2.setText(((Plice) listHead.get(1)).getName());
                    txt3.setText(((Plice) listHead.get(2)).getName());
                    txt4.setText(((Plice) listHead.get(3)).getName());
                    txt5.setText(((Plice) listHead.get(4)).getName());
                    txt6.setText(((Plice) listHead.get(5)).getName());
                    txt12.setText(((Plice) listHead.get(0)).getSubname());
                    txt22.setText(((Plice) listHead.get(1)).getSubname());
                    txt32.setText(((Plice) listHead.get(2)).getSubname());
                    txt42.setText(((Plice) listHead.get(3)).getSubname());
                    txt52.setText(((Plice) listHead.get(4)).getSubname());
                    txt62.setText(((Plice) listHead.get(5)).getSubname());
                    Picasso.with(getContext()).load(((Plice) listHead.get(0)).getImgUrl()).into(img1);
                    Picasso.with(getContext()).load(((Plice) listHead.get(1)).getImgUrl()).into(img2);
                    Picasso.with(getContext()).load(((Plice) listHead.get(2)).getImgUrl()).into(img3);
                    Picasso.with(getContext()).load(((Plice) listHead.get(3)).getImgUrl()).into(img4);
                    Picasso.with(getContext()).load(((Plice) listHead.get(4)).getImgUrl()).into(img5);
                    Picasso.with(getContext()).load(((Plice) listHead.get(5)).getImgUrl()).into(img6);
                    break;
                // A size above 6 falls through to the six-slot layout and reads indices 0 to 5.
                // addHeadGuide sends no message for fewer than three entries.
                default:
                    txt1.setText(((Plice) listHead.get(0)).getName());
                    txt2.setText(((Plice) listHead.get(1)).getName());
                    txt3.setText(((Plice) listHead.get(2)).getName());
                    txt4.setText(((Plice) listHead.get(3)).getName());
                    txt5.setText(((Plice) listHead.get(4)).getName());
                    txt6.setText(((Plice) listHead.get(5)).getName());
                    txt12.setText(((Plice) listHead.get(0)).getSubname());
                    txt22.setText(((Plice) listHead.get(1)).getSubname());
                    txt32.setText(((Plice) listHead.get(2)).getSubname());
                    txt42.setText(((Plice) listHead.get(3)).getSubname());
                    txt52.setText(((Plice) listHead.get(4)).getSubname());
                    txt62.setText(((Plice) listHead.get(5)).getSubname());
                    Picasso.with(getContext()).load(((Plice) listHead.get(0)).getImgUrl()).into(img1);
                    Picasso.with(getContext()).load(((Plice) listHead.get(1)).getImgUrl()).into(img2);
                    Picasso.with(getContext()).load(((Plice) listHead.get(2)).getImgUrl()).into(img3);
                    Picasso.with(getContext()).load(((Plice) listHead.get(3)).getImgUrl()).into(img4);
                    Picasso.with(getContext()).load(((Plice) listHead.get(4)).getImgUrl()).into(img5);
                    Picasso.with(getContext()).load(((Plice) listHead.get(5)).getImgUrl()).into(img6);
                    break;

            }



        }
    };


    /**
     * The view is inflated without attaching to container, as the fragment manager attaches the
     * returned view; init runs first, so the home request starts while the view is being created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_home, container, false);
        init(inflate);
        return inflate;
    }

    /**
     * The order matters: initView must come first because addHeadSearch and data use listViewShow
     * and the lists it creates, and adding the search header before data makes it the first
     * header, ahead of the guide header that the response adds.
     */
    private void init(View inflate) {
        initView(inflate);
        addHeadSearch(inflate);
        data(inflate);

    }

    /**
     * The parameter is final because the refresh listener captures it and hands it to data2.
     */
    private void initView(final View inflate) {
        listViewShow = (ListView) inflate.findViewById(R.id.home_listview_show);
        listViewShow.setOnItemClickListener(this);
        // Both lists are created here, so listHead exists before the data callback appends to it.
        listDate = new ArrayList<IPlace>();
        listHead = new ArrayList<IPlace>();
        mHomeListAdapter = new MHomeListAdapter(getContext(), listDate);
        myhomeAdapter = new NewhomeListAdapter(getActivity());
        listViewShow.setAdapter(myhomeAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.home_swipe);
        //设置进度条的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // A pull-to-refresh reloads through data2, which refills list and rebuilds the guide
        // header.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull starts a new request; the spinner is stopped by data2's callbacks.
                data2(inflate);
            }
        });

    }

    /**
     * First load of the home data. The request is issued from a new thread and all parsing happens
     * in the callback; listHead is appended to without clearing, relying on it being fresh from
     * initView.
     */
    private void data(View view) {
        // A new list object each call; data2 reuses this same object by clearing it.
        list = new ArrayList<Plice>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.get()
                        .url(APIConcent.getHomeRrl())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                        // A failed request only logs, so listHead and list stay
                                        // empty and no guide header is built.
                                        Log.i("<<<<<","请求失败") ;

                            }

                            @Override
                            public void onResponse(Call call, String s) {

                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // optString gives an empty string for a missing "result", so
                                    // such an answer is skipped rather than throwing.
                                    if (jsonObject.optString("result").equals("success")) {
                                        JSONObject jsonObj = jsonObject.optJSONObject("data");
                                        JSONArray jsonArrHead= jsonObj.optJSONArray("price");
                                        // Each "price" element is parsed by Plice.toJson and
                                        // appended, keeping server order for the tile indices.
                                        for (int i = 0; i < jsonArrHead.length(); i++) {
                                            Plice pliceHead = new Plice();
                                            JSONObject jsonObjectHead = jsonArrHead.optJSONObject(i);
                                            pliceHead.toJson(jsonObjectHead);
                                            listHead.add(pliceHead);


                                        }
                                        // Called after all price entries are in listHead and
                                        // before the rows are parsed, because it picks the tile
                                        // layout from the final size.
                                        addHeadGuide(inflate,listHead);
                                        JSONArray areaArray = jsonObj.optJSONArray("price_extra");
                                        // Price rows take their id from "price_id" and are tagged
                                        // category "1".
                                        for (int j = 0; j < areaArray.length(); j++) {
                                            Plice plice = new Plice();
                                            JSONObject jsonObject1 = areaArray.optJSONObject(j);
                                            plice.setName(jsonObject1.optString("title"));
                                            plice.setImgUrl(jsonObject1.optString("product_img"));
                                            plice.setPliceid(jsonObject1.optString("price_id"));
                                            plice.setSubname(jsonObject1.optString("subtitle"));
                                            plice.setCategory("1");
                                            list.add(plice);
                                        }
                                        JSONArray jsonArray = jsonObj.optJSONArray("region");
                                        // Region rows take their id from "region_id", are tagged
                                        // "2" and are appended after the price rows; with 2
                                        // price_extra and 3 region entries, list holds category
                                        // "1" at 0 to 1 and "2" at 2 to 4.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Plice plice = new Plice();
                                            JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                                            plice.setName(jsonObject2.optString("title"));
                                            plice.setImgUrl(jsonObject2.optString("product_img"));
                                            plice.setPliceid(jsonObject2.optString("region_id"));
                                            plice.setSubname(jsonObject2.optString("subtitle"));
                                            plice.setCategory("2");
                                            list.add(plice);
                                        }
                                    // Reached only for a "success" answer; otherwise the adapter
                                    // is left as it was.
                                    myhomeAdapter.setList(list);
                            }
                                } catch (JSONException e) {
                                    // Entries added before the failing element stay in listHead
                                    // and list, but setList is not reached.
                                    Log.i("<<<<<<","异常");
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }).start();

    }
    /**
     * Refresh load. The parsing is the same as in data, except that listHead is emptied first and
     * the spinner is stopped once the answer arrives.
     */
    private void data2(View view) {
        // list is emptied before the request; the adapter keeps its own copy, so the rows shown
        // stay until a successful response refills them.
        list.clear();
        // The same request and parsing as data, with refresh-specific clearing and spinner
        // handling.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.get()
                        .url(APIConcent.getHomeRrl())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.i("<<<<<","请求失败") ;
                                // listHead is cleared only on a successful answer, so after an
                                // error the tiles and their click indices still match.
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onResponse(Call call, String s) {
                                // Stopped for any answer, a failure or malformed JSON included.
                                swipeRefreshLayout.setRefreshing(false);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    if (jsonObject.optString("result").equals("success")) {
                                        JSONObject jsonObj = jsonObject.optJSONObject("data");
                                        JSONArray jsonArrHead= jsonObj.optJSONArray("price");
                                        // Clearing here, after the success check, keeps the old
                                        // tiles' entries for a non-success answer.
                                        listHead.clear();
                                        for (int i = 0; i < jsonArrHead.length(); i++) {
                                            Plice pliceHead = new Plice();
                                            JSONObject jsonObjectHead = jsonArrHead.optJSONObject(i);
                                            pliceHead.toJson(jsonObjectHead);
                                            // listHead was emptied above, so inserting at i
                                            // appends: the entries sit at indices 0 to n-1.
                                            listHead.add(i,pliceHead);
                                        }
                                        // addHeadGuide removes the header built by the previous
                                        // load before adding the new one, so headers do not pile
                                        // up across refreshes.
                                        addHeadGuide(inflate,listHead);
                                        JSONArray areaArray = jsonObj.optJSONArray("price_extra");
                                        for (int j = 0; j < areaArray.length(); j++) {
                                            Plice plice = new Plice();
                                            JSONObject jsonObject1 = areaArray.optJSONObject(j);
                                            plice.setName(jsonObject1.optString("title"));
                                            plice.setImgUrl(jsonObject1.optString("product_img"));
                                            plice.setPliceid(jsonObject1.optString("price_id"));
                                            plice.setSubname(jsonObject1.optString("subtitle"));
                                            plice.setCategory("1");
                                            list.add(plice);
                                        }
                                        JSONArray jsonArray = jsonObj.optJSONArray("region");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Plice plice = new Plice();
                                            JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                                            plice.setName(jsonObject2.optString("title"));
                                            plice.setImgUrl(jsonObject2.optString("product_img"));
                                            plice.setPliceid(jsonObject2.optString("region_id"));
                                            plice.setSubname(jsonObject2.optString("subtitle"));
                                            plice.setCategory("2");
                                            list.add(plice);
                                        }
                                        // The same list object is handed to the adapter again, now
                                        // refilled.
                                        myhomeAdapter.setList(list);
                                }
                                } catch (JSONException e) {
                                    // The spinner has already been stopped, so a parse failure
                                    // still ends the refresh animation.
                                    Log.i("<<<<<<","异常");
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }).start();


    }
    /**
     * 设置首页头部的搜索框
     */
    private void addHeadSearch(View view) {

        // Inflating with a null parent means layout params declared on the XML root are not
        // applied.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.head_home_search, null);
        searchLayout = (LinearLayout) headView.findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(this);
        // As the first header, the search box occupies list position 0.
        listViewShow.addHeaderView(headView);


    }




    /**
     * 增加首页头部导航
     */
    private void addHeadGuide(View view, List<IPlace> listHead) {
        // The layout depends on the entry count: 3 uses head_home1, 4 uses head_home4, 5 uses
        // head_home2, and 6 or more uses head_home3. Each branch looks up only the text and image
        // views that its layout contains. A refresh replaces the header built before; fewer than
        // three entries fit no layout and get no header.
        if (guideHead != null) listViewShow.removeHeaderView(guideHead);
        // The old header is removed before this check, so a refresh that returns fewer than three
        // entries leaves no guide header at all.
        if (listHead.size() < 3) return;
        View headView;
        // The number of entries picks both the layout and how many tile views are looked up and
        // made clickable.
        switch (listHead.size()){
            case 3:
                // Three entries: head_home1 supplies three titles, three subtitles and three
                // images.
                headView = LayoutInflater.from(getContext()).inflate(R.layout.head_home1, null);
                txt1 = (TextView) headView.findViewById(R.id.txt_home_head1);
                txt2 = (TextView) headView.findViewById(R.id.txt_home_head2);
                txt3 = (TextView) headView.findViewById(R.id.txt_home_head3);
                txt12 = (TextView) headView.findViewById(R.id.txt_home_head12);
                txt22 = (TextView) headView.findViewById(R.id.txt_home_head22);
                txt32 = (TextView) headView.findViewById(R.id.txt_home_head32);
                img1 = (ImageView) headView.findViewById(R.id.img_home_head1);
                img2 = (ImageView) headView.findViewById(R.id.img_home_head2);
                img3 = (ImageView) headView.findViewById(R.id.img_home_head3);
                // Every tile image routes to onClick, which maps the view id back to an index in
                // listHead.
                img1.setOnClickListener(this);
                img2.setOnClickListener(this);
                img3.setOnClickListener(this);
                break;
            case 4:
                // Four entries: head_home4 with four tiles.
                headView = LayoutInflater.from(getContext()).inflate(R.layout.head_home4, null);
                txt1 = (TextView) headView.findViewById(R.id.txt_home_head1);
                txt2 = (TextView) headView.findViewById(R.id.txt_home_head2);
                txt3 = (TextView) headView.findViewById(R.id.txt_home_head3);
                txt4 = (TextView) headView.findViewById(R.id.txt_home_head4);
                txt12 = (TextView) headView.findViewById(R.id.txt_home_head12);
                txt22 = (TextView) headView.findViewById(R.id.txt_home_head22);
                txt32 = (TextView) headView.findViewById(R.id.txt_home_head32);
                txt42 = (TextView) headView.findViewById(R.id.txt_home_head42);
                img1 = (ImageView) headView.findViewById(R.id.img_home_head1);
                img2 = (ImageView) headView.findViewById(R.id.img_home_head2);
                img3 = (ImageView) headView.findViewById(R.id.img_home_head3);
                img4 = (ImageView) headView.findViewById(R.id.img_home_head4);
                img1.setOnClickListener(this);
                img2.setOnClickListener(this);
                img3.setOnClickListener(this);
                img4.setOnClickListener(this);
                break;
            case 5:
                // Five entries: head_home2 with five tiles.
                headView = LayoutInflater.from(getContext()).inflate(R.layout.head_home2, null);
                txt1 = (TextView) headView.findViewById(R.id.txt_home_head1);
                txt2 = (TextView) headView.findViewById(R.id.txt_home_head2);
                txt3 = (TextView) headView.findViewById(R.id.txt_home_head3);
                txt4 = (TextView) headView.findViewById(R.id.txt_home_head4);
                txt5 = (TextView) headView.findViewById(R.id.txt_home_head5);
                txt12 = (TextView) headView.findViewById(R.id.txt_home_head12);
                txt22 = (TextView) headView.findViewById(R.id.txt_home_head22);
                txt32 = (TextView) headView.findViewById(R.id.txt_home_head32);
                txt42 = (TextView) headView.findViewById(R.id.txt_home_head42);
                txt52 = (TextView) headView.findViewById(R.id.txt_home_head52);
                img1 = (ImageView) headView.findViewById(R.id.img_home_head1);
                img2 = (ImageView) headView.findViewById(R.id.img_home_head2);
                img3 = (ImageView) headView.findViewById(R.id.img_home_head3);
                img4 = (ImageView) headView.findViewById(R.id.img_home_head4);
                img5 = (ImageView) headView.findViewById(R.id.img_home_head5);
                img1.setOnClickListener(this);
                img2.setOnClickListener(this);
                img3.setOnClickListener(this);
                img4.setOnClickListener(this);
                img5.setOnClickListener(this);
                break;
            case 6:
                // Six entries: head_home3 with six tiles.
                headView = LayoutInflater.from(getContext()).inflate(R.layout.head_home3, null);
                txt1 = (TextView) headView.findViewById(R.id.txt_home_head1);
                txt2 = (TextView) headView.findViewById(R.id.txt_home_head2);
                txt3 = (TextView) headView.findViewById(R.id.txt_home_head3);
                txt4 = (TextView) headView.findViewById(R.id.txt_home_head4);
                txt5 = (TextView) headView.findViewById(R.id.txt_home_head5);
                txt6 = (TextView) headView.findViewById(R.id.txt_home_head6);
                txt12 = (TextView) headView.findViewById(R.id.txt_home_head12);
                txt22 = (TextView) headView.findViewById(R.id.txt_home_head22);
                txt32 = (TextView) headView.findViewById(R.id.txt_home_head32);
                txt42 = (TextView) headView.findViewById(R.id.txt_home_head42);
                txt52 = (TextView) headView.findViewById(R.id.txt_home_head52);
                txt62 = (TextView) headView.findViewById(R.id.txt_home_head62);
                img1 = (ImageView) headView.findViewById(R.id.img_home_head1);
                img2 = (ImageView) headView.findViewById(R.id.img_home_head2);
                img3 = (ImageView) headView.findViewById(R.id.img_home_head3);
                img4 = (ImageView) headView.findViewById(R.id.img_home_head4);
                img5 = (ImageView) headView.findViewById(R.id.img_home_head5);
                img6 = (ImageView) headView.findViewById(R.id.img_home_head6);
                img1.setOnClickListener(this);
                img2.setOnClickListener(this);
                img3.setOnClickListener(this);
                img4.setOnClickListener(this);
                img5.setOnClickListener(this);
                img6.setOnClickListener(this);
                break;
            // Seven or more entries reuse head_home3; only the first six entries get tiles, and
            // the rest are never shown or clickable.
            default:
                headView = LayoutInflater.from(getContext()).inflate(R.layout.head_home3, null);
                txt1 = (TextView) headView.findViewById(R.id.txt_home_head1);
                txt2 = (TextView) headView.findViewById(R.id.txt_home_head2);
                txt3 = (TextView) headView.findViewById(R.id.txt_home_head3);
                txt4 = (TextView) headView.findViewById(R.id.txt_home_head4);
                txt5 = (TextView) headView.findViewById(R.id.txt_home_head5);
                txt6 = (TextView) headView.findViewById(R.id.txt_home_head6);
                txt12 = (TextView) headView.findViewById(R.id.txt_home_head12);
                txt22 = (TextView) headView.findViewById(R.id.txt_home_head22);
                txt32 = (TextView) headView.findViewById(R.id.txt_home_head32);
                txt42 = (TextView) headView.findViewById(R.id.txt_home_head42);
                txt52 = (TextView) headView.findViewById(R.id.txt_home_head52);
                txt62 = (TextView) headView.findViewById(R.id.txt_home_head62);
                img1 = (ImageView) headView.findViewById(R.id.img_home_head1);
                img2 = (ImageView) headView.findViewById(R.id.img_home_head2);
                img3 = (ImageView) headView.findViewById(R.id.img_home_head3);
                img4 = (ImageView) headView.findViewById(R.id.img_home_head4);
                img5 = (ImageView) headView.findViewById(R.id.img_home_head5);
                img6 = (ImageView) headView.findViewById(R.id.img_home_head6);
                img1.setOnClickListener(this);
                img2.setOnClickListener(this);
                img3.setOnClickListener(this);
                img4.setOnClickListener(this);
                img5.setOnClickListener(this);
                img6.setOnClickListener(this);
                break;
        }
        // what carries the entry count so the handler picks the matching branch; example: 8
        // entries send what=8, which lands in the handler's default six-slot branch.
        Message message = Message.obtain();
        message.what = listHead.size();
        handler.sendMessage(message);
        // This is added after the search header, making it the second header.
        guideHead = headView;
        listViewShow.addHeaderView(headView);

    }

    /**
     * Handles taps on the six tile images and the search box; each tile opens GuideActivity for
     * the listHead entry with the same index, with type "price".
     */
    @Override
    public void onClick(View v) {
        //判断用户是否登录
        if(true==UserStateManager.getInstance().isLogined()){
            user_id=KeyManager.getKeyManager().getUserId();
        }
        else {
            user_id="0";
        }
        // One bundle is filled by whichever branch runs; the search branch leaves it empty.
        Bundle bundle=new Bundle();


        switch (v.getId()) {
            case R.id.img_home_head1:
                Intent intent = new Intent(getActivity(), GuideActivity.class);
                // Prefixing "" turns a null name or id into the text "null" rather than a null
                // extra.
                bundle.putString("strTitle",""+((Plice) listHead.get(0)).getName());
                bundle.putString("strId",""+((Plice) listHead.get(0)).getPliceid()) ;
                bundle.putString("strType","price");
                bundle.putString("user_id",user_id);
                intent.putExtras(bundle);

                startActivity(intent);
                break;
            case R.id.img_home_head2:
                Intent intent2 = new Intent(getActivity(), GuideActivity.class);
                bundle.putString("strTitle",""+((Plice) listHead.get(1)).getName());
                bundle.putString("strId",""+((Plice) listHead.get(1)).getPliceid()) ;
                bundle.putString("strType","price");
                bundle.putString("user_id",user_id);
                intent2.putExtras(bundle);

                startActivity(intent2);
                break;
            case R.id.img_home_head3:
                Intent intent3 = new Intent(getActivity(), GuideActivity.class);
                bundle.putString("strTitle",""+((Plice) listHead.get(2)).getName());
                bundle.putString("strId",""+((Plice) listHead.get(2)).getPliceid()) ;
                bundle.putString("strType","price");
                bundle.putString("user_id",user_id);
                intent3.putExtras(bundle);

                startActivity(intent3);
                break;
            // Tiles 4 to 6 exist only in layouts for four or more entries, so their indices are in
            // range whenever their view can be tapped.
            case R.id.img_home_head4:
                Intent intent4 = new Intent(getActivity(), GuideActivity.class);
                bundle.putString("strTitle",""+((Plice) listHead.get(3)).getName());
                bundle.putString("strId",""+((Plice) listHead.get(3)).getPliceid()) ;
                bundle.putString("strType","price");
                bundle.putString("user_id",user_id);
                intent4.putExtras(bundle);

                startActivity(intent4);
                break;
            case R.id.img_home_head5:
                Intent intent5 = new Intent(getActivity(), GuideActivity.class);
                bundle.putString("strTitle",""+((Plice) listHead.get(4)).getName());
                bundle.putString("strId",""+((Plice) listHead.get(4)).getPliceid()) ;
                bundle.putString("strType","price");
                bundle.putString("user_id",user_id);
                intent5.putExtras(bundle);

                startActivity(intent5);
                break;
            case R.id.img_home_head6:
                Intent intent6 = new Intent(getActivity(), GuideActivity.class);
                bundle.putString("strTitle",""+((Plice) listHead.get(5)).getName());
                bundle.putString("strId",""+((Plice) listHead.get(5)).getPliceid()) ;
                bundle.putString("strType","price");
                bundle.putString("user_id",user_id);
                intent6.putExtras(bundle);

                startActivity(intent6, bundle);
                break;
            case R.id.search_layout:
                // Opens the search screen with no extras.
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(searchIntent, bundle);
                break;
            default:
                break;
        }

    }

    /**
     * Opens GuideActivity for a tapped list row, with the same keys as the tiles and type "price".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //判断用户是否登录
        if(true==UserStateManager.getInstance().isLogined()){
            user_id=KeyManager.getKeyManager().getUserId();
        }
        else {
            user_id="0";
        }
        // Positions count the headers first: with the search and guide headers present, position 2
        // is row 0 of the adapter; with only the search header, position 1 is.
        Bundle bundle =new Bundle();
        // The row shown at this position, as the adapter holds it; a header (search box or
        // tiles) carries none.
        Plice plice = (Plice) parent.getItemAtPosition(position);
        // A tap on either header therefore does nothing here.
        if (plice == null) return;
        // Unlike strId, the title is not prefixed with "", so a null name is passed as a null
        // extra.
        bundle.putString("strTitle", plice.getName());

        bundle.putString("strType", "price");
        bundle.putString("user_id",user_id);
        bundle.putString("strId", ""+plice.getPliceid());
        // putExtras returns the same Intent, which lets the call be chained into startActivity.
        startActivity(new Intent(getActivity(), GuideActivity.class).putExtras(bundle));

    }
}
