/*
 * Shows the logged-in user's avatar and nickname on the personal tab, and sends taps on the
 * avatar, the settings button and five rows to other screens. onCreateView binds the views in
 * inint and then draws the user state in initdata; both read cached profile values from
 * KeyManager. Every screen is started for a result. When one returns, onActivityResult fetches the
 * profile from the server, stores it back into KeyManager and redraws. The redraw happens once
 * straight away from the cache and again when the fetch answers.
 */
package lvyou.yxh.com.mylvyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.activity.CommonTravellerActivity;
import lvyou.yxh.com.mylvyou.activity.MyYouHuiQuanActivity;
import lvyou.yxh.com.mylvyou.login.LogintoActivity;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.manager.UserStateManager;
import lvyou.yxh.com.mylvyou.user.MyReservateActivity;
import lvyou.yxh.com.mylvyou.user.MyYuEActivity;
import lvyou.yxh.com.mylvyou.user.PersonallActivity;
import lvyou.yxh.com.mylvyou.user.SettingsActivity;
import lvyou.yxh.com.mylvyou.user.UserAPI;
import lvyou.yxh.com.mylvyou.utils.CircleTransform;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFragment extends Fragment implements View.OnClickListener {


    private TextView titlestxt,nickName;
    private ImageButton settingButton,backButton;

    private ImageView   avatar;
    private LinearLayout bremuinder,breservation,bvoucher,brure,bpersonal;






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_person,container,false);
        inint(view);
        initdata();
        return view;
    }
    private void  inint(View view){
        titlestxt= (TextView) view.findViewById(R.id.common_title_text);
        titlestxt.setText("我的");
        nickName = (TextView) view.findViewById(R.id.person_nickname);

        settingButton= (ImageButton) view.findViewById(R.id.common_title_button2);
        settingButton.setImageResource(R.mipmap.nav_set);
        backButton= (ImageButton) view.findViewById(R.id.common_title_back);
        avatar= (ImageView) view.findViewById(R.id.person_iconc);
        // Draws any cached profile picture as soon as the view exists, square and without the
        // circle crop. initdata then loads it again, rounded, when a user is logged in.
        String imgurl=KeyManager.getKeyManager().getUser_profile();
        if(!imgurl.isEmpty()){
            Picasso.with(getContext()).load(imgurl)
                    .error(R.mipmap.avatar_3)
                    .into(avatar);
        }
        // Of the shared title bar, only the settings button is used here, so back is hidden.
        backButton.setVisibility(View.GONE);
        settingButton.setOnClickListener(this);
        bremuinder= (LinearLayout) view.findViewById(R.id.checkBox);
        breservation= (LinearLayout) view.findViewById(R.id.checkBox2);
        bvoucher= (LinearLayout) view.findViewById(R.id.checkBox3);
        brure= (LinearLayout) view.findViewById(R.id.checkBox4);
        bpersonal= (LinearLayout) view.findViewById(R.id.checkBox5);

        // All six targets share onClick, which tells them apart by view id.
        avatar.setOnClickListener(this);
        bremuinder.setOnClickListener(this);
        breservation.setOnClickListener(this);
        bvoucher.setOnClickListener(this);
        brure.setOnClickListener(this);
        bpersonal.setOnClickListener(this);

    }

    private void initdata(){
        // Logged in, the cached picture is drawn with CircleTransform only when its URL is
        // non-empty; otherwise whatever avatar is already shown stays. Logged out, both the text
        // and the picture are reset to fixed defaults, so what an earlier login drew is cleared.
        if(true==UserStateManager.getInstance().isLogined()){
            if(!KeyManager.getKeyManager(getActivity()).getUser_profile().isEmpty()) {
                Picasso.with(getActivity()).load(KeyManager.getKeyManager(getActivity()).getUser_profile())
                        .error(R.mipmap.avatar_3)
                        .transform(new CircleTransform())
                        .into(avatar);
            }
            nickName.setText(nullorno(KeyManager.getKeyManager().getNickname()));
        }else{
            nickName.setText("未登录");
            avatar.setImageResource(R.mipmap.avatar_2);
        }
    }
    /**
     * Returns the nickname unless it is empty, null, or the text null, which a JSON null becomes
     * when read with optString. In those cases the stored real name is shown instead. For example,
     * a nickname of "null" shows the name. The name itself is not checked, so it may be empty.
     */
    private String nullorno(String string){
        if(TextUtils.isEmpty(string)||TextUtils.equals(string,"null")){
            return KeyManager.getKeyManager().getName();
        }else{
            return string;
        }
    }
    /**
     * Fetches the profile for userid, which is appended straight to the user-info URL. When result
     * is success, it copies nine fields from data into KeyManager. An empty body, a result other
     * than success, or unparsable JSON leave the stored values untouched; a network error is
     * ignored.
     */
    public void getUserXinXi(String userid){
        OkHttpUtils.get().url(UserAPI.getUserInfo()+userid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }
            @Override
            public void onResponse(Call call, String response) {
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsob = jsonObject.optJSONObject("data");
                        if(TextUtils.equals(jsonObject.optString("result"),"success")){
                            KeyManager.getKeyManager().setName(jsob.optString("name"));
                            KeyManager.getKeyManager().setNickname(jsob.optString("nickname"));
                            KeyManager.getKeyManager().setId_number(jsob.optString("id_number"));
                            KeyManager.getKeyManager().setSex(jsob.optString("sex"));
                            KeyManager.getKeyManager().setUser_profile(jsob.optString("user_profile"));
                            KeyManager.getKeyManager().setCreate_time(jsob.optString("create_time"));
                            KeyManager.getKeyManager().setCountry(jsob.optString("country"));
                            KeyManager.getKeyManager().setCity(jsob.optString("city"));
                            KeyManager.getKeyManager().setAddress(jsob.optString("address"));
                            // Called on the response callback so the new profile replaces what was
                            // drawn before the fetch returned; a fragment already gone from its
                            // screen has nothing to draw on.
                            if (isAdded()) initdata();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
       // When logged out, every tap, including settings, opens the login screen with request code
       // 1 instead of the chosen screen.
       if(true==UserStateManager.getInstance().isLogined()){
           Intent intent = null;
           // Request code 0 is used for plain screens and 1 for the avatar and the fifth row;
           // onActivityResult reloads the profile for both codes.
           int userCode=0;
           if (v.getId()==R.id.common_title_button2){
               intent = new Intent(getActivity(), SettingsActivity.class);
           }else{
               switch(v.getId()){
                   case R.id.person_iconc:
                       intent = new Intent(getActivity(), PersonallActivity.class);
                       userCode=1;
                       break;
                   case R.id.checkBox:
                       intent = new Intent(getActivity(), MyYuEActivity.class);
                       break;
                   case R.id.checkBox2:
                       intent = new Intent(getActivity(), MyReservateActivity.class);
                       break;
                   case R.id.checkBox3:
                       intent=new Intent(getActivity(), MyYouHuiQuanActivity.class);
                       break;
                   case R.id.checkBox4:
                       intent = new Intent(getActivity(), CommonTravellerActivity.class);
                       break;
                   case  R.id.checkBox5:
                       intent = new Intent(getActivity(), PersonallActivity.class);
                       userCode=1;
                       break;
                   default:
                       break;
               }
           }
           // Ids not listed in the switch leave intent null, so nothing starts.
           if(intent!=null){
               startActivityForResult(intent,userCode);
           }
        }else{
           Intent intent = new Intent(getActivity(), LogintoActivity.class);
           startActivityForResult(intent,1);
       }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both known request codes fetch the profile and redraw at once from the cache, and the
        // fetch's callback redraws again when fresh data arrives. resultCode is not checked, so a
        // cancelled screen also triggers a reload. Other request codes are ignored, but this
        // fragment only ever starts screens with 0 or 1.
        switch (requestCode) {

            case 0:
                getUserXinXi(KeyManager.getKeyManager().getUserId());
                initdata();
                break;
            case 1:
                getUserXinXi(KeyManager.getKeyManager().getUserId());
                initdata();
                break;
        }
    }

}
