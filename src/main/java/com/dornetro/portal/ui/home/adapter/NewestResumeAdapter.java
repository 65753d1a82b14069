/*
 * Shows recent resumes in a RecyclerView, one row per NewestResume with a photo loaded from its
 * URL and text fields for name, salary, sex, age, experience, education, and expected position and
 * location. Age, position and location go through formatted string resources, and the rest are set
 * as given. refresh replaces the owned list and rebinds all rows; row clicks reach the optional
 * listener with the bound position.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dornetro.portal.R;
import com.dornetro.portal.model.NewestResume;

import java.util.ArrayList;
import java.util.List;

public class NewestResumeAdapter extends RecyclerView.Adapter<NewestResumeAdapter.ResumeViewHolder> {
    private Context mContext;
    private List<NewestResume> mResumeList = new ArrayList<>();

    //点击简历回调
    private OnClickResumeListener mOnClickResumeListener;

    public interface OnClickResumeListener {
        void onClickResume(View v, int position);
    }

    public NewestResumeAdapter(Context context) {
        // Keeps the passed context itself; it is used to inflate rows and to format the age and
        // expectation strings.
        mContext = context;
    }

    @NonNull
    @Override
    public ResumeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_job_newest_resume, parent, false);
        ResumeViewHolder resumeViewHolder = new ResumeViewHolder(view);
        return resumeViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ResumeViewHolder holder, int position) {
        NewestResume newestResume = mResumeList.get(position);

        // The raw photo URL is parsed into a Uri, and SimpleDraweeView loads the image from it.
        holder.mResumeShowIV.setImageURI(Uri.parse(newestResume.getResumeShowUrl()));
        holder.mNameTV.setText(newestResume.getName());
        holder.mSalaryRequirementTV.setText(newestResume.getExpectSalary());
        holder.mSexTV.setText(newestResume.getSex());
        // The age is substituted into a string resource instead of being shown as a bare value;
        // the expected position and location below work the same way.
        holder.mAgeTV.setText(mContext.getString(R.string.age, newestResume.getAge()));
        holder.mWorkYearsTV.setText(newestResume.getWorkYears());
        holder.mEducationTV.setText(newestResume.getEducation());
        holder.mExpectPositionTV.setText(mContext.getString(R.string.expect_position, newestResume.getExpectPosition()));
        holder.mExpectLocationTV.setText(mContext.getString(R.string.expect_locatoin, newestResume.getExpectLocation()));

        // Clicks report the position from this bind. Because refresh rebinds every row, positions
        // stay in step with the list after each refresh.
        holder.mView.setOnClickListener(v -> {
            if (mOnClickResumeListener != null) {
                mOnClickResumeListener.onClickResume(v, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mResumeList.size();
    }

    class ResumeViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private SimpleDraweeView mResumeShowIV;
        private TextView mNameTV;
        private TextView mSalaryRequirementTV;
        private TextView mSexTV;
        private TextView mAgeTV;
        private TextView mWorkYearsTV;
        private TextView mEducationTV;
        private TextView mExpectPositionTV;
        private TextView mExpectLocationTV;

        public ResumeViewHolder(View view) {
            super(view);
            mView = view;

            mResumeShowIV = mView.findViewById(R.id.iv_resume_show);
            mNameTV = mView.findViewById(R.id.tv_name);
            mSalaryRequirementTV = mView.findViewById(R.id.tv_salary_requirement);
            mSexTV = mView.findViewById(R.id.tv_sex);
            mAgeTV = mView.findViewById(R.id.tv_age);
            mWorkYearsTV = mView.findViewById(R.id.tv_work_years);
            mEducationTV = mView.findViewById(R.id.tv_education);
            mExpectPositionTV = mView.findViewById(R.id.tv_expect_position);
            mExpectLocationTV = mView.findViewById(R.id.tv_expect_location);
        }
    }

    public void setOnClickResumeListener(OnClickResumeListener onClickResumeListener) {
        mOnClickResumeListener = onClickResumeListener;
    }

    /**
     * The given list's elements are copied, so adding or removing items in the caller's list later
     * has no effect until refresh is called again. A null argument throws from addAll after the
     * list was cleared.
     */
    public void refresh(List<NewestResume> all) {
        mResumeList.clear();
        mResumeList.addAll(all);
        notifyDataSetChanged();
    }
}
