/*
 * Pages a fixed list of ready-made Views in a ViewPager: each page object is the View itself,
 * added to the container when the page is created and removed when it is destroyed. refresh
 * replaces the list of views.
 */
package com.dornetro.portal.ui.splash;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    private List<View> mGuideViewList = new ArrayList<>();

    @Override
    public int getCount() {
        return mGuideViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page View as the key, so a page matches its key only when
        // they are the same object.
        return (view == o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View guideView = mGuideViewList.get(position);
        // A View can have only one parent, so the same View can be added again only after
        // destroyItem has removed it.
        container.addView(guideView);
        return guideView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mGuideViewList.get(position));
    }

    public void refresh(List<View> list) {
        mGuideViewList.clear();
        mGuideViewList.addAll(list);
        notifyDataSetChanged();
    }
}
