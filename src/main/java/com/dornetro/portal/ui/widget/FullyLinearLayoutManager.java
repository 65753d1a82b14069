package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A linear layout manager that measures its list whole, for lists inside the home page's scroll
 * view.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // Auto-measure lets a wrap_content RecyclerView lay out and size to all of its rows.
        setAutoMeasureEnabled(true);
    }
}
