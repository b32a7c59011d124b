/*
 * Customer-service tab: a title bar with both side buttons hidden, a row that opens the online
 * service through ToQYUtils, and a hotline text that offers to call a fixed number. Both tappable
 * views share onClick, which branches on view id.
 */
package lvyou.yxh.com.mylvyou.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.manager.UserStateManager;
import lvyou.yxh.com.mylvyou.utils.qiyu.ToQYUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceFragment extends Fragment implements View.OnClickListener {
    private ImageButton button1,button2;
    private TextView titletxt;
    private LinearLayout linearLayout;
    private TextView phonlayout;
    private JSONArray jsonArray;
    private JSONObject object;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_sevice,container,false);
        init(view);
        return view;
    }
    private void  init(View view){
        initView(view);
    }

    private void initView(View view){
        titletxt= (TextView) view.findViewById(R.id.common_title_text);
        titletxt.setText("客服");
        button1 = (ImageButton) view.findViewById(R.id.common_title_back);
        button1.setVisibility(View.GONE);
        button2 = (ImageButton) view.findViewById(R.id.common_title_button2);
        button2.setVisibility(View.GONE);
        linearLayout = (LinearLayout) view.findViewById(R.id.sericr_toqiyu_layout);
        linearLayout.setOnClickListener(this);
        phonlayout = (TextView) view.findViewById(R.id.rexiandianhua);
        phonlayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.sericr_toqiyu_layout){
            toService();
        }else if (v.getId()==R.id.rexiandianhua) {
            // The dialog is a confirm step before calling, because ACTION_CALL places the call
            // directly instead of opening the dialer. The number shown in the message is the same
            // one that is dialled.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("400-000-0000");
            builder.setTitle("客服电话");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent phoneintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-000-0000"));
                    startActivity(phoneintent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

    }


    private void toService(){
            // The only difference between the branches is the second argument to ToQYUtils: "1"
            // when a user is logged in, "0" otherwise.
            if(UserStateManager.getInstance().isLogined()){
                ToQYUtils utils = new ToQYUtils(getActivity(),"1");
                utils.toQY();
            }else{
                ToQYUtils utils = new ToQYUtils(getActivity(),"0");
                utils.toQY();
            }
    }


}
