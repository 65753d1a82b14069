/*
 * Shows resold-home listings in a RecyclerView. Each row is inflated from one layout, and its
 * child views are cached in the holder. Each bind loads the image, toggles the video icon and
 * full-view label, and formats room, area, total price, community and average price. refresh
 * replaces the list and redraws, and row clicks go to one optional listener with the position the
 * row was bound at.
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
import com.dornetro.portal.model.EstateResoldInfo;

import java.util.ArrayList;
import java.util.List;

public class EstateResoldAdapter extends RecyclerView.Adapter<EstateResoldAdapter.EstateSecondHandViewHolder> {

    private Context mContext;
    /**
     * The adapter's own copy of the rows. It starts empty, so nothing is shown before refresh.
     */
    private List<EstateResoldInfo> mResoldList = new ArrayList<>();
    /**
     * Optional. When null, clicks do nothing.
     */
    private OnClickResoldListener mOnClickResoldListener;

    public EstateResoldAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public EstateSecondHandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_estate_resold, parent, false);
        return new EstateSecondHandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EstateSecondHandViewHolder holder, final int position) {

        // Throws if position is out of range, so list changes must go through refresh.
        final EstateResoldInfo estateResoldInfo = mResoldList.get(position);
        //楼盘主推图
        GlideUtils.load(mContext, estateResoldInfo.getResoldShowUrl(), R.drawable.shape_holder_home_rect,
                holder.mResoldShowIV);
        //楼盘标题
        holder.mTitleTV.setText(estateResoldInfo.getTitle());
        //是否有视频
        if (estateResoldInfo.isVideo()) {
            // Set on both branches because a reused holder would otherwise keep the last row's
            // icon state.
            holder.mVideoIV.setVisibility(View.VISIBLE);
        } else {
            holder.mVideoIV.setVisibility(View.GONE);
        }
        //是否有全景
        if (estateResoldInfo.isFullView()) {
            // Same rule for the full-view label.
            holder.mFullViewLabelTV.setVisibility(View.VISIBLE);
        }else {
            holder.mFullViewLabelTV.setVisibility(View.GONE);
        }
        //户型
        holder.mRoomTV.setText(estateResoldInfo.getRoom());
        //面积
        holder.mAreaTV.setText(mContext.getString(R.string.rent_area, estateResoldInfo.getArea()));
        //总价
        holder.mTotalPriceTV.setText(mContext.getString(R.string.total_price,
                String.valueOf(estateResoldInfo.getTotalPrice())));
        //小区
        holder.mCommunityTV.setText(estateResoldInfo.getCommunity());
        //均价
        holder.mAveragePriceTV.setText(mContext.getString(R.string.resold_average_price,
                String.valueOf(estateResoldInfo.getAveragePrice())));
        //点击事件
        holder.mView.setOnClickListener(v -> {
            // Forwards the clicked row view and the position it was bound at.
            if (null != mOnClickResoldListener) {
                mOnClickResoldListener.onClickSecondHand(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResoldList.size();
    }

    public void setOnClickResoldListener(OnClickResoldListener onClickResoldListener) {
        // Read when a click fires, so the listener can be set or swapped at any time.
        this.mOnClickResoldListener = onClickResoldListener;
    }

    public void refresh(List<EstateResoldInfo> estateResoldInfoList) {
        // Clearing first makes refresh replace the rows rather than append to them.
        mResoldList.clear();
        mResoldList.addAll(estateResoldInfoList);
        notifyDataSetChanged();
    }

    public interface OnClickResoldListener {
        /**
         * Receives the clicked row and the position the row was bound at.
         */
        void onClickSecondHand(View v, int position);
    }

    class EstateSecondHandViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private ImageView mResoldShowIV;
        private ImageView mVideoIV;
        private TextView mTitleTV;
        private TextView mFullViewLabelTV;
        private TextView mRoomTV;
        private TextView mAreaTV;
        private TextView mTotalPriceTV;
        private TextView mCommunityTV;
        private TextView mAveragePriceTV;

        public EstateSecondHandViewHolder(View itemView) {
            super(itemView);
            // Kept as the click target for the whole row. Each lookup below runs once per inflated
            // row.
            mView = itemView;
            mResoldShowIV = mView.findViewById(R.id.iv_estate_show);
            mVideoIV = mView.findViewById(R.id.iv_estate_video);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mFullViewLabelTV = mView.findViewById(R.id.tv_label_full_view);
            mRoomTV = mView.findViewById(R.id.tv_room);
            mAreaTV = mView.findViewById(R.id.tv_area);
            mTotalPriceTV = mView.findViewById(R.id.tv_total_price);
            mCommunityTV = mView.findViewById(R.id.tv_second_hand_address);
            mAveragePriceTV = mView.findViewById(R.id.tv_average_price);
        }
    }
}
