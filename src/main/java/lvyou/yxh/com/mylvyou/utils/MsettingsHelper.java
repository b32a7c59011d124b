/*
 * Hides an activity's title bar by requesting the no-title window feature.
 */
package lvyou.yxh.com.mylvyou.utils;

import android.app.Activity;
import android.view.Window;

public class MsettingsHelper {
    //隐藏标题栏, 须在 setContentView 之前调用
    public static void setHideTitleBar(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
