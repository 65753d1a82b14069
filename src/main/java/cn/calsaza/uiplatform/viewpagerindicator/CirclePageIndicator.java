/*
 * Draws a centred row of filled circles, one for each adapter page of an attached ViewPager, and
 * paints the circle at the current index in a second colour. setViewPager registers this view as
 * the pager's page-change listener and copies its current item. Later, onPageSelected updates the
 * index and redraws. Size comes from the radius and the page count, read on each measure and draw,
 * so nothing shows until a pager with an adapter is attached.
 */
package cn.calsaza.uiplatform.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dornetro.portal.R;

/**
 * A row of dots under a ViewPager, one for each page, the current page's filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;
    /**
     * Circle radius in pixels; circle centres sit four radii apart.
     */
    private float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * context.getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(ContextCompat.getColor(context, R.color.indicator_page));
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(ContextCompat.getColor(context, R.color.indicator_current));
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops it from moving this indicator's index after a
        // switch.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        // Zero without a pager or adapter, so onMeasure sizes only the padding and onDraw draws
        // nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Count diameters plus count-1 gaps of one diameter each: with 3 pages and radius 6, 36 +
        // 24 = 60 px, plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float step = radius * 4;
        float rowWidth = (count - 1) * step;
        // Centres the row of circle centres: for width 100, 3 pages and radius 6, step is 24,
        // rowWidth is 48 and the first centre is at 26.
        float startX = (getWidth() - rowWidth) / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, centerY, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
