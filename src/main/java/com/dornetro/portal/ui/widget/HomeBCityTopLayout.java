/*
 * Reuses skin A's city headline layout under a skin B name; both shorter constructors chain to the
 * three-argument one, with null attributes and style 0.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * Skin B's city headlines: the same flipping headlines as skin A's.
 */
public class HomeBCityTopLayout extends HomeACityTopLayout {

    public HomeBCityTopLayout(Context context) {
        this(context, null);
    }

    public HomeBCityTopLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBCityTopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
