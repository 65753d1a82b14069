/*
 * Sizes the pager to the height of the page last passed to measureCurrentView, which stores the
 * view and requests a new layout pass.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager as high as its current page: measureCurrentView tells which page that is.
 */
public class AutoFitHeightViewPager extends ViewPager {

    private View mCurrentView;

    public AutoFitHeightViewPager(Context context) {
        super(context);
    }

    public AutoFitHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void measureCurrentView(int position, View view) {
        mCurrentView = view;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCurrentView != null) {
            // The page is measured at the pager's width with no height limit, giving its natural
            // height; with no page set, or a measured height of 0, the pager's own height spec is
            // kept.
            mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = mCurrentView.getMeasuredHeight();
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
