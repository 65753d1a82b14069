/*
 * Shows a home-page block of resale items as a two-column grid, with a "view more" link and a
 * no-data message. The constructors inflate the layout and set up the grid once. Callers then push
 * data through refreshCityResold and refreshMore. Item taps and taps on the more link become URL
 * callbacks on the single listener. That listener is read only when a click happens, so it can be
 * set before or after the refresh calls.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dornetro.portal.R;
import com.dornetro.portal.model.CityResold;
import com.dornetro.portal.ui.home.adapter.CityResoldAdapter;

import java.util.List;

/**
 * 同城转卖
 * modulecode->info
 */
public class CityResoldLayout extends HomeModuleLayout {

    private Context mContext;

    private RecyclerView mCityResoldRecycler;
    private CityResoldAdapter mCityResoldAdapter;

    private TextView mViewMoreTV;
    private TextView mNoDataTV;

    private OnClickCityResoldListener mListener;


    public CityResoldLayout(Context context) {
        this(context, null);
    }

    public CityResoldLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here with a null attribute set and style 0. initView runs
     * right after the super call, so the child views exist as soon as construction returns.
     */
    public CityResoldLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.layout_city_resold, this);
        mCityResoldRecycler = rootView.findViewById(R.id.recycler_city_resold);
        // Nested scrolling is off so the grid does not scroll on its own inside the scrolling home
        // page. setHasFixedSize tells RecyclerView that adapter changes do not alter its own size.
        mCityResoldRecycler.setNestedScrollingEnabled(false);
        mCityResoldRecycler.setHasFixedSize(true);
        mCityResoldRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));

        mCityResoldAdapter = new CityResoldAdapter(mContext);
        mCityResoldRecycler.setAdapter(mCityResoldAdapter);

        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
    }


    @Override
    public String moduleCode() {
        return "info";
    }


    /**
     * A null or empty URL hides the link and returns. Otherwise the link is shown, and a tap
     * forwards this URL to onClickMore if a listener is set.
     */
    public void refreshMore(String moreUrl) {
        if (TextUtils.isEmpty(moreUrl)) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }

        mViewMoreTV.setVisibility(VISIBLE);
        mViewMoreTV.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickMore(moreUrl);
            }
        });
    }


    /**
     * Null or empty input hides the grid and shows the no-data text. Otherwise each call hands the
     * list to the adapter and installs a new click handler that indexes into this same list. A tap
     * at position 3 therefore yields the URL of the fourth item passed in the latest call.
     */
    public void refreshCityResold(List<CityResold> cityResoldList) {
        if (cityResoldList == null || cityResoldList.isEmpty()) {
            mCityResoldRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mCityResoldRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);

        mCityResoldAdapter.refresh(cityResoldList);
        mCityResoldAdapter.setOnClickResoldListener((view, position) -> {
            if (mListener != null) {
                String url = cityResoldList.get(position).getUrl();
                mListener.onClickCityResold(url);
            }
        });
    }


    public interface OnClickCityResoldListener {

        void onClickCityResold(String url);

        void onClickMore(String url);
    }

    public void setOnClickCityResoldListener(OnClickCityResoldListener mListener) {
        this.mListener = mListener;
    }
}
