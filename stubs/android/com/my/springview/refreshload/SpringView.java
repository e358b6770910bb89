// Stand-in for the pull-to-refresh library's SpringView (not served by Maven Central): pulling its
// content down past the header's height at the top calls onRefresh, pulling it up at the bottom calls
// onLoadmore; the header or footer follows the content while pulling.
package com.my.springview.refreshload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {
    public enum Type { OVERLAP, FOLLOW }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private View header, footer;
    private OnFreshListener listener;
    private Type type = Type.FOLLOW;
    private float downY, offset;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeader(View header) {
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, trigger(), Gravity.TOP));
        header.setVisibility(INVISIBLE);
    }

    public void setFooter(View footer) {
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, trigger(), Gravity.BOTTOM));
        footer.setVisibility(INVISIBLE);
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    private int trigger() {
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        float dy = ev.getY() - downY;
        return ev.getAction() == MotionEvent.ACTION_MOVE && (dy > 10 && !content().canScrollVertically(-1)
                || dy < -10 && !content().canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                move((ev.getY() - downY) / 2);
                return true;
            case MotionEvent.ACTION_UP:
                float pulled = offset;
                onFinishFreshAndLoad();
                if (listener != null && pulled >= trigger()) listener.onRefresh();
                else if (listener != null && pulled <= -trigger()) listener.onLoadmore();
                return true;
            default:
                onFinishFreshAndLoad();
                return true;
        }
    }

    private void move(float y) {
        offset = y;
        content().setTranslationY(y);
        View edge = y > 0 ? header : footer;
        if (edge == null) return;
        edge.setVisibility(VISIBLE);
        edge.setTranslationY(type == Type.FOLLOW ? y + (y > 0 ? -trigger() : trigger()) : 0);
    }

    public void onFinishFreshAndLoad() {
        offset = 0;
        content().setTranslationY(0);
        if (header != null) header.setVisibility(INVISIBLE);
        if (footer != null) footer.setVisibility(INVISIBLE);
    }
}
