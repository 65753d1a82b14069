package cn.calsaza.nativeui.post.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 实现图片自动高度不截断
 */
public class AutoFitViewPager extends ViewPager {
    private boolean mIsPageCanSlide = true;

    public AutoFitViewPager(Context context) {
        // ViewPager whose height follows the current page and whose swiping can be switched off.
        this(context, null);
    }

    public AutoFitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each page change triggers a new measure pass so the height follows the newly selected
        // page.
        addOnPageChangeListener(new OnPageChangeListener() {
            public void onPageSelected(int position) {
                // requestLayout is required for onMeasure to properly re-set the height
                // when changing between pages of different heights
                requestLayout();
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //No need for implementation
            }

            public void onPageScrollStateChanged(int state) {
                //No need for implementation
            }
        });
    }

    /**
     * Despite the name, true allows sliding and false blocks it.
     */
    public void setIsPageNoSlide(boolean isPageCanSlide) {
        mIsPageCanSlide = isPageCanSlide;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses getCurrentItem() as a child index, which only matches the current page when
        // children sit in page order.
        View child = getChildAt(getCurrentItem());

        if (child != null) {
            // The child is measured with the pager's own height spec, so its measured height is
            // what it asks for under that spec.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // ViewPager is as wide as its parent and as high as its child
        int mWidth = getMeasuredWidth();
        int mHeight = measureHeight(heightMeasureSpec, child);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch event calls performClick(), including moves, so click accessibility handling
        // runs on every event.
        performClick();
        // When sliding is off, touches are not consumed and swipes do nothing.
        return mIsPageCanSlide && super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting keeps child views getting touches while sliding is off.
        return mIsPageCanSlide && super.onInterceptTouchEvent(ev);
    }

    private int measureHeight(int measureSpec, View child) {
        // With no child and an unbounded spec the height stays 0.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the height as a function of the child's height
            int childMeasuredHeight = (child != null) ? child.getMeasuredHeight() : 0;
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST
                result = Math.min(childMeasuredHeight, specSize);
            } else {
                // Be whatever you want
                result = childMeasuredHeight;
            }
        }

        return result;
    }
}
