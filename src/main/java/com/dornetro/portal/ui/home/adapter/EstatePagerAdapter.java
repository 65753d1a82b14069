/*
 * Supplies ViewPager pages from a list of PageView objects. Each page's view doubles as the key
 * returned by instantiateItem and checked in isViewFromObject. Because getItemPosition reports
 * every page gone, each removal or refresh rebuilds all pages.
 */
package com.dornetro.portal.ui.home.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dornetro.portal.ui.widget.PageView;

import java.util.ArrayList;
import java.util.List;

public class EstatePagerAdapter extends PagerAdapter {

    private List<PageView> mEstatePageList = new ArrayList<>();

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mEstatePageList.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return mEstatePageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Matches by identity, because instantiateItem returns the page's view itself.
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reports every page as gone, so notifyDataSetChanged rebuilds all of them after a remove
        // or refresh, and destroys the last one when the list is empty.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view must have no parent yet. destroyItem removes it again so it can be re-added
        // later.
        container.addView(mEstatePageList.get(position).getView());
        return mEstatePageList.get(position).getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void removePage(PageView pageView) {
        // Removes the first equal entry. If nothing matches, the list is unchanged but the pages
        // still rebuild.
        mEstatePageList.remove(pageView);
        notifyDataSetChanged();
    }

    public void removePage(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        mEstatePageList.remove(position);
        notifyDataSetChanged();
    }

    public void refresh(List<PageView> pageList) {
        mEstatePageList.clear();
        mEstatePageList.addAll(pageList);
        notifyDataSetChanged();
    }
}
