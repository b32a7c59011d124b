/*
 * Compares a held version number with the installed version code, downloads the APK through the
 * system DownloadManager into a fixed external folder, and opens the package installer when a
 * download-complete broadcast arrives. Both the download name and the install lookup are built
 * from version, so it must not change between downloadApk and installApk. setObserver registers
 * the receiver and clear releases it.
 */
package lvyou.yxh.com.mylvyou.manager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.Arrays;

import lvyou.yxh.com.mylvyou.utils.VersionCodeGetUtil;

/**
 * 版本更新
 * 下载apk
 * 安装apk
 */
public class VersionManager {
    public static final int EMPTY_MESSAGE = 0x01;
    private Context context;
    private  String url;
    private int version;
    private DownloadManager downloadManager;
    public VersionManager (Context context){
        this.context = context;
    }
    /**
     * Only posts EMPTY_MESSAGE (1) to the given handler; the handler's own code decides what
     * follows.
     */
    public void getVersionInfo(Handler handler){
        handler.sendEmptyMessage(EMPTY_MESSAGE);
    }

    /**
     * True only for a strictly newer version: version 5 against installed 4 gives true, and equal
     * codes give false.
     */
    public boolean checkUpdate(){
        if (version>VersionCodeGetUtil.VERSIONCODE){
            return true;
        }
        return false;
    }
    //下载完成广播接收者
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for every download-complete broadcast; installApk then checks the file on disk
            // before starting anything.
            installApk();
        }
    };
    /**
     * Must follow setObserver, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void clear(){
        context.unregisterReceiver(receiver);
    }
    //    下载
    public void downloadApk(){
        // With no url, nothing is queued.
        if (url!=null){
            //创建存放路径
            File file = new File(Environment.getExternalStorageDirectory().getPath()+"/示例旅行/apk");
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }else {
                if (!file.exists()){
                    file.mkdir();
                }
            }
            String apkName = "示例旅行."+version+".apk";
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Same subfolder and name that installApk rebuilds, e.g. version 3 gives 示例旅行.3.apk.
            request.setDestinationInExternalPublicDir("/示例旅行/apk",apkName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setTitle("示例旅行");
            downloadManager.enqueue(request);
        }
    }

    public void setObserver(){
        IntentFilter intentFilter  = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(receiver,intentFilter);
    }
    //下载完成自动安装
    public void installApk(){
        String apkName = "示例旅行."+version+".apk";
        final  String path = Environment.getExternalStorageDirectory().getPath()+"/示例旅行/apk";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path,apkName);
        // The installer starts only if the file exists and hasSameSignature accepts it.
        if (file.exists() && hasSameSignature(file)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
            context.startActivity(intent);
        }

    }

    /**
     * Rejects an unreadable archive, a different package name or missing signatures, then compares
     * the archive's signatures with the installed app's signatures element by element and in
     * order.
     */
    private boolean hasSameSignature(File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, it counts as a mismatch.
            return false;
        }
    }
}
