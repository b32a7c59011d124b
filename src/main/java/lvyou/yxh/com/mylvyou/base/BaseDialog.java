/*
 * Dialog set up through chained calls. Calls such as bottom, wrapContent, setWidthScale and
 * setDimAmount only record values, and setView then inflates the layout, sets it as content and
 * applies the values to the window in init. Any setting changed after setView has no effect unless
 * init runs again. The single-argument constructor uses the R.style.Dialog theme.
 */
package lvyou.yxh.com.mylvyou.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import lvyou.yxh.com.mylvyou.R;

public class BaseDialog extends Dialog {
    protected View contentView;
    /**
     * Defaults: centred, full width and half dimming. widthScale only matters once wrapContent has
     * been called.
     */
    private int mGravity = Gravity.CENTER;
    private boolean isMatchParent = true;
    private float widthScale = 0.8f;
    private float dimAmount = 0.5f;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context) {
        this(context, R.style.Dialog);
    }

    /**
     * 在dialog内设置布局
     * *
     */
    public BaseDialog setView(int layoutId) {
        contentView = getLayoutInflater().inflate(layoutId, null);
        setContentView(contentView);
        // init reads the fields at this moment, which is why the configuration calls must come
        // before setView.
        init();
        return this;
    }

    /**
     * 设置窗口宽度为包裹内容匹配内容
     * *
     */
    public BaseDialog wrapContent() {
        // The width does not actually wrap the content; init sizes the window to the screen width
        // times widthScale.
        isMatchParent = false;
        return this;
    }

    /**
     * 获取View
     * *
     */
    public <T extends View> T getView(int viewId) {
        // contentView is null until setView has run. The unchecked cast means a wrong view type
        // fails with a ClassCastException where the caller assigns the result.
        View v = contentView.findViewById(viewId);
        return (T) v;
    }

    /**
     * 设置对话框显示在底部
     * *
     */
    public BaseDialog bottom() {
        mGravity = Gravity.BOTTOM;
        return this;
    }

    /**
     * 设置对话框显示在中央
     * *
     */
    public BaseDialog center() {
        mGravity = Gravity.CENTER;
        return this;
    }

    /**
     * 设置显示的动画（当前未生效）*
     */
    public BaseDialog setAnimation(int mAnimation) {
        return this;
    }

    /**
     * 设置对话框所占宽度比例
     * *
     */
    public BaseDialog setWidthScale(float widthScale) {
        this.widthScale = widthScale;
        return this;
    }

    /**
     * 设置背景昏暗
     */
    public BaseDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    protected void init() {
        // A touch outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
        Window dw = getWindow();
        WindowManager.LayoutParams lp = dw.getAttributes();
        if (isMatchParent) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            // Worked example: a 1080 px screen with scale 0.8 gives 864; a 1079 px screen gives
            // 863.2, which the int cast truncates to 863.
            lp.width = (int) (dw.getWindowManager().getDefaultDisplay().getWidth() * widthScale);
        }

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = mGravity;
        lp.dimAmount = dimAmount;
        dw.setAttributes(lp);
    }

    /**
     * 设置多个控件的点击事件
     * *
     */
    public void setOnClickListener(View.OnClickListener listener, int... resIds) {
        // Every id must exist inside contentView, and setView must already have been called.
        for (int resId : resIds) {
            getView(resId).setOnClickListener(listener);
        }
    }
}
