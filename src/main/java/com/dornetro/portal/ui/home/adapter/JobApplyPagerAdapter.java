/*
 * Pages titled views in a ViewPager, with each PageView supplying both the page title and its
 * content view. instantiateItem adds the view and returns it as the page key, and isViewFromObject
 * matches by identity. Pages can be removed by index or by object, or the whole list replaced, and
 * each change calls notifyDataSetChanged.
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

public class JobApplyPagerAdapter extends PagerAdapter {

    private List<PageView> mJobApplyPageList = new ArrayList<>();

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mJobApplyPageList.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return mJobApplyPageList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // While any pages exist, answering POSITION_NONE makes the ViewPager destroy and recreate
        // every page on each notifyDataSetChanged, so a removal never leaves a view at a shifted
        // position; with no pages the default answer is kept.
        return getCount() > 0 ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mJobApplyPageList.get(position).getView());
        // The returned key must be the same view that was added, since isViewFromObject compares
        // by identity.
        return mJobApplyPageList.get(position).getView();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void removePage(int index) {
        // The int overload removes by index and throws if the index is out of range.
        mJobApplyPageList.remove(index);
        notifyDataSetChanged();
    }

    public void removePage(PageView page) {
        // Removes the first page that equals the argument; if none matches, the list is unchanged
        // but the pager is still notified.
        mJobApplyPageList.remove(page);
        notifyDataSetChanged();
    }

    public void refresh(List<PageView> list) {
        mJobApplyPageList.clear();
        mJobApplyPageList.addAll(list);
        notifyDataSetChanged();
    }
}
