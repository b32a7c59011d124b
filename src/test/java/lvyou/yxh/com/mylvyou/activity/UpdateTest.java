/*
 * Drives MainActivity's update flow against the stub backend under Robolectric. A server version
 * above the app's own raises a RefreshDialog, and tapping it enqueues a DownloadManager request.
 * Status changes pushed through the content resolver then move the progress bar, open the
 * installer or show a failure toast. startDownload fills the activity and download fields that
 * report relies on, so the first two tests must call it before any report. The last test checks
 * that an equal version or an empty one raises no dialog.
 */
package lvyou.yxh.com.mylvyou.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import lvyou.yxh.com.mylvyou.R;
import lvyou.yxh.com.mylvyou.RefreshDialog;
import lvyou.yxh.com.mylvyou.TestSupport;
import lvyou.yxh.com.mylvyou.comment.Constant;

import okhttp3.Dispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Expected for version "2": the file name at its end must also be the name of the destination
     * file under Constant.PATH_APK.
     */
    private static final String URL = "http://www.travel-service.example/apk/travel-app-2.apk";
    private BackendServer backend;
    private MainActivity activity;
    private ShadowDownloadManager.ShadowRequest download;

    @Before
    public void setUp() {
        // Each test starts from the data file's state; the tests below edit that data only while
        // holding the backend's lock.
        backend = TestSupport.reset();
    }

    /** Server announces version 2: dialog, tap update, download enqueued; the observer follows it. */
    private void startDownload() {
        synchronized (backend) {
            // "2" is above the app's own version, and that is what makes the update dialog appear.
            backend.data().getAsJsonObject("version").addProperty("android_content", "2");
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version check answers asynchronously, so the test polls for the dialog instead of
        // asserting at once.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RefreshDialog));
        RefreshDialog refresh = (RefreshDialog) ShadowDialog.getLatestDialog();
        // While the update dialog shows, the activity window is dimmed to alpha 0.3.
        assertEquals(0.3f, activity.getWindow().getAttributes().alpha, 0.001f);
        assertTrue(Host.texts(refresh.getWindow().getDecorView()).contains("1. 新增线路搜索\n2. 修复已知问题"));
        // Tapping the dialog's txt view starts the download, and exactly one request must follow.
        refresh.txt.performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        assertEquals(1, shadow.getRequestCount());
        // The ShadowRequest is kept so report can later set its status and sizes.
        download = Shadow.extract(shadow.getRequest(0));
        assertEquals(URL, download.getUri().toString());
        assertEquals(Uri.fromFile(new File(Constant.PATH_APK, "travel-app-2.apk")), download.getDestination());
    }

    /**
     * Sets the status on the fake request and notifies the URI of download 0, which makes the
     * registered observer query again. It then idles the main looper so the observer's callbacks
     * have run before the caller asserts.
     */
    private void report(int status) {
        download.setStatus(status);
        activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/0"), null);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void downloadsTheAnnouncedVersionWithProgressAndOpensTheInstaller() {
        startDownload();
        Dialog progressDialog = ShadowDialog.getLatestDialog();
        ProgressBar bar = progressDialog.findViewById(R.id.progressbar);
        assertTrue(progressDialog.isShowing());
        // Back is swallowed while the download runs
        progressDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        progressDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(progressDialog.isShowing());

        // 2047 of 4096 is 49.97 percent; the bar must show 49, so the percent is truncated, not
        // rounded to 50.
        download.setBytesSoFar(2047);
        download.setTotalSize(4096);
        report(DownloadManager.STATUS_RUNNING);
        assertEquals(49, bar.getProgress());
        assertFalse(activity.isFinishing());

        // Success must open the package installer on the same file the request was told to write,
        // and then finish the activity.
        report(DownloadManager.STATUS_SUCCESSFUL);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(download.getDestination(), install.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedDownloadSaysSoAndCloses() {
        startDownload();
        // A failure shows the error toast, starts nothing and still closes the activity.
        report(DownloadManager.STATUS_FAILED);
        assertEquals("文件下载出错", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noDialogWhenTheServerVersionIsNotAboveTheApps() {
        // the data file announces "1", the manifest's versionCode
        Robolectric.buildActivity(MainActivity.class).setup();
        // The Dispatcher counts of OkHttpUtils' client reach zero only once the version request
        // has finished; only then does idling the looper make "no dialog" a real result rather
        // than an early one.
        Dispatcher http = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        assertTrue(Host.waitFor(() -> http.runningCallsCount() + http.queuedCallsCount() == 0));
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RefreshDialog);
        // an empty version is no number: no update either
        synchronized (backend) {
            backend.data().getAsJsonObject("version").addProperty("android_content", "");
        }
        // A fresh MainActivity is built so the version check runs again against the emptied value.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.waitFor(() -> http.runningCallsCount() + http.queuedCallsCount() == 0));
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RefreshDialog);
    }
}
