package cn.calsaza.nativeui.banner;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A pager scroller whose page change takes a set time, so the banner glides between adverts.
 */
public class BannerScroller extends Scroller {

    private int mScrollDuration = 250;

    public BannerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the pager asks for is ignored. Every page change takes mScrollDuration,
        // which is 250 ms unless set.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
