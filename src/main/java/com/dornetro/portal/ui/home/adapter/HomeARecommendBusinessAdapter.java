/*
 * Lists recommended businesses in a RecyclerView, one row per BusinessInfo. Each row shows a logo,
 * name, address and distance, plus four labels whose visibility follows flags on the item. refresh
 * copies a new list in and redraws all rows. onBindViewHolder reads rows by position and wires two
 * tap targets, the phone icon and the whole row, to one optional listener. That listener gets only
 * a position, so it has to map it back to the list it gave refresh.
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

public class HomeARecommendBusinessAdapter extends RecyclerView.Adapter<HomeARecommendBusinessAdapter.RecommendBusinessViewHolder> {

    private Context mContext;
    /**
     * Owned copy of the rows; refresh clears and refills it.
     */
    private List<BusinessInfo> mRecommendBusinessList = new ArrayList<>();

    private OnClickRecommendBusinessListener mOnClickRecommendBusinessListener;

    /**
     * onClickRecommendBusiness receives the tapped row view and onCallPhone receives only the
     * position; both get the position the row had when it was bound.
     */
    public interface OnClickRecommendBusinessListener {
        void onClickRecommendBusiness(View view, int position);

        void onCallPhone(int position);
    }

    public HomeARecommendBusinessAdapter(Context context) {
        // Only the application context is kept, so the adapter holds no Activity reference; rows
        // are inflated and logos loaded with it.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public RecommendBusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_home_a_recommend_business, parent, false);
        return new RecommendBusinessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendBusinessViewHolder holder, final int position) {
        final BusinessInfo businessInfo = mRecommendBusinessList.get(position);
        GlideUtils.load(mContext, businessInfo.getShowLogoUrl(), R.drawable.shape_holder_home_rect, holder.mRecommendBusinessShowIV);
        // Each label is set to VISIBLE or GONE on every bind, so a recycled holder never keeps a
        // label from an earlier row, and GONE also frees the label's space.
        holder.mLabelFullViewTV.setVisibility(businessInfo.isShowFullView() ? View.VISIBLE : View.GONE);
        holder.mLabelVideoTV.setVisibility(businessInfo.isShowVideo() ? View.VISIBLE : View.GONE);
        holder.mLabelTopIV.setVisibility(businessInfo.isTop() ? View.VISIBLE : View.GONE);
        holder.mLabelEnterpriseIV.setVisibility(businessInfo.isEnterprise() ? View.VISIBLE : View.GONE);
        holder.mBusinessNameTV.setText(businessInfo.getBusinessName());
        holder.mAddressTV.setText(businessInfo.getAddress());
        holder.mDistanceTV.setText(businessInfo.getDistance());
        // Both listeners are replaced on each bind, so a recycled holder reports its new row's
        // position.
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
        // Every row is redrawn, which also refreshes the positions captured by the click
        // listeners.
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
         * Child views are found once per holder so binding does no view lookup; the row layout
         * must contain each id used by onBindViewHolder, or binding fails on a null view.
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
