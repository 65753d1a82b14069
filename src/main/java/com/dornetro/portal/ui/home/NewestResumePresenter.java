/*
 * Shows the newest resumes in a list, or a no-data text when there are none. getResumeView must
 * run first, because it creates the recycler, text view and adapter that refreshResume later uses
 * through fields. The presenter keeps its own copy of the resumes. A click maps the adapter
 * position into that copy and passes the resume to the listener.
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
import com.dornetro.portal.model.NewestResume;
import com.dornetro.portal.ui.home.adapter.NewestResumeAdapter;
import com.dornetro.portal.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class NewestResumePresenter {
    private Activity mContext;
    private RecyclerView mJobApplyRecycler;
    private TextView mNoDataTV;

    /**
     * Click positions index into this copy, so it has to hold the same entries the adapter shows.
     */
    private List<NewestResume> mResumeList = new ArrayList<>();
    private NewestResumeAdapter mResumeAdapter;
    private OnClickNewestResumeListener mOnClickNewestResumeListener;

    public NewestResumePresenter(Activity context) {
        mContext = context;
    }

    public View getResumeView(List<NewestResume> list) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mJobApplyRecycler = view.findViewById(R.id.recycler_job_apply);
        // Nested scrolling is turned off so the list does not scroll on its own inside its host.
        mJobApplyRecycler.setNestedScrollingEnabled(false);
        mJobApplyRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Adds a dashed divider between rows; the float array is the dash pattern given to the
        // builder.
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5),
                        new float[]{10, 8, 10, 8}).build();
        mJobApplyRecycler.addItemDecoration(itemDecoration);
        mResumeAdapter = new NewestResumeAdapter(mContext);
        mJobApplyRecycler.setAdapter(mResumeAdapter);
        mResumeAdapter.setOnClickResumeListener((view1, position) -> {
            if (mOnClickNewestResumeListener != null) {
                // The position reported by the adapter is used directly as an index into
                // mResumeList.
                mOnClickNewestResumeListener.onClickNewestResume(mResumeList.get(position));
            }
        });
        // The initial list goes through the same refresh path, so a null or empty list starts with
        // the no-data text visible.
        refreshResume(list);
        return view;
    }


    public void refreshResume(List<NewestResume> list) {
        // A null or empty list only swaps visibility: earlier entries stay in mResumeList and the
        // adapter. For example, refreshing with three resumes and then with an empty list hides
        // the recycler while those three remain held.
        if (list != null && !list.isEmpty()) {
            mJobApplyRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // Clearing before adding replaces the contents, so repeated refreshes never stack
            // duplicate entries.
            mResumeList.clear();
            mResumeList.addAll(list);
            mResumeAdapter.refresh(mResumeList);
        } else {
            mJobApplyRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击简历监听
     */
    public void setOnClickNewestResumeListener(OnClickNewestResumeListener listener) {
        // Safe to set after getResumeView, because the adapter's click callback reads this field
        // at click time.
        mOnClickNewestResumeListener = listener;
    }

    public interface OnClickNewestResumeListener {
        void onClickNewestResume(NewestResume resume);
    }
}
