package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A home module: a vertical block that shows when the site has the function whose code it names.
 */
public abstract class HomeModuleLayout extends LinearLayout {

    public HomeModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** The code of the site function this module belongs to. */
    public abstract String moduleCode();
}
