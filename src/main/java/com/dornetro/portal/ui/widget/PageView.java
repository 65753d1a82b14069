/*
 * Pairs a tab title with the view shown for it; JobApplyLayout builds one per pager page.
 */
package com.dornetro.portal.ui.widget;

import android.view.View;

/**
 * One titled page of a module's pager.
 */
public class PageView {

    private final String mTitle;
    private final View mView;

    public PageView(String title, View view) {
        mTitle = title;
        mView = view;
    }

    public String getTitle() {
        return mTitle;
    }

    public View getView() {
        return mView;
    }
}
