/*
 * Builds a self-contained job-listing block. getEnterpriseRecruitView inflates the layout, wires a
 * RecyclerView with dashed dividers to its adapter, and does the first fill.
 * refreshEnterpriseRecruit can then repopulate it. The presenter keeps its own copy of the items,
 * so a row click turns an adapter position back into the matching item for the outside listener.
 * getEnterpriseRecruitView must run before refreshEnterpriseRecruit, because the refresh uses the
 * views and adapter that it creates.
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
import com.dornetro.portal.model.JobEnterpriseRecruit;
import com.dornetro.portal.ui.home.adapter.JobEnterpriseRecruitAdapter;
import com.dornetro.portal.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseRecruitPresenter {
    private Activity mContext;

    private TextView mNoDataTV;
    private RecyclerView mJobApplyRecycler;
    //企业招聘
    private List<JobEnterpriseRecruit> mEnterpriseRecruitList = new ArrayList<>();
    private JobEnterpriseRecruitAdapter mEnterpriseRecruitAdapter;

    private OnClickEnterpriseRecruitListener mOnClickEnterpriseRecruitListener;

    public interface OnClickEnterpriseRecruitListener {
        void onClickEnterpriseRecruit(JobEnterpriseRecruit enterpriseRecruit);
    }

    public void setOnClickEnterpriseRecruitListener(OnClickEnterpriseRecruitListener onClickEnterpriseRecruitListener) {
        this.mOnClickEnterpriseRecruitListener = onClickEnterpriseRecruitListener;
    }

    public EnterpriseRecruitPresenter(Activity context) {
        this.mContext = context;
    }

    public View getEnterpriseRecruitView(List<JobEnterpriseRecruit> enterpriseRecruitList) {
        // Inflated with a null root, so the layout root's layout_ attributes take effect only once
        // the caller adds the view to a parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mJobApplyRecycler = view.findViewById(R.id.recycler_job_apply);
        // Lets an enclosing scroll container take the scroll instead of this list.
        mJobApplyRecycler.setNestedScrollingEnabled(false);
        mJobApplyRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, FullyLinearLayoutManager.VERTICAL, false));
        HorizontalDividerItemDecoration decor = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1 , ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10,8,10,8})//虚线
                .build();
        mJobApplyRecycler.addItemDecoration(decor);
        mEnterpriseRecruitAdapter = new JobEnterpriseRecruitAdapter(mContext);
        mJobApplyRecycler.setAdapter(mEnterpriseRecruitAdapter);
        mEnterpriseRecruitAdapter.setOnClickEnterpriseRecruitListener((view1, position) -> {
            // Checked at click time, so the listener may be set before or after the view is built;
            // with no listener a click does nothing.
            if (mOnClickEnterpriseRecruitListener != null) {
                mOnClickEnterpriseRecruitListener.onClickEnterpriseRecruit(mEnterpriseRecruitList.get(position));
            }
        });
        refreshEnterpriseRecruit(enterpriseRecruitList);
        return view;
    }

    /**
     * 刷新数据
     */
    public void refreshEnterpriseRecruit(List<JobEnterpriseRecruit> enterpriseRecruitList) {
        // A null or empty list only swaps visibility to the no-data text; the previous copy in
        // mEnterpriseRecruitList stays as it was.
        if (enterpriseRecruitList != null && !enterpriseRecruitList.isEmpty()) {
            mJobApplyRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // Clear then addAll replaces rather than appends: a refresh with 3 items after one
            // with 5 leaves exactly 3.
            mEnterpriseRecruitList.clear();
            mEnterpriseRecruitList.addAll(enterpriseRecruitList);
            mEnterpriseRecruitAdapter.refresh(mEnterpriseRecruitList);
        } else {
            mJobApplyRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        }
    }
}
