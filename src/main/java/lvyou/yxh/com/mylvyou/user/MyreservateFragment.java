/*
 * Shows the user's reservations, fetched from a URL passed in the fragment arguments, and sends a
 * tapped item to a detail screen chosen by its payment status. Each load replaces the list with
 * the server JSON and hands it to MyReservateAdapter. A load runs when the view is created, when a
 * CancelOrderEvent arrives on the EventBus, and whenever a started activity returns. The fragment
 * is registered with EventBus only while its view exists.
 */
package lvyou.yxh.com.mylvyou.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.bean.ReservateBean;
import lvyou.yxh.com.mylvyou.event.CancelOrderEvent;
import lvyou.yxh.com.mylvyou.reservation.OrNotRessengervationsActivity;
import lvyou.yxh.com.mylvyou.reservation.ReservationConcentActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyreservateFragment extends Fragment implements MyReservateAdapter.IMyreservateClick {

    private RecyclerView recyclerView;
    public MyReservateAdapter myReservateadapter;
    public List<ReservateBean.DataBean> list;

    /**
     * Endpoint read once in onAttach; every call to data() fetches from it.
     */
    private String urlstr;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires arguments that hold the key reservateurl; if getArguments() returned null this
        // line would throw before any view is built.
        urlstr = getArguments().getString("reservateurl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each recreated view registers exactly
        // once again.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_myreservate,container,false);
        init(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the reload can touch the adapter; any cancel event triggers
     * a full refetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelOrderEvent event){
        data();
    }

    private void init(View view) {
        // The adapter starts with this empty list; later loads swap in the parsed list through
        // setList rather than filling this one.
        list = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.myreservate_recycler);
        myReservateadapter = new MyReservateAdapter(getContext(), list);
        myReservateadapter.setIMyreservateClick(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(myReservateadapter);
        // The first fetch starts as soon as the adapter is attached, so the list is empty until
        // the response arrives.
        data();
    }

    private void data(){
        OkHttpUtils.get()
                .url(urlstr)
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored and the previous contents stay on screen.
                    @Override
                    public void onError(Call call, Exception e) {


                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        //解析json
                        Gson gson = new Gson();
                        ReservateBean reservate = gson.fromJson(s, ReservateBean.class);
                        // Reassigns the field to the server's list; for example, a response with
                        // three orders replaces whatever was shown with those three.
                        list = reservate.getData();
                        myReservateadapter.setList(list);
                    }
                });


    }
    @Override
    public void iMyreservateClick(View itemview, String order_id,String payment_status, String cancel_status) {
        // Only taps on the item layout are handled. Status "0" opens OrNotRessengervationsActivity
        // with just the order id, "1" opens ReservationConcentActivity for a result with the id
        // and both statuses, and any other status does nothing.
        switch (itemview.getId()){
            case R.id.myreservate_recycler_itemlayout:
                switch (payment_status){
                    case "0":

                        Intent intent = new Intent(getActivity(), OrNotRessengervationsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id",order_id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case "1":
                        Intent intent1 = new Intent(getActivity(), ReservationConcentActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("order_id",order_id);
                        bundle1.putString("payment_status",payment_status);
                        bundle1.putString("cancel_status",cancel_status);
                        intent1.putExtras(bundle1);
                        // Request code 0 is never checked on return, because onActivityResult
                        // reloads for every result.
                        startActivityForResult(intent1,0);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches whatever the request or result code, so the list reflects changes made on the
        // detail screen.
        data();
    }
}
