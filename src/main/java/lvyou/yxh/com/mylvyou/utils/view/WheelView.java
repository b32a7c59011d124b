/*
 * Turns a ScrollView into a picker. setItems fills a vertical column with one fixed-height row per
 * item, padded by offset empty rows above and below, so scroll position index*itemHeight centres
 * item index. Scrolling updates the highlighted row continuously. On finger lift a posted task
 * polls the scroll position until it stops, then snaps to the nearest row and notifies the
 * listener. selectedIndex is shared by the scroll callback, the snap task and setSeletion, and
 * refreshItemView colours rows from it.
 */
package lvyou.yxh.com.mylvyou.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 显示 2*offset+1 行, 中间一行为选中项. 手指抬起、滚动停下后对齐到最近的一行并回调.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    /**
     * Number of empty rows on each side. setItems reads it, so it must be set before setItems.
     */
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex = 0;
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    //滚动停下后对齐
    private Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            // Still moving: record the new position and check again in 50ms; two equal readings in
            // a row mean the scroll has stopped.
            if (lastScrollY != getScrollY()) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            int index = indexAt(getScrollY());
            smoothScrollTo(0, index * itemHeight);
            selectedIndex = index;
            refreshItemView();
            // With no items indexAt returns 0, so the size check keeps the listener from reading a
            // missing item.
            if (onWheelViewListener != null && index < items.size()) {
                onWheelViewListener.onSelected(index, items.get(index));
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each row is 40dp; at density 2 that is 80px.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        for (String item : items) {
            views.addView(createView(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        refreshItemView();
        requestLayout();
    }

    public void setSeletion(int position) {
        selectedIndex = position;
        refreshItemView();
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the pending layout, when the rows exist and the view can
                // scroll that far.
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setText(item);
        return tv;
    }

    private int indexAt(int scrollY) {
        // Example with 80px rows: scrollY 130 gives 1.625, which rounds to 2 and is then clamped
        // to the last item.
        int index = Math.round((float) scrollY / itemHeight);
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    //中间一行深色, 其余浅色
    private void refreshItemView() {
        // Child indices include the padding rows, so item selectedIndex sits at child
        // selectedIndex+offset.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex + offset ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 2*offset+1 rows whatever the parent asks; offset 1 with 80px rows
        // gives 240px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        selectedIndex = indexAt(t);
        refreshItemView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            // A fling may still be running, so the snap task waits for it rather than snapping
            // now.
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }
}
