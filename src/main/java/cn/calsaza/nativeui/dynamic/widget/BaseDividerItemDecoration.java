package cn.calsaza.nativeui.dynamic.widget;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

/**
 * What the horizontal and vertical dividers share: a paint (solid, or dashed) and the margins
 * at the ends of each line, or a blank space instead of a line.
 */
abstract class BaseDividerItemDecoration extends RecyclerView.ItemDecoration {

    final Paint mPaint;
    final int mStartMargin;
    final int mEndMargin;
    final int mSpace;

    BaseDividerItemDecoration(Builder<?> builder) {
        mPaint = builder.paint;
        mStartMargin = builder.startMargin;
        mEndMargin = builder.endMargin;
        mSpace = builder.space;
    }

    /** The line's thickness, or the blank space when there is no line. */
    int size() {
        // A positive space wins over the line. Otherwise the stroke width is used, rounded down
        // but at least 1: 0.5 gives 1, and 2.7 gives 2.
        return mSpace > 0 ? mSpace : Math.max(1, (int) mPaint.getStrokeWidth());
    }

    /**
     * Each setter returns B, the concrete builder, so chained calls keep the subclass's methods;
     * the unchecked cast holds while each subclass passes itself as B.
     */
    @SuppressWarnings("unchecked")
    abstract static class Builder<B extends Builder<B>> {
        /**
         * Starts as a solid 1-pixel paint; paint() and dash() replace it whole, so the later call
         * wins.
         */
        private Paint paint = new Paint();
        private int startMargin;
        private int endMargin;
        private int space;

        Builder(Context context) {
            paint.setStrokeWidth(1);
        }

        public B margin(int startMargin, int endMargin) {
            this.startMargin = startMargin;
            this.endMargin = endMargin;
            return (B) this;
        }

        public B paint(Paint paint) {
            this.paint = paint;
            return (B) this;
        }

        /** Blank space of the given pixels between items, with no line. */
        public B space(int space) {
            this.space = space;
            return (B) this;
        }

        /** A dashed line: its width, colour and the lengths of dashes and gaps. */
        public B dash(int width, int color, float[] intervals) {
            // A fresh paint, so a paint passed in earlier is left untouched.
            paint = new Paint();
            paint.setStrokeWidth(width);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            // Phase 0 starts the pattern at the line's start; {8, 4} draws 8 on and 4 off.
            paint.setPathEffect(new DashPathEffect(intervals, 0));
            return (B) this;
        }
    }
}
