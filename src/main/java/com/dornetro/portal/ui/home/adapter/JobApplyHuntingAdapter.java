/*
 * Lists job postings in a RecyclerView and uses a separate row layout for postings flagged as top.
 * Each row shows job fields, company fields from the posting's CompanyInfoResp, and a nested
 * horizontal RecyclerView of company temptations fed through a CompanyTemptationsAdapter owned by
 * the holder. getItemViewType picks the layout from isTop, onCreateViewHolder inflates it and
 * onBindViewHolder fills it. refresh replaces the whole list. A tap on a row passes the posting's
 * link, not its position, to the optional listener.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.dynamic.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.CompanyInfoResp;

import com.dornetro.portal.R;
import com.dornetro.portal.model.JobApplyHunting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobApplyHuntingAdapter extends RecyclerView.Adapter<JobApplyHuntingAdapter.JobApplyHuntingHolder> {

    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder; being
     * final and set from literals makes them constants, which the case labels require.
     */
    public final int TYPE_NORMAL = 0;
    public final int TYPE_TOP = 1;

    private final String TAG = JobApplyHuntingAdapter.class.getSimpleName();
    private Context mContext;
    private List<JobApplyHunting> mJobApplyHuntingList = new ArrayList<>();

    private OnClickJobApplyHuntingListener mListener;

    public interface OnClickJobApplyHuntingListener {
        void onClickJobApplyHunting(String link);
    }

    public JobApplyHuntingAdapter(Context context) {
        // The application context is also used by the inner holder class for its layout manager,
        // divider paint and nested adapter.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public JobApplyHuntingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // viewType comes from getItemViewType, which returns only TYPE_TOP or TYPE_NORMAL.
        switch (viewType) {
            case TYPE_NORMAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_job_apply_hunting,
                        parent, false);
                break;
            case TYPE_TOP:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_job_apply_hunting_top,
                        parent, false);
                break;
        }
        return new JobApplyHuntingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JobApplyHuntingHolder holder, int position) {
        final JobApplyHunting jobApplyHunting = mJobApplyHuntingList.get(position);
        CompanyInfoResp companyInfo = jobApplyHunting.getCompanyInfo();
        holder.mJobPositionTV.setText(jobApplyHunting.getJobPosition());
        // Visibility is set on every bind, so a recycled holder drops the delivery tag of an
        // earlier row.
        holder.mDeliveryTV.setVisibility(jobApplyHunting.isDelivery() ? View.VISIBLE : View.GONE);
        holder.mSalaryTV.setText(jobApplyHunting.getSalary());
        holder.mCityTV.setText(jobApplyHunting.getCity());
        holder.mWorkYearsTV.setText(jobApplyHunting.getWorkingYears());
        holder.mEducationTV.setText(jobApplyHunting.getEducation());
        holder.mJobTypeTV.setText(jobApplyHunting.getJobType());
        holder.mUpdateDateTV.setText(jobApplyHunting.getUpdateDate());

        // The lambda captures the posting itself, so the link is read at tap time from the item
        // this holder was bound to.
        holder.mView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickJobApplyHunting(jobApplyHunting.getLink());
            }
        });
        // Rows without company info leave the company part empty.
        if (companyInfo == null) {
            // With an empty object in place, the five company views below are still overwritten,
            // so a recycled holder shows none of an earlier row's company.
            companyInfo = new CompanyInfoResp();
        }
        GlideUtils.load(mContext, companyInfo.getCompanyImgUrl(), R.drawable.shape_holder_home_rect, holder.mCompanyLogoIV);
        holder.mCompanyNameTV.setText(companyInfo.getCompany());
        holder.mEmployeesTV.setText(companyInfo.getEmployeesNum());
        holder.mEnterpriseTypeTV.setText(companyInfo.getCompanyType());
        holder.mEnterpriseIndustryTV.setText(companyInfo.getCompanyIndustry());
        // At most four temptations are shown, for example seven entries show only the first four.
        // A null array throws here; a row without company info shows none.
        if (jobApplyHunting.getCompanyInfo() == null) {
            holder.mTemptationAdapter.refresh(new ArrayList<>());
        } else if (companyInfo.getTemptations().length > 4) {
            // copyOfRange with 0 and 4 keeps indexes 0 to 3.
            holder.mTemptationAdapter.refresh(Arrays.asList(Arrays.copyOfRange(companyInfo.getTemptations(), 0, 4)));
        } else {
            holder.mTemptationAdapter.refresh(Arrays.asList(companyInfo.getTemptations()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay in step with the switch in onCreateViewHolder, which inflates the top layout
        // for TYPE_TOP.
        return mJobApplyHuntingList.get(position).isTop() ? TYPE_TOP : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mJobApplyHuntingList.size();
    }

    public void refresh(List<JobApplyHunting> list) {
        mJobApplyHuntingList.clear();
        mJobApplyHuntingList.addAll(list);
        // Rebinds every row, which also refreshes each nested temptation list.
        notifyDataSetChanged();
    }

    public void setOnClickJobApplyHuntingListener(OnClickJobApplyHuntingListener listener) {
        mListener = listener;
    }

    class JobApplyHuntingHolder extends RecyclerView.ViewHolder {

        private View mView;
        private TextView mJobPositionTV;
        private TextView mDeliveryTV;
        private TextView mSalaryTV;
        private TextView mCityTV;
        private TextView mWorkYearsTV;
        private TextView mEducationTV;
        private TextView mJobTypeTV;
        private TextView mUpdateDateTV;
        private ImageView mCompanyLogoIV;
        private TextView mCompanyNameTV;
        private TextView mEmployeesTV;
        private TextView mEnterpriseTypeTV;
        private TextView mEnterpriseIndustryTV;

        private RecyclerView mTemptationRecycler;
        private CompanyTemptationsAdapter mTemptationAdapter;

        /**
         * Both row layouts must contain recycler_temptation, because the constructor configures it
         * unconditionally; the nested adapter is created once here and only refreshed on each
         * bind.
         */
        public JobApplyHuntingHolder(View view) {
            super(view);
            mView = view;
            mJobPositionTV = mView.findViewById(R.id.tv_job_position);
            mDeliveryTV = mView.findViewById(R.id.tv_delivery);
            mSalaryTV = mView.findViewById(R.id.tv_salary);
            mCityTV = mView.findViewById(R.id.tv_city);
            mWorkYearsTV = mView.findViewById(R.id.tv_work_years);
            mEducationTV = mView.findViewById(R.id.tv_education);
            mJobTypeTV = mView.findViewById(R.id.tv_job_type);
            mUpdateDateTV = mView.findViewById(R.id.tv_update_date);
            mCompanyLogoIV = mView.findViewById(R.id.iv_company_logo);
            mCompanyNameTV = mView.findViewById(R.id.tv_company_name);
            mEmployeesTV = mView.findViewById(R.id.tv_employees);
            mEnterpriseTypeTV = mView.findViewById(R.id.tv_enterprise_type);
            mEnterpriseIndustryTV = mView.findViewById(R.id.tv_enterprise_industry);

            mTemptationRecycler = mView.findViewById(R.id.recycler_temptation);
            // Horizontal and not reversed, so temptations run left to right.
            mTemptationRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

            Paint paint = new Paint();
            // 10dp is converted to pixels for the screen density; with a transparent color the
            // divider only adds a gap between temptation items.
            paint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
            paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
            mTemptationRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext)
                    .paint(paint).build());

            mTemptationAdapter = new CompanyTemptationsAdapter(mContext);
            mTemptationRecycler.setAdapter(mTemptationAdapter);
        }
    }
}
