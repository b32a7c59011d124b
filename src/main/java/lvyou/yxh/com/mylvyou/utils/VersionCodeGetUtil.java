/*
 * Reads this app's version code from the package manager once, when the class is first loaded.
 */
package lvyou.yxh.com.mylvyou.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import lvyou.yxh.com.mylvyou.MyApplication;

public class VersionCodeGetUtil {
    //本应用的 versionCode (清单中为 1)
    public static final int VERSIONCODE = getVersionCode();

    private static int getVersionCode() {
        Context context = MyApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 1 if the package lookup fails.
            return 1;
        }
    }
}
