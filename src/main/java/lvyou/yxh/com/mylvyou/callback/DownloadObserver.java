/*
 * Reacts to each content change by querying the system DownloadManager for the one download whose
 * id was passed to setReference, and turns its status into DownloadCallback calls. A running
 * download reports a whole percent once its total size is known, a failed one or a finished one
 * without a local path reports onFail, and a finished one with a path reports its File.
 * setReference must be called before changes arrive, since until then the query filters on id 0.
 */
package lvyou.yxh.com.mylvyou.callback;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public class DownloadObserver extends ContentObserver {

    private Context mContext;
    private long mReference;
    /**
     * Set after the first success report so repeated notifications for a finished download do not
     * call onSuccessful again; nothing resets it, so each instance reports at most one success.
     */
    private boolean isSuccessful;
    private DownloadCallback downloadCallback;

    public DownloadObserver(Handler handler, Context context, DownloadCallback downloadCallback) {
        super(handler);
        mContext = context;
        this.downloadCallback = downloadCallback;
    }

    /**
     * The id stored here is the only filter onChange uses, so each instance follows a single
     * download.
     */
    public void setReference(long reference) {
        mReference = reference;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.e(">>>>>>>", "|||||||||");
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mReference);
        DownloadManager mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = mDownloadManager.query(query);
        // moveToFirst is false when no row matches the id, for example after the download was
        // removed; then only the log line runs and no callback fires.
        if (cursor != null && cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            Log.e(">>>>>>>", "||" + status);
            switch (status) {
                case DownloadManager.STATUS_RUNNING:
                    long bytes_so_far = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long total_size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    Log.e(">>>>>>>Download_run", bytes_so_far + "||" + total_size + "||>>" + bytes_so_far / (float) total_size * 100f);
                    // Float division avoids integer division yielding 0 before completion. The int
                    // cast then truncates, for example 512 of 2048 bytes gives 25. The total is -1
                    // until the server reports it: no percent then.
                    if (total_size > 0)
                        downloadCallback.onProgress((int) (bytes_so_far / (float) total_size * 100f));
                    break;
                // Paused downloads are only logged; the callback hears nothing until the status
                // changes again.
                case DownloadManager.STATUS_PAUSED:
                    Log.e(">>>>>>>SUCCESSFUL", "下载等待重试或恢复？");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //下载完成
                    Log.e(">>>>>>>SUCCESSFUL", "完成？");
                    int uriLocak = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String filePath = cursor.getString(uriLocak);
                    // Reports failure, then closes the cursor and returns early, so the close at
                    // the end of the method is skipped on this path and the cursor is not closed
                    // twice.
                    if (filePath == null) {
                        downloadCallback.onFail();
                        cursor.close();
                        return;
                    }
                    // report the finished file only once
                    if (!isSuccessful) {
                        try {
                            // The local path is a URI string, so it is parsed into a URI before
                            // building the File; a syntax error is only printed, and isSuccessful
                            // is still set, so no callback is made for that download.
                            downloadCallback.onSuccessful(new File(new URI(filePath)));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        isSuccessful = true;
                    }
                    break;
                // No flag guards this case, so every notification that finds the failed status
                // calls onFail again.
                case DownloadManager.STATUS_FAILED:
                    downloadCallback.onFail();
                    break;
            }
        }else{
            Log.e(">>>>>>>", "||cursor是空的");
        }
        // Closes the cursor on every path that did not already return above, including a cursor
        // with no rows.
        if (cursor != null) {
            cursor.close();
        }
    }
}
