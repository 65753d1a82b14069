package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A home module: a vertical block that shows when the site has the function whose code it names.
 */
public abstract class HomeModuleLayout extends LinearLayout {

    public HomeModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every module stacks its content vertically. Subclasses reach this through their own
        // constructors.
        setOrientation(VERTICAL);
    }

    /** The code of the site function this module belongs to. */
    public abstract String moduleCode();

    /** Shows the "more" link, whose click runs onClick, or hides it when url is empty. */
    protected static void showMore(TextView moreTV, String url, OnClickListener onClick) {
        // When hidden, the link keeps any click handler it had before.
        if (TextUtils.isEmpty(url)) {
            moreTV.setVisibility(GONE);
            return;
        }
        moreTV.setVisibility(VISIBLE);
        moreTV.setOnClickListener(onClick);
    }

    /**
     * Shows the list, or the no-data text in its place when items is null or empty, and says
     * whether the list shows.
     */
    protected static boolean showList(View list, View noDataTV, List<?> items) {
        boolean empty = items == null || items.isEmpty();
        list.setVisibility(empty ? GONE : VISIBLE);
        noDataTV.setVisibility(empty ? VISIBLE : GONE);
        // Callers use the result to skip filling the adapter when there is nothing to show.
        return !empty;
    }
}
