/*
 * Receives the outcome of one download: the finished file, a failure, or percent progress.
 */
package lvyou.yxh.com.mylvyou.callback;

import java.io.File;

public interface DownloadCallback {
    void onSuccessful(File file);

    void onFail();

    void onProgress(int progress);

}
