/*
 * Builds a view that lists short job entries for recruiting, using the same layout, divider and
 * adapter setup as the apply list. getShortJobRecruitView must be called first, because it creates
 * the views and adapter that refreshShortJobRecruit uses. The presenter keeps its own copy of the
 * list, so an item click maps its position back to the entry passed to the recruit listener.
 */
package com.dornetro.portal.ui.home;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.dynamic.widget.HorizontalDividerItemDecoration;

import com.dornetro.portal.R;
import com.dornetro.portal.model.ShortJobInfo;
import com.dornetro.portal.ui.home.adapter.ShortJobInfoAdapter;
import com.dornetro.portal.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ShortJobRecruitPresenter {

    private Activity mContext;

    /**
     * A private copy, so that click positions index the same entries the adapter was given.
     */
    private List<ShortJobInfo> mShortJobRecruitList = new ArrayList<>();

    private ShortJobInfoAdapter mShortJobRecruitAdapter;

    private RecyclerView mJobApplyRecycler;
    private TextView mNoDataTV;

    private OnClickShortRecruitListener mOnClickShortRecruitListener;

    public ShortJobRecruitPresenter(Activity context) {
        mContext = context;
    }

    public View getShortJobRecruitView(List<ShortJobInfo> shortJobInfoList) {
        // Inflated with a null parent, so the root's layout params apply only once the caller
        // attaches the view.
        View shortJobView = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = shortJobView.findViewById(R.id.tv_no_data);
        mJobApplyRecycler = shortJobView.findViewById(R.id.recycler_job_apply);
        mJobApplyRecycler.setNestedScrollingEnabled(false);
        mJobApplyRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        HorizontalDividerItemDecoration sentenceLine = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10, 8, 10, 8})
                .build();
        mJobApplyRecycler.addItemDecoration(sentenceLine);

        mShortJobRecruitAdapter = new ShortJobInfoAdapter(mContext);
        mJobApplyRecycler.setAdapter(mShortJobRecruitAdapter);
        // The clicked position is looked up in the private copy. With no listener set, clicks do
        // nothing.
        mShortJobRecruitAdapter.setOnClickShortJobInfoListener((view, position) -> {
            if (mOnClickShortRecruitListener != null) {
                mOnClickShortRecruitListener.onClickShortRecruit(mShortJobRecruitList.get(position));
            }
        });
        refreshShortJobRecruit(shortJobInfoList);
        return shortJobView;
    }

    public void refreshShortJobRecruit(List<ShortJobInfo> shortJobInfoList) {
        // A null or empty list only swaps the visibility. The previous copy and adapter contents
        // are left in place while hidden.
        if (shortJobInfoList == null || shortJobInfoList.isEmpty()) {
            mJobApplyRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mJobApplyRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // Clearing and refilling detaches the copy from the caller's list before the adapter
            // is refreshed with it.
            mShortJobRecruitList.clear();
            mShortJobRecruitList.addAll(shortJobInfoList);
            mShortJobRecruitAdapter.refresh(mShortJobRecruitList);
        }
    }

    public void setOnClickShortRecruitListener(OnClickShortRecruitListener onClickShortRecruitListener) {
        mOnClickShortRecruitListener = onClickShortRecruitListener;
    }

    public interface OnClickShortRecruitListener {
        void onClickShortRecruit(ShortJobInfo shortJobInfo);
    }

}
