/*
 * Builds the rental listing block. getRentView inflates the shared estate layout, sets up a
 * RecyclerView with dashed dividers and its adapter, and fills it. refreshRent repopulates it
 * later. Row clicks arrive as positions and are mapped onto the presenter's own copy of the items
 * before the outside listener is called. getRentView must come first, because refreshRent uses the
 * views and adapter it creates.
 */
package com.dornetro.portal.ui.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.dynamic.widget.HorizontalDividerItemDecoration;

import com.dornetro.portal.R;
import com.dornetro.portal.model.EstateRentInfo;
import com.dornetro.portal.ui.home.adapter.EstateRentAdapter;
import com.dornetro.portal.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class EstateRentPresenter {
    private Activity mContext;

    private TextView mNoDataTV;
    private RecyclerView mRentRecycler;
    //租房
    private List<EstateRentInfo> mEstateRentInfoList = new ArrayList<>();
    private EstateRentAdapter mRentAdapter;

    private OnClickRentListener mOnClickRentListener;

    public interface OnClickRentListener {
        void onClickRent(EstateRentInfo rentInfo);
    }

    public void setOnClickRentListener(OnClickRentListener onClickRentListener) {
        this.mOnClickRentListener = onClickRentListener;
    }

    public EstateRentPresenter(Activity context) {
        this.mContext = context;
    }

    /**
     * 租房
     */
    public View getRentView(List<EstateRentInfo> estateRentInfoList) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_estate, null);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mRentRecycler = view.findViewById(R.id.recycler_estate);
        // The enclosing scroll container scrolls instead of this list.
        mRentRecycler.setNestedScrollingEnabled(false);
        // Tells RecyclerView its size may change with its content, so adapter changes can lead to
        // a new layout pass.
        mRentRecycler.setHasFixedSize(false);
        mRentRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, FullyLinearLayoutManager.VERTICAL, false));
        HorizontalDividerItemDecoration decor = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1 , ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10,8,10,8})//虚线
                .build();
        mRentRecycler.addItemDecoration(decor);
        mRentAdapter = new EstateRentAdapter(mContext, true);
        mRentRecycler.setAdapter(mRentAdapter);
        mRentAdapter.setOnClickRentListener((view1, position) -> {
            // Checked on each click, so registering the listener after building the view still
            // works; with none set, clicks are ignored.
            if (mOnClickRentListener != null) {
                mOnClickRentListener.onClickRent(mEstateRentInfoList.get(position));
            }
        });
        refreshRent(estateRentInfoList);
        return view;
    }

    public void refreshRent(List<EstateRentInfo> estateRentInfoList) {
        // Null or empty input only toggles visibility to the no-data text; the old copy stays in
        // place.
        if (estateRentInfoList != null && !estateRentInfoList.isEmpty()) {
            mRentRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // Replaces the stored items instead of appending: 6 followed by a refresh with 2
            // leaves 2.
            mEstateRentInfoList.clear();
            mEstateRentInfoList.addAll(estateRentInfoList);
            mRentAdapter.refresh(mEstateRentInfoList);
        } else {
            mRentRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        }
    }

}
