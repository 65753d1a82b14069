/*
 * Shows job recruitment entries in a RecyclerView, one inflated row per JobEnterpriseRecruit.
 * refresh replaces the owned list and triggers a full rebind. onBindViewHolder then fills each
 * row's text fields, switches the two label views on isTop and isHurry, and sends a row click to
 * the optional listener with that row's position. The listener can be set at any time, because it
 * is read only when a click happens.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornetro.portal.R;
import com.dornetro.portal.model.JobEnterpriseRecruit;

import java.util.ArrayList;
import java.util.List;

public class JobEnterpriseRecruitAdapter extends RecyclerView.Adapter<JobEnterpriseRecruitAdapter.EnterpriseRecruitViewHolder> {
    private Context mContext;
    /**
     * Owned list that only refresh changes; it starts empty, so getItemCount is 0 before the first
     * refresh.
     */
    private List<JobEnterpriseRecruit> mEnterpriseRecruitList = new ArrayList<>();

    //点击招聘回调
    public OnClickEnterpriseRecruitListener mOnClickEnterpriseRecruitListener;

    /**
     * Receives the clicked row view and the adapter position captured when that row was last
     * bound.
     */
    public interface OnClickEnterpriseRecruitListener {
        void onClickEnterpriseRecruit(View v,int position);
    }

    public JobEnterpriseRecruitAdapter(Context mContext) {
        // Keeps the application context rather than the passed one; it is used only to inflate
        // rows.
        this.mContext = mContext.getApplicationContext();
    }



    @NonNull
    @Override
    public EnterpriseRecruitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_job_enterprise_recruit, parent, false);
        EnterpriseRecruitViewHolder enterpriseRecruitViewHolder = new EnterpriseRecruitViewHolder(view);
        return enterpriseRecruitViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull EnterpriseRecruitViewHolder holder, int position) {
        JobEnterpriseRecruit jobEnterpriseRecruit = mEnterpriseRecruitList.get(position);
        holder.mTitleTV.setText(jobEnterpriseRecruit.getTitle());

        // Both branches set visibility because holders are recycled; without the GONE case, a row
        // reused from a top item would keep showing the label.
        if(jobEnterpriseRecruit.isTop()){
            holder.mLabelTopTV.setVisibility(View.VISIBLE);
        }else{
            holder.mLabelTopTV.setVisibility(View.GONE);
        }

        if(jobEnterpriseRecruit.isHurry()){
            holder.mLabelHurryTV.setVisibility(View.VISIBLE);
        }else{
            holder.mLabelHurryTV.setVisibility(View.GONE);
        }

        holder.mSalaryTV.setText(jobEnterpriseRecruit.getSalary());
        holder.mJobPositionTV.setText(jobEnterpriseRecruit.getPosition());
        holder.mWorkYearsTV.setText(jobEnterpriseRecruit.getWorkYears());
        holder.mEducationTV.setText(jobEnterpriseRecruit.getEducation());

        // With no listener set, a click does nothing; rows bound before
        // setOnClickEnterpriseRecruitListener still report clicks once it is set.
        holder.mView.setOnClickListener(v -> {
            if(mOnClickEnterpriseRecruitListener != null){
                mOnClickEnterpriseRecruitListener.onClickEnterpriseRecruit(v,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mEnterpriseRecruitList.size();
    }

    class EnterpriseRecruitViewHolder extends RecyclerView.ViewHolder{
        private View mView;

        private TextView mTitleTV;
        private TextView mLabelTopTV;
        private TextView mLabelHurryTV;
        private TextView mSalaryTV;
        private TextView mJobPositionTV;
        private TextView mWorkYearsTV;
        private TextView mEducationTV;

        public EnterpriseRecruitViewHolder(View view) {
            super(view);
            mView = view;
            mTitleTV = mView.findViewById(R.id.tv_title);
            mLabelTopTV = mView.findViewById(R.id.tv_label_top);
            mLabelHurryTV = mView.findViewById(R.id.tv_label_hurry);
            mSalaryTV = mView.findViewById(R.id.tv_job_salary);
            mJobPositionTV = mView.findViewById(R.id.tv_job_type);
            mWorkYearsTV = mView.findViewById(R.id.tv_work_years);
            mEducationTV = mView.findViewById(R.id.tv_education);
        }
    }

    public void setOnClickEnterpriseRecruitListener(OnClickEnterpriseRecruitListener onClickEnterpriseRecruitListener){
        mOnClickEnterpriseRecruitListener = onClickEnterpriseRecruitListener;
    }

    /**
     * Copies the elements of all into the adapter's own list, then rebinds every row. A null
     * argument makes addAll throw after the old items were already cleared.
     */
    public void refresh(List<JobEnterpriseRecruit> all){
        mEnterpriseRecruitList.clear();
        mEnterpriseRecruitList.addAll(all);
        notifyDataSetChanged();
    }
}
