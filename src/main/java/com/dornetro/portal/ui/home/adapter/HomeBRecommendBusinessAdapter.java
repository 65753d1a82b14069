/*
 * Lists recommended businesses in a RecyclerView with its own row layout, showing the same logo,
 * labels, name, address and distance as the other recommend adapter plus up to three special tags.
 * onBindViewHolder sets the fixed fields first, then the tags from getSpecials, then the two click
 * listeners. refresh replaces the whole list and redraws. Clicks report the bound position to one
 * optional listener, which must resolve it against the list passed to refresh.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;

import com.dornetro.portal.R;
import com.dornetro.portal.model.BusinessInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeBRecommendBusinessAdapter extends RecyclerView.Adapter<HomeBRecommendBusinessAdapter.RecommendBusinessViewHolder> {

    /**
     * Owned copy of the rows; refresh clears and refills it.
     */
    private List<BusinessInfo> mRecommendBusinessList = new ArrayList<>();
    private Context mContext;

    private OnClickRecommendBusinessListener mOnClickRecommendBusinessListener;

    /**
     * Row taps pass the tapped view and position; phone-icon taps pass only the position.
     */
    public interface OnClickRecommendBusinessListener {
        void onClickRecommendBusiness(View view, int position);

        void onCallPhone(int position);
    }

    public HomeBRecommendBusinessAdapter(Context context) {
        // Keeps the application context only, so no Activity is referenced by the adapter.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public RecommendBusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_home_b_recommend_business, parent, false);
        return new RecommendBusinessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendBusinessViewHolder holder, final int position) {
        final BusinessInfo businessInfo = mRecommendBusinessList.get(position);
        GlideUtils.load(mContext, businessInfo.getShowLogoUrl(), R.drawable.shape_holder_home_rect, holder.mRecommendBusinessShowIV);
        // Labels are set to VISIBLE or GONE on every bind, never left as they were, so recycled
        // holders show only the current row's flags.
        holder.mLabelFullViewTV.setVisibility(businessInfo.isShowFullView() ? View.VISIBLE : View.GONE);
        holder.mLabelVideoTV.setVisibility(businessInfo.isShowVideo() ? View.VISIBLE : View.GONE);
        holder.mLabelTopIV.setVisibility(businessInfo.isTop() ? View.VISIBLE : View.GONE);
        holder.mLabelEnterpriseIV.setVisibility(businessInfo.isEnterprise() ? View.VISIBLE : View.GONE);
        holder.mBusinessNameTV.setText(businessInfo.getBusinessName());
        holder.mAddressTV.setText(businessInfo.getAddress());
        holder.mDistanceTV.setText(businessInfo.getDistance());
        // All three tags are hidden first, so a reused holder keeps none of an earlier row's.
        String[] specialArr = businessInfo.getSpecials();
        holder.mSpecialTV1.setVisibility(View.GONE);
        holder.mSpecialTV2.setVisibility(View.GONE);
        holder.mSpecialTV3.setVisibility(View.GONE);
        // Each block repeats the null check so the three are independent. For example, a two-entry
        // array shows tags 1 and 2 and leaves tag 3 hidden; a null or empty array shows none;
        // entries past the third are ignored.
        if (specialArr != null && specialArr.length >= 1) {
            holder.mSpecialTV1.setText(specialArr[0]);
            holder.mSpecialTV1.setVisibility(View.VISIBLE);
        }
        if (specialArr != null && specialArr.length >= 2) {
            holder.mSpecialTV2.setText(specialArr[1]);
            holder.mSpecialTV2.setVisibility(View.VISIBLE);
        }
        if (specialArr != null && specialArr.length >= 3) {
            holder.mSpecialTV3.setText(specialArr[2]);
            holder.mSpecialTV3.setVisibility(View.VISIBLE);
        }
        // Listeners are replaced on each bind, so a recycled holder reports its new position.
        holder.mCallPhoneIV.setOnClickListener(view -> {
            if (mOnClickRecommendBusinessListener != null) {
                mOnClickRecommendBusinessListener.onCallPhone(position);
            }
        });
        holder.mView.setOnClickListener(view -> {
            if (mOnClickRecommendBusinessListener != null) {
                mOnClickRecommendBusinessListener.onClickRecommendBusiness(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRecommendBusinessList.size();
    }

    public void setOnClickRecommendBusinessListener(OnClickRecommendBusinessListener listener) {
        mOnClickRecommendBusinessListener = listener;
    }

    public void refresh(List<BusinessInfo> list) {
        mRecommendBusinessList.clear();
        mRecommendBusinessList.addAll(list);
        // Redraws all rows, which also rebinds the positions captured by the click listeners.
        notifyDataSetChanged();
    }

    class RecommendBusinessViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mRecommendBusinessShowIV;
        private TextView mLabelFullViewTV;
        private TextView mLabelVideoTV;
        private ImageView mLabelTopIV;
        private ImageView mLabelEnterpriseIV;
        private TextView mBusinessNameTV;
        private TextView mAddressTV;
        private ImageView mCallPhoneIV;
        private TextView mDistanceTV;
        private TextView mSpecialTV1;
        private TextView mSpecialTV2;
        private TextView mSpecialTV3;

        /**
         * Looks up every child view once per holder; the layout must contain all these ids, since
         * onBindViewHolder touches each of them without a null check.
         */
        public RecommendBusinessViewHolder(View view) {
            super(view);
            mView = view;
            mRecommendBusinessShowIV = mView.findViewById(R.id.iv_business_show);
            mLabelFullViewTV = mView.findViewById(R.id.tv_label_full_view);
            mLabelVideoTV = mView.findViewById(R.id.tv_label_video);
            mLabelTopIV = mView.findViewById(R.id.iv_label_top);
            mLabelEnterpriseIV = mView.findViewById(R.id.iv_label_enterprise);
            mBusinessNameTV = mView.findViewById(R.id.tv_business_name);
            mAddressTV = mView.findViewById(R.id.tv_address);
            mCallPhoneIV = mView.findViewById(R.id.iv_call_phone);
            mDistanceTV = mView.findViewById(R.id.tv_distance);
            mSpecialTV1 = mView.findViewById(R.id.tv_special1);
            mSpecialTV2 = mView.findViewById(R.id.tv_special2);
            mSpecialTV3 = mView.findViewById(R.id.tv_special3);
        }
    }
}
