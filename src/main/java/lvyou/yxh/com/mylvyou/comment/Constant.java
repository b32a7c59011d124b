/*
 * Holds the directory for downloaded install packages under external storage, resolved once when
 * the class loads.
 */
package lvyou.yxh.com.mylvyou.comment;

import android.os.Environment;

public class Constant {
    //下载的安装包存放目录
    public static final String PATH_APK = Environment.getExternalStorageDirectory().getPath() + "/mylvyou/apk";
}
