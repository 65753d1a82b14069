/*
 * Stand-in for XRefreshView (com.andview.refreshview), which is not served: a vertical layout
 * with a header above its content. A pull down while the content is at its top (and pull refresh
 * is on) moves the content and shows the header; a release past the header's height starts a
 * refresh, told to the listener, until stopRefresh(). Pull-up loading is not offered here: the
 * app turns it off.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.andview.refreshview.listener.OnBottomLoadMoreTime;

public class XRefreshView extends LinearLayout {

    /** The header's part: how far it is pulled (1 = enough to refresh), and the refresh states. */
    public interface RefreshHeader {
        void onPull(float fraction);

        void onRefreshing();

        void onRefreshFinished();
    }

    public interface OnTopRefreshTime {
        boolean isTop();
    }

    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }
    }

    private View header;
    private int headerHeight;
    private boolean pullRefreshEnable = true;
    private boolean moveHeadWhenDisablePullRefresh = true;
    private OnTopRefreshTime topRefreshTime;
    private SimpleXRefreshListener listener;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean refreshing;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The header view, which should implement RefreshHeader to show the pull. */
    public void setCustomHeaderView(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = Math.max(1, header.getMeasuredHeight());
        setHeaderOffset(0);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /**
     * Pull-up loading cannot be turned on in this stub: the flag is dropped, unlike XRefreshView,
     * where it switches pull-up loading on or off.
     */
    public void setPullLoadEnable(boolean enable) {
    }

    public void setMoveFootWhenDisablePullLoadMore(boolean move) {
    }

    public void setMoveForHorizontal(boolean move) {
    }

    public void setMoveHeadWhenDisablePullRefresh(boolean move) {
        moveHeadWhenDisablePullRefresh = move;
    }

    /**
     * The callback is neither kept nor asked in this stub, while XRefreshView asks it whether the
     * content is at its bottom before a pull-up loads more.
     */
    public void setOnBottomLoadMoreTime(OnBottomLoadMoreTime bottomLoadMoreTime) {
    }

    public void setOnTopRefreshTime(OnTopRefreshTime topRefreshTime) {
        this.topRefreshTime = topRefreshTime;
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (header instanceof RefreshHeader) {
            ((RefreshHeader) header).onRefreshFinished();
        }
        setHeaderOffset(0);
    }

    private boolean canPull() {
        return !refreshing && header != null && (pullRefreshEnable || moveHeadWhenDisablePullRefresh)
                && (topRefreshTime == null || topRefreshTime.isTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && event.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            // No child took the touch, so the pull is watched here.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = event.getY();
                return canPull() || super.onTouchEvent(event);
            }
            if (event.getActionMasked() != MotionEvent.ACTION_MOVE || event.getY() - downY <= touchSlop || !canPull()) {
                return super.onTouchEvent(event);
            }
            dragging = true;
        }
        float pulled = Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderOffset((int) pulled);
                if (header instanceof RefreshHeader) {
                    ((RefreshHeader) header).onPull(pulled / headerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pullRefreshEnable && pulled >= headerHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    setHeaderOffset(headerHeight);
                    if (header instanceof RefreshHeader) {
                        ((RefreshHeader) header).onRefreshing();
                    }
                    if (listener != null) {
                        listener.onRefresh(true);
                    }
                } else {
                    setHeaderOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    /** Shows that much of the header above the content. */
    private void setHeaderOffset(int offset) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.topMargin = offset - headerHeight;
        header.setLayoutParams(params);
    }
}
