/*
 * Update prompt dialog built from R.layout.dialog_refresh. The caller fills the message with
 * setMsgs and sets the click handler on txt. The caller can also pass its Activity, so that
 * dismissing the dialog restores that window's full opacity.
 */
package lvyou.yxh.com.mylvyou;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import lvyou.yxh.com.mylvyou.base.BaseDialog;

/**
 * 版本更新提示框. txt 是"立即更新"按钮, 点击事件由调用者设置;
 * 关闭时恢复activity窗口的透明度(显示前调用者把它调暗).
 */
public class RefreshDialog extends BaseDialog {
    public TextView txt;
    private TextView msgtxt;
    private Activity activity;

    public RefreshDialog(Context context) {
        super(context);
        wrapContent().setView(R.layout.dialog_refresh);
        txt = getView(R.id.dialog_refresh_txt);
        msgtxt = getView(R.id.dialog_refresh_msg);
    }

    /**
     * Without this, dismiss leaves the activity window's alpha at whatever value the caller set.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    //更新内容
    public void setMsgs(String msgs) {
        msgtxt.setText(msgs);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores alpha to 1 only after the dialog itself is gone, and only for an activity that
        // was passed in.
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }
}
