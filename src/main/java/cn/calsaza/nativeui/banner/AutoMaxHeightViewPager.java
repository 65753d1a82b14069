/*
 * Measures each page the pager holds with unlimited height and fixes the pager's own height to the
 * tallest of them.
 */
package cn.calsaza.nativeui.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager as high as its highest page, so pages of different heights fit without clipping.
 */
public class AutoMaxHeightViewPager extends ViewPager {

    public AutoMaxHeightViewPager(Context context) {
        super(context);
    }

    public AutoMaxHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its natural height instead of being held to the
            // height the parent offers.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no pages, or only pages of zero height, the incoming spec is kept, so the normal
        // ViewPager rule applies.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
