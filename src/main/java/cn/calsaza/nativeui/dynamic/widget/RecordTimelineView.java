package cn.calsaza.nativeui.dynamic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording timeline: the finished clips and the clip being recorded as bars along the
 * maximum duration, a mark at the minimum duration, and the last clip in the selected colour once
 * selectLast marks it for deletion.
 */
public class RecordTimelineView extends View {

    private final List<Integer> mClipDurations = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDurationColor;
    private int mSelectColor;
    private int mOffsetColor;
    private int mBackgroundColor;
    private int mMaxDuration = 1;
    private int mMinDuration;
    private int mCurrentDuration;
    private boolean mIsLastSelected;

    public RecordTimelineView(Context context) {
        super(context);
    }

    public RecordTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colour resources of the clips, the selected clip, the minimum mark and the empty track.
     */
    public void setColor(int durationColor, int selectColor, int offsetColor, int backgroundColor) {
        mDurationColor = ContextCompat.getColor(getContext(), durationColor);
        mSelectColor = ContextCompat.getColor(getContext(), selectColor);
        mOffsetColor = ContextCompat.getColor(getContext(), offsetColor);
        mBackgroundColor = ContextCompat.getColor(getContext(), backgroundColor);
        invalidate();
    }

    public void setMaxDuration(int maxDuration) {
        mMaxDuration = Math.max(1, maxDuration);
    }

    public void setMinDuration(int minDuration) {
        mMinDuration = minDuration;
    }

    /**
     * The length of the clip being recorded, in milliseconds.
     */
    public void setDuration(int duration) {
        mCurrentDuration = duration;
        mIsLastSelected = false;
        invalidate();
    }

    /**
     * Keeps the clip being recorded as a finished clip.
     */
    public void clipComplete() {
        mClipDurations.add(mCurrentDuration);
        mCurrentDuration = 0;
        invalidate();
    }

    public void selectLast() {
        mIsLastSelected = !mClipDurations.isEmpty();
        invalidate();
    }

    public void deleteLast() {
        if (!mClipDurations.isEmpty()) {
            mClipDurations.remove(mClipDurations.size() - 1);
        }
        mIsLastSelected = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        mPaint.setColor(mBackgroundColor);
        canvas.drawRect(0, 0, width, height, mPaint);

        float x = 0;
        for (int i = 0; i < mClipDurations.size(); i++) {
            float end = x + width * mClipDurations.get(i) / (float) mMaxDuration;
            mPaint.setColor(mIsLastSelected && i == mClipDurations.size() - 1 ? mSelectColor : mDurationColor);
            canvas.drawRect(x, 0, end - 2, height, mPaint);
            x = end;
        }
        mPaint.setColor(mDurationColor);
        canvas.drawRect(x, 0, x + width * mCurrentDuration / (float) mMaxDuration, height, mPaint);

        float minX = width * mMinDuration / (float) mMaxDuration;
        mPaint.setColor(mOffsetColor);
        canvas.drawRect(minX, 0, minX + 2, height, mPaint);
    }
}
