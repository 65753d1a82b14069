/*
 * Lays out keyword tags left to right, wrapping to a new row when the next tag would pass the
 * content width. addTagViewList rebuilds the children. onMeasure sums row heights with the same
 * wrapping rule that onLayout then uses to place each tag, so the two loops must stay in step. A
 * tapped tag reports its SearchKeywords object through the listener.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornetro.portal.R;
import com.dornetro.portal.model.SearchKeywords;

import java.util.ArrayList;
import java.util.List;

/**
 * Search keywords as tags that flow into rows; a tapped tag reports its keyword.
 */
public class SearchFlowLayout extends ViewGroup {

    /**
     * Gap in dp between tags on a row and between rows.
     */
    private static final int SPACING_DP = 8;

    private OnClickSearchTagListener mListener;

    public SearchFlowLayout(Context context) {
        super(context);
    }

    public SearchFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows these keywords, replacing the tags shown; reversed, the last keyword comes first.
     */
    public void addTagViewList(List<SearchKeywords> keywordsList, boolean isReverse) {
        removeAllViews();
        // Copies the list so reversing never reorders the caller's list; an empty list leaves no
        // tags.
        List<SearchKeywords> tags = new ArrayList<>(keywordsList);
        if (isReverse) {
            java.util.Collections.reverse(tags);
        }
        // Tags get 6dp of padding at top and bottom and twice that, 12dp, at the sides.
        int padding = dp(6);
        for (SearchKeywords keywords : tags) {
            TextView tag = new TextView(getContext());
            tag.setText(keywords.getKeyword());
            tag.setTextColor(getResources().getColor(R.color.text_dark));
            tag.setBackgroundResource(R.drawable.bg_category);
            tag.setPadding(padding * 2, padding, padding * 2, padding);
            tag.setOnClickListener(v -> {
                if (mListener != null) mListener.onClickSearchTag(keywords);
            });
            addView(tag);
        }
    }

    /**
     * Converts dp to pixels and truncates the result; at density 1.5, dp(6) gives 9 and dp(8)
     * gives 12.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int spacing = dp(SPACING_DP);
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag may be at most the content width wide and as tall as it needs.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A tag wraps only when it is not first on its row, so a tag wider than the row still
            // gets a row of its own. With content width 300, spacing 8 and widths 120, 120 and
            // 100, x goes 0, 128, 256. Then 256 plus 100 passes 300, so the third tag starts row
            // two.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // No spacing is added after the last row; the width taken is the spec's full size, while
        // the height goes through resolveSize.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int spacing = dp(SPACING_DP);
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface OnClickSearchTagListener {
        void onClickSearchTag(SearchKeywords keywords);
    }

    public void setOnClickSearchTagListener(OnClickSearchTagListener listener) {
        mListener = listener;
    }
}
