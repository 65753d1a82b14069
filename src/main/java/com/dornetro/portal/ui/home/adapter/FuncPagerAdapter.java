/*
 * Pages a set of views built by the caller in a ViewPager. refresh replaces the view list.
 * instantiateItem adds the view at a position to the container and returns that same view as the
 * page key, and isViewFromObject matches pages by identity.
 */
package com.dornetro.portal.ui.home.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FuncPagerAdapter extends PagerAdapter {

    private List<View> mFuncViewList = new ArrayList<>();

    @Override
    public int getCount() {
        return mFuncViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity is enough because the key returned by instantiateItem is the view itself.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can have only one parent, so a listed view must not already be attached elsewhere
        // when its page is created.
        container.addView(mFuncViewList.get(position));
        return mFuncViewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page is the view instantiateItem returned; after a refresh the list may no longer
        // hold it at this position.
        container.removeView((View) object);
    }

    public void refresh(List<View> list) {
        mFuncViewList.clear();
        mFuncViewList.addAll(list);
        notifyDataSetChanged();
    }
}
