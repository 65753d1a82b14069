/*
 * Forwards the scroll view's scroll changes and window focus changes to at most one listener each,
 * after the base class has handled them. A setter replaces the previous listener, and null turns
 * forwarding off.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The home page's scroll view, which tells its scrolling and whether the window has focus, so
 * that the modules coming into sight can refresh.
 */
public class HomeNestedScrollView extends NestedScrollView {

    public interface OnPageScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface OnWindowFocusChangeListener {
        void onWindowFocusChanged(boolean hasFocus);
    }

    private OnPageScrollChangedListener mScrollListener;
    private OnWindowFocusChangeListener mFocusListener;

    public HomeNestedScrollView(Context context) {
        super(context);
    }

    public HomeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageScrollChangedListener(OnPageScrollChangedListener listener) {
        mScrollListener = listener;
    }

    public void setOnWindowFocusChangeListener(OnWindowFocusChangeListener listener) {
        mFocusListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The values come straight from the base callback: l and t are the new scroll offsets,
        // oldl and oldt the previous ones.
        if (mScrollListener != null) mScrollListener.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The flag is passed as is: true when the window gained focus, false when it lost it.
        if (mFocusListener != null) mFocusListener.onWindowFocusChanged(hasWindowFocus);
    }
}
