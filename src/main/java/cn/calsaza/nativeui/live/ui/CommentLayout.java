/*
 * A LinearLayout that still fits system window insets but zeroes the top inset first. It gets no
 * padding for the top bar area, while the other sides are handled by the default logic.
 */
package cn.calsaza.nativeui.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CommentLayout extends LinearLayout {


    public CommentLayout(Context context) {
        super(context);
    }

    public CommentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The Rect passed in is changed in place before the superclass applies it.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }
}
