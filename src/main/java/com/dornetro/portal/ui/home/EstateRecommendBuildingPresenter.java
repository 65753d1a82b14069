/*
 * Builds the recommended-building block. getBuildingRecommendView inflates the shared estate
 * layout, sets up a RecyclerView with dashed dividers and its adapter, and fills it once.
 * refreshBuildingRecommend repopulates it later. Row events from the adapter come back as
 * positions, which the presenter maps onto its own copy of the items before calling the outside
 * listener, with either the whole item or just its phone. The view method has to run before any
 * refresh, because the refresh uses the views and adapter it sets up.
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
import com.dornetro.portal.model.EstateRecommendBuildingInfo;
import com.dornetro.portal.ui.home.adapter.EstateBuildingRecommendAdapter;
import com.dornetro.portal.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class EstateRecommendBuildingPresenter {
    private Activity mContext;

    private TextView mNoDataTV;
    private RecyclerView mBuildingRecommendRecycler;
    //楼盘推荐
    private List<EstateRecommendBuildingInfo> mEstateBuildingInfoList = new ArrayList<>();
    private EstateBuildingRecommendAdapter mBuildingRecommendAdapter;

    private OnClickRecommendBuildingListener mOnClickRecommendBuildingListener;

    /**
     * Two callbacks: a row tap gets the full item, and a phone action gets only that item's phone
     * string.
     */
    public interface OnClickRecommendBuildingListener {
        void onClickRecommendBuilding(EstateRecommendBuildingInfo recommendBuildingInfo);
        void onCallPhone(String phone);
    }

    public void setOnClickRecommendBuildingListener(OnClickRecommendBuildingListener onClickRecommendBuildingListener) {
        this.mOnClickRecommendBuildingListener = onClickRecommendBuildingListener;
    }

    public EstateRecommendBuildingPresenter(Activity context) {
        this.mContext = context;
    }

    /**
     * 楼盘推荐
     */
    public View getBuildingRecommendView(List<EstateRecommendBuildingInfo> estateBuildingInfoList) {
        // Null root, so the layout root's layout_ attributes apply only when the caller adds the
        // view to a parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_estate, null);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mBuildingRecommendRecycler = view.findViewById(R.id.recycler_estate);
        // Hands scrolling to an enclosing scroll container rather than this list.
        mBuildingRecommendRecycler.setNestedScrollingEnabled(false);
        mBuildingRecommendRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, FullyLinearLayoutManager.VERTICAL, false));
        HorizontalDividerItemDecoration decor = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1 , ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10,8,10,8})//虚线
                .build();
        mBuildingRecommendRecycler.addItemDecoration(decor);
        mBuildingRecommendAdapter = new EstateBuildingRecommendAdapter(mContext);
        mBuildingRecommendRecycler.setAdapter(mBuildingRecommendAdapter);
        // Both callbacks check the listener at event time, so it may be registered after this view
        // is built; with none set, events are dropped.
        mBuildingRecommendAdapter.setOnClickBuildingRecommendListener(new EstateBuildingRecommendAdapter.OnClickBuildingRecommendListener() {
            @Override
            public void onClickBuildingRecommend(View v, int pos) {
                if (mOnClickRecommendBuildingListener != null) {
                    mOnClickRecommendBuildingListener.onClickRecommendBuilding(mEstateBuildingInfoList.get(pos));
                }
            }

            @Override
            public void onCallPhone(int pos) {
                if (mOnClickRecommendBuildingListener != null) {
                    // Passes the phone of the item at that position exactly as stored, without
                    // checking it for null or empty.
                    mOnClickRecommendBuildingListener.onCallPhone(mEstateBuildingInfoList.get(pos).getPhone());
                }
            }
        });
        refreshBuildingRecommend(estateBuildingInfoList);
        return view;
    }

    public void refreshBuildingRecommend(List<EstateRecommendBuildingInfo> estateBuildingInfoList) {
        // Null or empty input only hides the list and shows the no-data text; the stored copy is
        // not cleared.
        if (estateBuildingInfoList != null && !estateBuildingInfoList.isEmpty()) {
            mBuildingRecommendRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // Replace, not append: 4 buildings followed by a refresh with 2 leaves 2.
            mEstateBuildingInfoList.clear();
            mEstateBuildingInfoList.addAll(estateBuildingInfoList);
            mBuildingRecommendAdapter.refresh(mEstateBuildingInfoList);
        } else {
            mBuildingRecommendRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        }
    }
}
