/*
 * Serves pre-built pages to a ViewPager. The page count comes from the tab names, and each
 * position shows the view at the same index, so the view list needs at least as many entries.
 * instantiateItem returns the view itself as the page key. That is why isViewFromObject compares
 * identity and destroyItem removes that same view.
 */
package cn.calsaza.nativeui.post.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class RecordViewPagerAdapter extends PagerAdapter {
    private final String[] mTabNames;
    private final List<View> mViewList;

    RecordViewPagerAdapter(String[] tabNames, List<View> viewList) {
        this.mViewList = viewList;
        this.mTabNames = tabNames;
    }

    @Override
    public int getCount() {
        return mTabNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabNames[position];

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
