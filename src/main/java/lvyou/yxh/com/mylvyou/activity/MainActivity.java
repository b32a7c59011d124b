/*
 * Hosts the app's main tabbed screen and its update check. onCreate first checks storage
 * permissions and may launch PermissionsActivity, whose denial comes back through onActivityResult
 * and closes the activity. It then asks the server for a version, binds views and shows the home
 * fragment. onClick swaps fragments inside container_main by hiding every created one and showing
 * or lazily adding the chosen one. When the server reports a newer version code, a dialog offers a
 * DownloadManager download whose DownloadObserver reports back through the DownloadCallback
 * methods, which drive a progress bar and open the downloaded file.
 */
package lvyou.yxh.com.mylvyou.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import lvyou.yxh.com.mylvyou.MyApplication;
import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.RefreshDialog;
import lvyou.yxh.com.mylvyou.activity.permissions.PermissionsActivity;
import lvyou.yxh.com.mylvyou.activity.permissions.PermissionsChecker;
import lvyou.yxh.com.mylvyou.base.BaseDialog;
import lvyou.yxh.com.mylvyou.callback.DownloadCallback;
import lvyou.yxh.com.mylvyou.callback.DownloadObserver;
import lvyou.yxh.com.mylvyou.comment.APIConcent;
import lvyou.yxh.com.mylvyou.comment.Constant;
import lvyou.yxh.com.mylvyou.fragment.HomeFragment;
import lvyou.yxh.com.mylvyou.fragment.PersonFragment;
import lvyou.yxh.com.mylvyou.fragment.ServiceFragment;
import lvyou.yxh.com.mylvyou.utils.FileUitlity;
import lvyou.yxh.com.mylvyou.utils.VersionCodeGetUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DownloadCallback {
    private FrameLayout mFrameLayout;
    public HomeFragment homeFragment;
    private PersonFragment personFragment;
    private ServiceFragment serviceFragment;
    private RadioGroup radioGroup;
    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction, fragmentTransactionShow;
    private boolean isExit = false;

    private int version = 0;
    private String hint = "";
    private String downloadNewUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The checker must exist before lacksPermissions is called just below; PermissionsActivity
        // reports its outcome through onActivityResult with REQUEST_CODE.
        mPermissionsChecker = new PermissionsChecker(this);
        // 缺少权限时, 进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
        }
        // The version request is asynchronous, so onCreate carries on while the server replies;
        // the response handler may later dim the window and show the update dialog.
        getVersionInfo();
        // initView must run before beginTransaction below, because initView is what assigns
        // fragmentManager; in the other order the manager would still be null.
        initView();
        SharedPreferences sp = getSharedPreferences("KEY", MODE_PRIVATE);
        // Writes isFirst as false into the preferences named "KEY", a different name from the
        // "key" preferences that initView uses for the date.
        sp.edit().putBoolean("isFirst", false).commit();
        fragmentTransaction = fragmentManager.beginTransaction();
        // On a first create homeFragment is null, so the fragment is created and added; the show
        // branch covers a field that is already set.
        if (homeFragment != null) {
            fragmentTransaction.show(homeFragment);
        } else {
            homeFragment = new HomeFragment();
            fragmentTransaction.add(R.id.container_main, homeFragment);
        }
        fragmentTransaction.commit();

    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.rg_main_msg);
        fragmentManager = getSupportFragmentManager();
        //存入当前日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        SharedPreferences sp = getSharedPreferences("key", Context.MODE_PRIVATE);
        sp.edit().putString("date", date).commit();

    }

    /**
     * Hides every tab fragment created so far within the given transaction; tabs not yet created
     * are still null and are skipped, so the caller can then show exactly one.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null)
            fragmentTransaction.hide(homeFragment);
        if (personFragment != null) {
            fragmentTransaction.hide(personFragment);
        }
        if (serviceFragment != null) {
            fragmentTransaction.hide(serviceFragment);
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab tap starts a fresh transaction, hides all existing tabs, then shows the tapped
        // one or creates and adds it once. Later taps reuse the same instance, so its state
        // survives switching. A view id other than the three tabs leaves the transaction
        // uncommitted.
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        Log.i(">>>>>>", ">>>>>>>>>>>>>>rg>>>>>");
        if (view.getId() == R.id.rb_main_home) {
            if (homeFragment != null) {
                fragmentTransaction.show(homeFragment);
            } else {
                homeFragment = new HomeFragment();
                fragmentTransaction.add(R.id.container_main, homeFragment);
            }
            fragmentTransaction.commit();
        } else if (view.getId() == R.id.rb_main_person) {
            if (personFragment != null) {
                fragmentTransaction.show(personFragment);
            } else {
                personFragment = new PersonFragment();
                fragmentTransaction.add(R.id.container_main, personFragment);
            }
            fragmentTransaction.commit();
        } else if (view.getId() == R.id.rb_main_service) {
            if (serviceFragment != null) {
                fragmentTransaction.show(serviceFragment);
            } else {
                serviceFragment = new ServiceFragment();
                fragmentTransaction.add(R.id.container_main, serviceFragment);
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }

    public void getVersionInfo() {
        //更新android
        OkHttpUtils.get().url(APIConcent.getVerCode()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                try {
                    Log.e(">>>>>>>>>>>>", version + "||" + VersionCodeGetUtil.VERSIONCODE + "||\n" + downloadNewUrl + "||" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a response whose result field equals "success" is acted on; any other
                    // body is ignored without a message.
                    if (TextUtils.equals(jsonObject.optString("result"), "success")) {
                        // data.android_content is parsed as an int version code; a non-numeric
                        // value throws NumberFormatException, which the catch below logs, and no
                        // dialog appears.
                        version = Integer.parseInt(jsonObject.optJSONObject("data").optString("android_content"));
                        hint = jsonObject.optJSONObject("data").optString("hint");
                        downloadNewUrl = jsonObject.optJSONObject("data").optString("url");
                        // The window and dialog work is posted with runOnUiThread, so it runs on
                        // the main thread whichever thread delivered the response.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(">>>>>>>>>>>>", version + "||" + VersionCodeGetUtil.VERSIONCODE + "||\n" + downloadNewUrl);
                                // The dialog appears only for a strictly newer code: server 5
                                // against installed 4 shows it, while 4 against 4 does nothing.
                                if (version > VersionCodeGetUtil.VERSIONCODE) {
                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                    // Window alpha 0.3 fades the activity behind the update
                                    // dialog.
                                    lp.alpha = 0.3f;
                                    getWindow().setAttributes(lp);
                                    final RefreshDialog mRefreshDialog = new RefreshDialog(MainActivity.this);
                                    mRefreshDialog.setActivity(MainActivity.this);
                                    // The dialog cannot be cancelled, so tapping its txt view,
                                    // which starts the download, is the action this code wires up.
                                    mRefreshDialog.setCancelable(false);
                                    mRefreshDialog.show();
                                    mRefreshDialog.setMsgs(hint);
                                    mRefreshDialog.txt.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            downloadNewVersion(downloadNewUrl); // 开始下载
                                        }
                                    });
                                }
                            }
                        });
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * @param androidUrl
     * update new version
     */
    private void downloadNewVersion(String androidUrl) {
        DownloadManager mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(androidUrl);
        // The file name is everything after the last slash, so a URL ending in /files/app.apk
        // gives app.apk; with no slash lastIndexOf returns -1 and the whole string is used.
        int i = androidUrl.lastIndexOf("/");
        String name = androidUrl.substring(i + 1, androidUrl.length());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // 设置允许使用的网络类型，这里是移动网络和wifi
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        final File file = new File(Constant.PATH_APK + "/" + name);
        // Creates the folder under Constant.PATH_APK when it is missing, so DownloadManager has a
        // directory to write the file into.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        request.setDestinationUri(Uri.fromFile(file));

        // enqueue returns the download id; the observer is later tied to that id so it tracks this
        // download only.
        long enqueue = mDownloadManager.enqueue(request);
        Log.e(">>>>>>>>>>>>", "enqueue：" + enqueue);
        updateProgressDialog = getUpdateProgressDialog();
        updateProgressDialog.show();
        progressBar = (ProgressBar) updateProgressDialog.getView(R.id.progressbar);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // The key listener consumes every key, back included, so the user cannot close the
        // progress dialog while the download runs.
        updateProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        Handler mHandler = new Handler();
        // The Handler is created here on the main thread, and this activity serves as both context
        // and DownloadCallback; setReference links the observer to the enqueued id.
        obs = new DownloadObserver(mHandler, this, this);
        obs.setReference(enqueue);
        MyApplication.getContext().getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, obs);

    }


    private BaseDialog updateProgressDialog;
    private ProgressBar progressBar;
    private DownloadObserver obs;


    public BaseDialog getUpdateProgressDialog() {
        // Builds a new dialog on every call from dialog_update_progress with 0.8 dim; touching
        // outside does not cancel it.
        BaseDialog dialog = new BaseDialog(this);
        dialog.wrapContent().setDimAmount(0.8f)
                .setWidthScale(0.8f)
                .setAnimation(0)
                .setWidthScale(0.6f)
                .setView(R.layout.dialog_update_progress);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    /**
     * 监听back键, 连按两次退出
     *
     * @param context
     * @param keyCode
     */
    public void exitBy2Click(Context context, int keyCode) {
        // The first back press sets isExit and schedules a 2000 ms timer that clears it; a second
        // press inside that window finishes the activity. The timer's task runs on the Timer's own
        // thread.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(context, "再按一次退出格莱逸游", Toast.LENGTH_SHORT).show();
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else {
                ((Activity) context).finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        exitBy2Click(this, keyCode);
        // Returns isExit, so any key pressed while the two-press window is open is consumed, and
        // keys pressed outside it fall through to the default handling.
        return isExit;
    }


    @Override
    public void onProgress(int progress) {
        Log.e(">>>>>>>>>>>>", "更新进度：" + progress);
        // downloadNewVersion set the bar's max to 100 before registering the observer, so progress
        // is read as a 0 to 100 percentage.
        progressBar.setProgress(progress);
    }

    @Override
    public void onFail() {
        showToast("文件下载出错");
        // A failed download shows the toast and then closes the main activity.
        finish();
    }

    @Override
    public void onSuccessful(File file) {
        // FileUitlity.openFile builds the intent for the downloaded file, which is started before
        // this activity finishes.
        Intent intent = FileUitlity.openFile(this, file);
        startActivity(intent);
        finish();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final int REQUEST_CODE = 0; // 请求码

    private PermissionsChecker mPermissionsChecker; // 权限检测器

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拒绝时, 关闭页面, 缺少主要权限, 无法运行
        if (requestCode == REQUEST_CODE
                && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }
    }
}
