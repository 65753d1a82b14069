/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), which is not served: a layout that
 * holds an activity's content; dragging the content from a tracked edge moves it, and a release
 * past a third of the width (or a fling) closes the activity.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Touches go to ViewDragHelper once attachToActivity sets content; DragCallback captures content
 * from a tracked edge, clamps it that way, tells listeners, and finishes the activity at full
 * width; computeScroll drives the settle after release.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    /**
     * The library's default threshold is 0.3 and can be changed there; here it is a fixed third.
     */
    private static final float FINISH_FRACTION = 1 / 3f;

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View content;
    private boolean enabled = true;
    private int trackedEdges = EDGE_LEFT;
    private int draggingEdge;
    private float scrollPercent;
    private boolean overThreshold;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(trackedEdges);
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        trackedEdges = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** Moves the activity's content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        // No edge shadow or dimming scrim is drawn here, unlike the library.
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enabled && content != null && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || content == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            for (int edge : new int[]{EDGE_LEFT, EDGE_RIGHT}) {
                if ((trackedEdges & edge) != 0 && dragHelper.isEdgeTouched(edge, pointerId)) {
                    draggingEdge = edge;
                    overThreshold = false;
                    for (SwipeListener listener : listeners) {
                        listener.onEdgeTouch(edge);
                    }
                    return child == content;
                }
            }
            return false;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return draggingEdge == EDGE_LEFT ? Math.max(0, Math.min(left, child.getWidth()))
                    : Math.min(0, Math.max(left, -child.getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            scrollPercent = Math.abs((float) left / changedView.getWidth());
            if (scrollPercent >= FINISH_FRACTION && !overThreshold) {
                overThreshold = true;
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            boolean close = scrollPercent > FINISH_FRACTION || (draggingEdge == EDGE_LEFT ? xvel > 0 : xvel < 0)
                    && Math.abs(xvel) > dragHelper.getMinVelocity() * 10;
            int left = close ? (draggingEdge == EDGE_LEFT ? width : -width) : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
