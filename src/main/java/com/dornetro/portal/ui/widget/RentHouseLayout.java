/*
 * Fills a home-page housing module with a vertical list of rental listings and the "more" link set
 * up by showMore. List taps and "more" taps both go to OnClickRentHouseListener with a URL, and
 * are dropped while no listener is set.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dornetro.portal.R;
import com.dornetro.portal.model.EstateRentInfo;
import com.dornetro.portal.ui.home.adapter.EstateRentAdapter;

import java.util.List;

/**
 * Skin B's rent house module: the houses to rent and a "more" link.
 */
public class RentHouseLayout extends HomeModuleLayout {

    private final RecyclerView mRentRecycler;
    private final EstateRentAdapter mRentAdapter;
    private final TextView mViewMoreTV;
    private final TextView mNoDataTV;
    private OnClickRentHouseListener mListener;

    public RentHouseLayout(Context context) {
        this(context, null);
    }

    public RentHouseLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RentHouseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = inflate(context, R.layout.layout_rent_house, this);
        mRentRecycler = rootView.findViewById(R.id.recycler_rent_house);
        // Nested scrolling off leaves scroll gestures to the enclosing scrolling parent instead of
        // this list.
        mRentRecycler.setNestedScrollingEnabled(false);
        mRentRecycler.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mRentAdapter = new EstateRentAdapter(context, false);
        mRentRecycler.setAdapter(mRentAdapter);
        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
    }

    @Override
    public String moduleCode() {
        return "house";
    }

    public void refreshMore(String url) {
        showMore(mViewMoreTV, url, v -> {
            if (mListener != null) mListener.onClickMore(url);
        });
    }

    public void refreshRentHouse(List<EstateRentInfo> rentList) {
        // When showList returns false, the adapter keeps its previous items and listener.
        if (!showList(mRentRecycler, mNoDataTV, rentList)) return;
        mRentAdapter.refresh(rentList);
        // Set on each refresh so the tapped position is read from this list's items.
        mRentAdapter.setOnClickRentListener((v, position) -> {
            if (mListener != null) mListener.onClickRentHouse(rentList.get(position).getUrl());
        });
    }

    public interface OnClickRentHouseListener {
        void onClickRentHouse(String url);

        void onClickMore(String url);
    }

    public void setOnClickRentHouseListener(OnClickRentHouseListener listener) {
        mListener = listener;
    }
}
