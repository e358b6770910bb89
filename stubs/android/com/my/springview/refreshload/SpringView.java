// Stand-in for the pull-to-refresh library's SpringView (not served by Maven Central): pulling its
// content down at the top past the header's height calls onRefresh, pulling it up at the bottom calls
// onLoadmore; the header or footer follows the content in.
package com.my.springview.refreshload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {
    public enum Type { FOLLOW }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private View header, footer;
    private OnFreshListener listener;
    private float downY, dir;
    private final int trigger = (int) (60 * getResources().getDisplayMetrics().density);

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeader(View header) {
        addView(this.header = header, new LayoutParams(LayoutParams.MATCH_PARENT, trigger, Gravity.TOP));
        move(0);
    }

    public void setFooter(View footer) {
        addView(this.footer = footer, new LayoutParams(LayoutParams.MATCH_PARENT, trigger, Gravity.BOTTOM));
        move(0);
    }

    /**
     * This stub ignores the type and always moves header and footer with the content, while the
     * library changes how they move for each type.
     */
    public void setType(Type type) {
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        dir = Math.signum(ev.getY() - downY);
        View content = getChildAt(0);
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > 10 && !content.canScrollVertically((int) -dir);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = dir * Math.max(0, dir * (ev.getY() - downY) / 2);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            move(y);
        } else if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            onFinishFreshAndLoad();
            if (ev.getAction() == MotionEvent.ACTION_UP && listener != null && y >= trigger) listener.onRefresh();
            if (ev.getAction() == MotionEvent.ACTION_UP && listener != null && y <= -trigger) listener.onLoadmore();
        }
        return true;
    }

    private void move(float y) {
        getChildAt(0).setTranslationY(y);
        if (header != null) header.setTranslationY(y - trigger);
        if (footer != null) footer.setTranslationY(y + trigger);
    }

    public void onFinishFreshAndLoad() {
        move(0);
    }
}
