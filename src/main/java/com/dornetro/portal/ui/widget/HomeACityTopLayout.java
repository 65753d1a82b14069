/*
 * Shows a rotating news ticker. Items are grouped in pairs, HomeCityTopPresenter builds one view
 * per pair, and a ViewFlipper cycles through those views. A tap on an item passes its URL to
 * OnClickCityTopListener. moduleCode reports this module to the HomeModuleLayout base as
 * "article".
 */
package com.dornetro.portal.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import com.dornetro.portal.R;
import com.dornetro.portal.model.CityTopInfo;
import com.dornetro.portal.ui.home.HomeCityTopPresenter;

import java.util.List;

/**
 * 市民快播模块
 */
public class HomeACityTopLayout extends HomeModuleLayout {

    private final String TAG = HomeACityTopLayout.class.getSimpleName();

    private Context mContext;
    private ViewFlipper mCityTopFlipper;

    public HomeACityTopLayout(Context context) {
        this(context, null);
    }

    public HomeACityTopLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeACityTopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_a_city_top, this);

        mCityTopFlipper = rootView.findViewById(R.id.flipper_city_top);
        // Flipping starts only in refreshCityTopFlipper, after the views have been added.
        mCityTopFlipper.setAutoStart(false);
        // Each view stays on screen for 2000 ms before the next flip.
        mCityTopFlipper.setFlipInterval(2000);
    }

    @Override
    public String moduleCode() {
        return "article";   //新闻资讯
    }

    /**
     * Rebuilds the flipper from the list; a null or empty list hides the module and clears its old
     * views. Existing views are stopped and removed first, so each call replaces the content
     * rather than adding to it. With 5 items the loop makes 3 views: (0, 1), (2, 3) and (4, null).
     */
    public void refreshCityTopFlipper(Activity activity, List<CityTopInfo> cityTopList) {
        if (cityTopList == null || cityTopList.isEmpty()) {
            //清空数据
            setVisibility(View.GONE);
            mCityTopFlipper.stopFlipping();
            mCityTopFlipper.removeAllViews();
            mCityTopFlipper.removeAllViewsInLayout();
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        //刷新数据
        HomeCityTopPresenter mCityTopPresenter;
        CityTopInfo mCityTopInfoLeft;
        CityTopInfo mCityTopInfoRight;
        mCityTopFlipper.stopFlipping();
        mCityTopFlipper.removeAllViews();
        mCityTopFlipper.removeAllViewsInLayout();

        for (int i = 0; i < cityTopList.size(); i += 2) {
            mCityTopInfoLeft = cityTopList.get(i);
            mCityTopInfoRight = null;

            // The right item stays null when the count is odd and i is the last index.
            if ((i + 1) < cityTopList.size()) {
                mCityTopInfoRight = cityTopList.get(i + 1);
            }

            //设置市民快播View视图
            mCityTopPresenter = new HomeCityTopPresenter();
            mCityTopPresenter.setOnClickCityTopListener(cityTopInfo -> {
                // The listener is read at tap time; while it is null, taps are dropped.
                if (mOnClickCityTopListener != null) {
                    mOnClickCityTopListener.onClickCityTop(cityTopInfo.getUrl());
                }
            });
            //加载市民快播功能模块的View
            View cityTopView = mCityTopPresenter.getView(activity, mCityTopInfoLeft, mCityTopInfoRight);
            mCityTopFlipper.addView(cityTopView);
        }

        // Flipping restarts once all the new views are in place.
        mCityTopFlipper.startFlipping();

    }

    /**
     * 市民快播View
     */
    public interface OnClickCityTopListener {
        void onClickCityTop(String url);
    }

    private OnClickCityTopListener mOnClickCityTopListener;

    public void setOnClickCityTopListener(OnClickCityTopListener mOnClickCityTopListener) {
        this.mOnClickCityTopListener = mOnClickCityTopListener;
    }
}
