package com.dornetro.portal.ui.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a caller-supplied list of ready-made views; each page is the view itself, so pages
 * are never inflated here and the same view object comes back on every instantiate.
 */
public class BannerPagerAdapter extends PagerAdapter {

    // 存放用来实现轮播图的 view
    private List<View> mAdvViewList = new ArrayList<>();

    @Override
    public int getCount() {
        return mAdvViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        //这样写：在notifyDataSetChanged()中会去遍历所有和刷新（先销毁，再创建）
        if (getCount() > 0) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page,
            // so a refresh with new views always takes effect; with an empty list the default
            // position is used.
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mAdvViewList.get(position);
        // 特别注意：
        // addView(view) 如果 view 已经存在某个 viewGroup ，则需要先移除 view
        // 不然会报错：  The specified child already has a parent.
        //  You must call removeView() on the child's parent first.
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view may still be attached from an earlier instantiate or refresh, and addView on a
        // child that has a parent throws, so detach it first.
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is the object instantiateItem returned; after a refresh the list may no longer
        // hold it at this position.
        container.removeView((View) object);
    }

    /**
     * 刷新 轮播图片的数据
     *
     * @param imageViewList 轮播图片
     */
    public void refresh(List<View> imageViewList) {
        // Copies the items into the adapter's own list, so later changes to the caller's list do
        // not show until the next refresh.
        mAdvViewList.clear();
        mAdvViewList.addAll(imageViewList);
        notifyDataSetChanged();
    }
}
