/*
 * Shows and edits the signed-in user's profile. Fields are filled from the values held by
 * KeyManager, edited in place, and posted to the update-user-info endpoint by save(), which
 * refreshes the stored user and closes the screen on success. Changing the avatar is a chain of
 * activity results: the camera or the gallery supplies a picture, a crop activity returns a 150 by
 * 150 bitmap, that bitmap is written to a JPEG and uploaded, and the returned URL is posted as
 * user_profile and stored in KeyManager. headFile, the camera's target path, is kept in the saved
 * instance state so it survives the activity being rebuilt while the camera runs.
 */
package lvyou.yxh.com.mylvyou.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.manager.KeyManager;
import lvyou.yxh.com.mylvyou.utils.FileUitlity;
import lvyou.yxh.com.mylvyou.utils.GetUserUtlis;
import lvyou.yxh.com.mylvyou.utils.view.WheelView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class PersonallActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 头上显示的头衔
     */
    private TextView titletxt;
    /**
     * 电话号码内容
     */
    private TextView phon;
    /**
     * 真实姓名内容
     */
    private EditText namezhen;
    /**
     * 性别内容
     */
    private TextView sex;
    /**
     * 国家内容
     */
    private EditText guojia;
    /**
     * 城市内容
     */
    private EditText chengshi;
    /**
     * 居住地址内容
     */
    private EditText dizhi;
    /**
     * 身份证号内容
     */
    private EditText shenfenzheng;

    /**
     * The order matters: index 0 is 男 and index 1 is 女, and the sex dialog relies on this when it
     * maps the current text to an index.
     */
    private static final String[] SEX = {"男", "女"};

    private LinearLayout changeAvatar;

    private String userId;

    /**
     * PopupWindow上的按钮
     */
    private Button photo, cancel, chosephoto;
    /**
     * Request codes for the avatar chain; onActivityResult switches on these three values.
     */
    private final int CAMERA_PHOTO = 1;
    private final int STORE_PHOTO = 2;
    private final int RESULT_PHOTO = 3;
    /**
     * 头像返回值
     */
    private Uri uri;
    /**
     * 头像
     */
    private CircleImageView img;
    /**
     * Absolute path the camera writes to; it is set just before the camera starts and read when
     * CAMERA_PHOTO returns.
     */
    private String headFile;

    //禁止空格输入
    private InputFilter filter = new InputFilter() {

        // Drops an insertion only when the inserted text is exactly one space; returning null
        // keeps every other input as typed, so pasted text with spaces inside it passes through.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            if (source.equals(" ")) return "";
            return null;
        }
    };
    /**
     * 昵称内容
     */
    private EditText nichen;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personall);
        // Restores the camera target path so a photo taken while the activity was destroyed can
        // still be found in onActivityResult.
        if (savedInstanceState != null) {
            headFile = savedInstanceState.getString("headFile");
        }
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("headFile", headFile);
    }

    private void init() {
        // Read before data() runs; save() and the avatar update both send this id.
        userId = KeyManager.getKeyManager().getUserId();

        initView();
        data();
    }

    private void initView() {
        titletxt = (TextView) findViewById(R.id.common_title2_text);//头上显示的头衔
        titletxt.setText("个人信息");//头上显示的头衔
        dizhi = (EditText) findViewById(R.id.person_dizhi);//居住地址内容
        phon = (TextView) findViewById(R.id.person_lianxifangshi);//电话号码内容
        img = (CircleImageView) findViewById(R.id.person_iconimg);//头像
        nichen = (EditText) findViewById(R.id.personall_nichen);//昵称内容
        namezhen = (EditText) findViewById(R.id.personall_namezhen);//真实姓名内容
        sex = (TextView) findViewById(R.id.personall_sex);//性别内容
        guojia = (EditText) findViewById(R.id.personall_guojia);//国家内容
        chengshi = (EditText) findViewById(R.id.personall_chengshi);//城市内容
        shenfenzheng = (EditText) findViewById(R.id.personall_shengfenzheng);//身份证号内容

        changeAvatar = (LinearLayout) findViewById(R.id.personChangeAvatar); //更换头像点击栏

        //设置不能输入空格
        chengshi.setFilters(new InputFilter[]{filter});
        shenfenzheng.setFilters(new InputFilter[]{filter});
        guojia.setFilters(new InputFilter[]{filter});
        dizhi.setFilters(new InputFilter[]{filter});
        namezhen.setFilters(new InputFilter[]{filter});
        nichen.setFilters(new InputFilter[]{filter});

        // Clicks from these views go to onClick, which switches on the view id.
        sex.setOnClickListener(this);

        phon.setOnClickListener(this);
        changeAvatar.setOnClickListener(this);
    }

    private void data() {
        Log.i(">>>>>>>", "jjj" + KeyManager.getKeyManager(this).toString());
        nichen.setText(nullorno(KeyManager.getKeyManager(this).getNickname()));
        namezhen.setText(nullorno(KeyManager.getKeyManager(this).getName()));
        shenfenzheng.setText(nullorno(KeyManager.getKeyManager(this).getId_number()));
        guojia.setText(nullorno(KeyManager.getKeyManager(this).getCountry()));
        chengshi.setText(nullorno(KeyManager.getKeyManager(this).getCity()));
        String sexText = KeyManager.getKeyManager(this).getSex();
        // Stored code "0" shows 女 and "1" shows 男, and save() sends "1" for 男 and "0" otherwise,
        // so the values round-trip; any other code leaves the field empty.
        if (sexText.equals("0")) {
            sex.setText("女");
        } else if (sexText.equals("1")) {
            sex.setText("男");
        } else {
            sex.setText("");
        }

        // Concatenating with "" turns a null address into the text "null", which nullorno then
        // blanks.
        dizhi.setText(nullorno("" + KeyManager.getKeyManager(this).getAddress()));
        phon.setText(nullorno("" + KeyManager.getKeyManager(this).getPhoneName()));
        //根据保存的url，显示网络头像
        String imgurl = KeyManager.getKeyManager().getUser_profile();
        // An empty stored URL leaves the layout's default image in place.
        if (!imgurl.isEmpty()) {
            Picasso.with(this).load(imgurl).into(img);
        }
    }


    /**
     * Returns "" for null, empty, or the literal text "null", and otherwise returns the string
     * unchanged; for example "null" becomes "" while "abc" stays "abc".
     */
    private String nullorno(String string) {
        return (TextUtils.isEmpty(string) || TextUtils.equals(string, "null")) ? "" : string;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title2_back://返回
                finish();
                break;


            case R.id.personChangeAvatar:

                //设置背景色
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the whole window to 30% opacity while the popup is open; the dismiss
                // listener below restores full opacity, so every way of closing the popup undims
                // the window.
                lp.alpha = 0.3f;
                getWindow().setAttributes(lp);
                //初始化视图
                final View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_layout, null);
                //初始化按钮
                photo = (Button) contentView.findViewById(R.id.PopupwindowPhoto);
                chosephoto = (Button) contentView.findViewById(R.id.PopupwindowChosePhoto);
                cancel = (Button) contentView.findViewById(R.id.PopupwindowCancel);

                // The final true makes the popup focusable.
                final PopupWindow popupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                popupWindow.setAnimationStyle(R.style.popupwindowanim);
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                //拍照
                photo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Without mounted external storage the tap does nothing and the popup
                        // stays open.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))    //判断存储卡是否插入
                        {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File dir = FileUitlity.getInstance(PersonallActivity.this).makeDir("head_img");
                            // The file is named by the current time in milliseconds, so each
                            // capture gets its own file in the head_img folder.
                            headFile = dir.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
                            // The camera writes the full image to this file instead of returning
                            // it, which is why the CAMERA_PHOTO branch rebuilds the Uri from
                            // headFile instead of reading the result intent.
                            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headFile)));
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);  //设置视频的质量，0---1
                            startActivityForResult(intent, CAMERA_PHOTO);
                            popupWindow.dismiss();
                        }
                    }
                });

                //从图库中选择
                chosephoto.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The gallery returns the chosen image's content Uri as the result
                        // intent's data.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, STORE_PHOTO);
                        popupWindow.dismiss();
                    }
                });
                //取消
                cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                break;


            case R.id.personall_sex:
                View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
                WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                wv.setOffset(1);
                wv.setItems(Arrays.asList(SEX));
                // Any text other than 女 selects index 0, so an empty field preselects 男.
                int sexIndex = sex.getText().toString().equals("女") ? 1 : 0;
                wv.setSeletion(sexIndex);
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // Each wheel selection updates the field immediately; the OK button has no
                        // listener and only closes the dialog.
                        sex.setText(item);
                    }
                });
                new AlertDialog.Builder(this)
                        .setView(outerView)
                        .setPositiveButton("OK", null)
                        .show();
                // show() does not block, so this runs at once and writes the preselected entry; an
                // empty field therefore becomes 男 as soon as the dialog opens.
                sex.setText(SEX[sexIndex]);
                break;
            case R.id.common_title2_button2://保存
                save();
                break;
        }
    }

    /**
     * 保存跟新数据
     */
    private void save() {
        //上传数据
        OkHttpUtils.getInstance();
        // Sends every editable field as a form parameter; the sex text maps to "1" for 男 and to
        // "0" for anything else, including an empty field.
        OkHttpUtils.post()
                .url(UserAPI.postUpdateUserInfo())
                .addParams("user_id", userId)
                .addParams("nickname", nichen.getText().toString())
                .addParams("country", guojia.getText().toString())
                .addParams("city", chengshi.getText().toString())
                .addParams("address", dizhi.getText().toString())
                .addParams("name", namezhen.getText().toString())
                .addParams("sex", sex.getText().toString().equals("男") ? "1" : "0")
                .addParams("id_number", shenfenzheng.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(PersonallActivity.this, "更新失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        try {
                            if (!TextUtils.isEmpty(s)) {
                                JSONObject jsonObject = new JSONObject(s);
                                // On success the shared user record is refreshed through
                                // GetUserUtlis before the screen closes; an empty body does
                                // nothing, and any other result shows a failure toast.
                                if (TextUtils.equals(jsonObject.optString("result"), "success")) {
                                    GetUserUtlis.getUserxinxi(userId);
                                    finish();
                                } else {
                                    Toast.makeText(PersonallActivity.this, "更新失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e1) {
                            // Malformed JSON is only logged, and the screen stays open with no
                            // toast.
                            e1.printStackTrace();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 enters the switch even without RESULT_OK, but it matches none of the
        // three cases and falls to default.
        if ((resultCode == RESULT_OK) || (requestCode == 4)) {
            switch (requestCode) {
                case CAMERA_PHOTO:
                    // The camera's result intent is not used; the picture is read from the path
                    // chosen before launch.
                    uri = Uri.fromFile(new File(headFile));
                    startPhotoZoom(uri);
                    break;
                case STORE_PHOTO:
                    if (data != null) {
                        uri = data.getData();
                        startPhotoZoom(uri);
                    }
                    break;
                case RESULT_PHOTO:

                    // The crop request asked for return-data, so the cropped bitmap arrives in the
                    // extras under "data".
                    Bundle extras = data.getExtras();
                    if (extras == null) break;
                    Bitmap b = extras.getParcelable("data");

                    Log.i(">>>>>", "拿到裁剪之后的bitmip，准备生成文件");
                    // The cropped bitmap is shown at once, before the upload finishes, and stays
                    // on screen if the upload fails.
                    img.setImageBitmap(b);
                    try {
                        // The file name is the current time in milliseconds, so each crop writes a
                        // new file instead of overwriting an old one.
                        upload(saveFile(b, System.currentTimeMillis() + ".jpg"));
                    } catch (IOException e) {
                        Toast.makeText(PersonallActivity.this, "头像上传失败", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void startPhotoZoom(Uri uri) {
        // Asks for a square 1:1 crop scaled to 150 by 150 pixels and returned as a bitmap in the
        // result, not written to a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_PHOTO);
    }


    /**
     * 在SD卡上创建文件
     */
    public File saveFile(Bitmap bm, String fileName) throws IOException {
        // Writes under yiyou/head_img on external storage, creating the folders on first use.
        String path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/yiyou/head_img/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(path + "/" + fileName);
        myCaptureFile.createNewFile();
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                myCaptureFile));
        try {
            // Saves as JPEG at quality 80; the finally block closes the stream even when
            // compressing or flushing throws, and that exception still reaches the caller.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return myCaptureFile;
    }

    /**
     * 上传头像文件
     */
    private void upload(File file) {
        // Works in two steps: the file goes to the image upload endpoint as the UPLOAD_IMAGE part,
        // then a second request saves the URL the server returns to the profile.
        String url = UserAPI.postUploadImage();
        // Both maps stay empty, so the request carries no extra fields or headers.
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        OkHttpUtils.post()
                .addFile("UPLOAD_IMAGE", file.getName(), file)
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(PersonallActivity.this, "网络存在问题", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        Log.i(">>>>>>>头像》》》", "" + s);
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (TextUtils.equals(jsonObject.optString("result"), "success")) {
                                    // Reads the URL from data.image_url; a missing key throws
                                    // JSONException, which is caught below and only logged.
                                    String imgurl = (String) jsonObject.getJSONObject("data").get("image_url");
                                    // The avatar switches to the server copy before the profile
                                    // update is confirmed.
                                    Picasso.with(PersonallActivity.this).load(imgurl).into(img);
                                    /**
                                     * 上传头像url
                                     */
                                    OkHttpUtils.getInstance();
                                    OkHttpUtils.post()
                                            .url(UserAPI.postUpdateUserInfo())
                                            .addParams("user_id", userId)
                                            .addParams("user_profile", imgurl)
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e) {
                                                    Toast.makeText(PersonallActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onResponse(Call call, String s) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(s);
                                                        if (TextUtils.equals(jsonObject.optString("result"), "success")) {
                                                            // The URL is stored locally only after the server
                                                            // accepts the update, so data() shows it on the next
                                                            // visit.
                                                            KeyManager.getKeyManager().setUser_profile(imgurl);
                                                            Toast.makeText(PersonallActivity.this, "头像上传成功", Toast.LENGTH_LONG).show();
                                                        } else {
                                                            Toast.makeText(PersonallActivity.this, "头像上传失败", Toast.LENGTH_LONG).show();
                                                        }
                                                    } catch (JSONException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            });
                                } else {
                                    Toast.makeText(PersonallActivity.this, "头像上传失败", Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
