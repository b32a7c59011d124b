/*
 * Keeps one process-wide instance tied to the application context for making folders under the
 * app's external files directory. It also builds view intents whose MIME type comes from the
 * file's extension.
 */
package lvyou.yxh.com.mylvyou.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

//文件工具
public class FileUitlity {
    private static FileUitlity fileUitlity;
    private Context context;

    private FileUitlity(Context context) {
        // The application context is kept so the shared instance does not hold on to whichever
        // activity was passed in first.
        this.context = context.getApplicationContext();
    }

    public static FileUitlity getInstance(Context context) {
        if (fileUitlity == null) {
            fileUitlity = new FileUitlity(context);
        }
        return fileUitlity;
    }

    //在应用的外部存储目录下建文件夹, 返回该文件夹
    public File makeDir(String dirName) {
        File dir = new File(context.getExternalFilesDir(null), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    //按扩展名打开文件 (安装包交给安装器)
    public static Intent openFile(Context context, File file) {
        String name = file.getName();
        // Takes the text after the last dot and lowercases it: "Map.PNG" gives "png". A name with
        // no dot yields the whole name.
        String end = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        String type;
        if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
            if (type == null) {
                type = "*/*";
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed when the caller's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type);
        return intent;
    }
}
