/*
 * Tests DownloadObserver on its own. A DownloadManager subclass answers every query with the row
 * field, and a ContextWrapper hands that manager out as the download service. The callback records
 * each call as a string in calls, so a test compares the whole order of calls with one list.
 * report builds a one-row cursor and calls onChange directly, so the observer reads exactly the
 * row given.
 */
package lvyou.yxh.com.mylvyou.callback;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The observer's reading of a download row, through a DownloadManager that answers the row given. */
@RunWith(RobolectricTestRunner.class)
public class DownloadObserverTest {
    private final List<String> calls = new ArrayList<>();
    private MatrixCursor row;
    private DownloadObserver observer;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // query ignores the Query it is given and returns whatever cursor report set last.
        final DownloadManager manager = new DownloadManager(app) {
            @Override
            public Cursor query(Query query) {
                return row;
            }
        };
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Only the download service is replaced; every other service name still goes to
                // the application context.
                return DOWNLOAD_SERVICE.equals(name) ? manager : super.getSystemService(name);
            }
        };
        // Success is recorded as "ok " plus the file path, failure as "fail", and progress as the
        // bare number.
        observer = new DownloadObserver(new Handler(), context, new DownloadCallback() {
            public void onSuccessful(File file) {
                calls.add("ok " + file.getPath());
            }

            public void onFail() {
                calls.add("fail");
            }

            public void onProgress(int progress) {
                calls.add("" + progress);
            }
        });
    }

    private void report(int status, long bytes, long total, String localUri) {
        // A new cursor for each report, so each onChange reads a fresh row with just these four
        // columns.
        row = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                DownloadManager.COLUMN_LOCAL_URI});
        row.addRow(new Object[]{status, bytes, total, localUri});
        observer.onChange(false);
    }

    @Test
    public void progressIsTheTruncatedPercentAndTheFileIsReportedOnce() {
        // 1023 of 2048 is 49.95 percent, reported as 49. The paused row adds no entry, and 2048 of
        // 2048 gives 100. The first success gives the file path taken from the file URI, and the
        // repeated success adds nothing.
        report(DownloadManager.STATUS_RUNNING, 1023, 2048, null);
        report(DownloadManager.STATUS_PAUSED, 1023, 2048, null);
        report(DownloadManager.STATUS_RUNNING, 2048, 2048, null);
        report(DownloadManager.STATUS_SUCCESSFUL, 2048, 2048, "file:///sdcard/apk/a.apk");
        report(DownloadManager.STATUS_SUCCESSFUL, 2048, 2048, "file:///sdcard/apk/a.apk");
        assertEquals(asList("49", "100", "ok /sdcard/apk/a.apk"), calls);
    }

    @Test
    public void aFailedDownloadOrASuccessWithoutALocalFileFails() {
        // A failed row and a successful row with a null local URI both end in onFail.
        report(DownloadManager.STATUS_FAILED, 0, 2048, null);
        report(DownloadManager.STATUS_SUCCESSFUL, 2048, 2048, null);
        assertEquals(asList("fail", "fail"), calls);
    }
}
