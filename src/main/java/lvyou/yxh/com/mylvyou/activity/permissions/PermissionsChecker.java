/*
 * Checks the current grant state of runtime permissions against the application context.
 */
package lvyou.yxh.com.mylvyou.activity.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限的工具类
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Holding the application context means the checker never keeps an Activity alive.
        mContext = context.getApplicationContext();
    }

    // 判断权限集合, 缺少任一权限时返回true
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission. An empty argument list returns false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
