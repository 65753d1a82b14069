/*
 * Serves prebuilt page views to a ViewPager. refresh replaces the stored views, instantiateItem
 * attaches the view at a position and returns that same view as the page key, isViewFromObject
 * therefore compares by identity, and destroyItem only detaches the view, leaving it in the list
 * to be added again.
 */
package cn.calsaza.nativeui.post.face;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc PagerAdapter
 *
 */

class FacePagerAdapter extends PagerAdapter {

    private final List<View> mFaceViewList = new ArrayList<>();

    @Override
    public int getCount() {
        return mFaceViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mFaceViewList.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mFaceViewList.get(position));
        return mFaceViewList.get(position);
    }

    public void refresh(List<View> pageFaceViewList) {
        mFaceViewList.clear();
        mFaceViewList.addAll(pageFaceViewList);
        notifyDataSetChanged();
    }
}
