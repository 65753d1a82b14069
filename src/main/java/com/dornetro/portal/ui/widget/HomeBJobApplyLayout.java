/*
 * Shows skin B's hiring list inside the home page: the constructor wires the recycler and adapter,
 * refreshMore and refreshJobApplyHunting fill it, and every click goes through mListener, read at
 * click time. As a HomeModuleLayout it reports the module code "job".
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dornetro.portal.R;
import com.dornetro.portal.model.JobApplyHunting;
import com.dornetro.portal.ui.home.adapter.JobApplyHuntingAdapter;

import java.util.List;

/**
 * Skin B's job module: the companies hiring, with their jobs, and a "more" link.
 */
public class HomeBJobApplyLayout extends HomeModuleLayout {

    private final RecyclerView mJobRecycler;
    private final JobApplyHuntingAdapter mJobAdapter;
    private final TextView mViewMoreTV;
    private final TextView mNoDataTV;
    private OnClickJobInfoListener mListener;

    public HomeBJobApplyLayout(Context context) {
        this(context, null);
    }

    public HomeBJobApplyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBJobApplyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = inflate(context, R.layout.layout_home_b_job_apply, this);
        mJobRecycler = rootView.findViewById(R.id.recycler_job_apply_hunting);
        // Nested scrolling is off and the layout manager measures the whole list, so the outer
        // home scroll view does the scrolling.
        mJobRecycler.setNestedScrollingEnabled(false);
        mJobRecycler.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mJobAdapter = new JobApplyHuntingAdapter(context);
        mJobRecycler.setAdapter(mJobAdapter);
        // Adapter clicks are forwarded only when a listener is set; otherwise they are dropped.
        mJobAdapter.setOnClickJobApplyHuntingListener(link -> {
            if (mListener != null) mListener.onClickJobApplyHunting(link);
        });
        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
    }

    @Override
    public String moduleCode() {
        return "job";
    }

    public void refreshMore(String url) {
        // An empty url hides the link; the lambda captures this url, so each call replaces the
        // click target.
        showMore(mViewMoreTV, url, v -> {
            if (mListener != null) mListener.onClickMore(url);
        });
    }

    public void refreshJobApplyHunting(List<JobApplyHunting> jobList) {
        // With a null or empty list the no-data text shows, and the adapter keeps its previous
        // items, hidden.
        if (!showList(mJobRecycler, mNoDataTV, jobList)) return;
        mJobAdapter.refresh(jobList);
    }

    public interface OnClickJobInfoListener {
        void onClickJobApplyHunting(String url);

        void onClickMore(String url);
    }

    public void setOnClickJobInfoListener(OnClickJobInfoListener listener) {
        mListener = listener;
    }
}
