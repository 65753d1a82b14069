/*
 * Shows a list of hot estates as RecyclerView rows. One row layout is inflated per holder, and
 * each bind copies the item's image, labels, name, sale state, price and phone into the cached
 * child views. Rows come either from the second constructor or from refresh, which replaces the
 * list and redraws. A click on a row goes to one optional listener with the position the row was
 * bound at.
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
import cn.calsaza.function.util.ResourceUtils;

import com.dornetro.portal.R;
import com.dornetro.portal.model.EstateHotInfo;

import java.util.ArrayList;
import java.util.List;

public class EstateHotAdapter extends
        RecyclerView.Adapter<EstateHotAdapter.EstateHotViewHolder> {

    /**
     * Application context, so no Activity is retained. It is used for inflation, Glide loading and
     * resource lookups.
     */
    private Context mContext;
    /**
     * Optional. When null, row clicks are ignored.
     */
    private OnClickEstateHotListener mOnClickEstateHotListener;
    /**
     * The adapter's own copy of the rows, which is what getItemCount and onBindViewHolder read. It
     * starts empty.
     */
    private List<EstateHotInfo> mEstateRecommendList = new ArrayList<>();

    public EstateHotAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Copies the given items in without notifying, which is enough before the adapter is attached.
     * A null list makes addAll throw.
     */
    public EstateHotAdapter(Context context, List<EstateHotInfo> estateHotInfos) {
        mContext = context.getApplicationContext();
        mEstateRecommendList.clear();
        mEstateRecommendList.addAll(estateHotInfos);
    }

    @NonNull
    @Override
    public EstateHotViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_estate_hot, parent, false);
        return new EstateHotViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull EstateHotViewHolder holder, final int position) {
        // Out-of-range positions throw, so keep list changes inside refresh, which notifies.
        final EstateHotInfo estateHotInfo = mEstateRecommendList.get(position);
        //楼盘主推图
        GlideUtils.load(mContext, estateHotInfo.getHotShowUrl(), R.drawable.shape_holder_home_rect,
                holder.mEstateShowIV);
        //是否有全景
        if (estateHotInfo.isFullView()) {
            // Visibility is written on both branches because holders are recycled.
            holder.mFullViewLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mFullViewLabelTV.setVisibility(View.GONE);
        }
        //是否有沙盘
        if (estateHotInfo.isSandTable()) {
            holder.mSandTableLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mSandTableLabelTV.setVisibility(View.GONE);
        }
        //是否显示视频
        if (estateHotInfo.isShowVideo()) {
            holder.mEstateVideoIV.setVisibility(View.VISIBLE);
        } else {
            holder.mEstateVideoIV.setVisibility(View.GONE);
        }
        //楼盘名称
        holder.mEstateNameTV.setText(estateHotInfo.getTitle());
        //楼盘在售状态
        if (estateHotInfo.getSaleState() == 0) {
            // States 0 to 3 each set background, text color and text together. Other values leave
            // the label as the recycled holder last had it.
            holder.mEstateStateTV
                    .setBackground(
                            ResourceUtils.getDrawable(mContext, R.drawable.shape_label_for_sale));
            holder.mEstateStateTV
                    .setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mEstateStateTV.setText(ResourceUtils.getString(mContext, R.string.for_sale));
        } else if (estateHotInfo.getSaleState() == 1) {
            // Only state 1 uses the grey color_a0a0a0 text.
            holder.mEstateStateTV
                    .setBackground(
                            ResourceUtils.getDrawable(mContext, R.drawable.shape_label_on_sale));
            holder.mEstateStateTV
                    .setTextColor(ResourceUtils.getColor(mContext, R.color.color_a0a0a0));
            holder.mEstateStateTV.setText(ResourceUtils.getString(mContext, R.string.on_sale));
        } else if (estateHotInfo.getSaleState() == 2) {
            holder.mEstateStateTV
                    .setBackground(
                            ResourceUtils.getDrawable(mContext, R.drawable.shape_label_end_sale));
            holder.mEstateStateTV
                    .setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mEstateStateTV.setText(ResourceUtils.getString(mContext, R.string.end_sale));
        } else if (estateHotInfo.getSaleState() == 3) {
            holder.mEstateStateTV
                    .setBackground(
                            ResourceUtils.getDrawable(mContext, R.drawable.shape_label_out_of_sale));
            holder.mEstateStateTV
                    .setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mEstateStateTV.setText(ResourceUtils.getString(mContext, R.string.out_of_sale));
        }
        //单价
        holder.mUnitPriceTV.setText(String.valueOf(estateHotInfo.getPrice()));
        //电话
        holder.mPhoneTV.setText(estateHotInfo.getPhone());
        //楼盘点击事件
        holder.mView.setOnClickListener(v -> {
            // position is fixed when the row is bound. A row that shifts without a rebind still
            // reports that value.
            if (null != mOnClickEstateHotListener) {
                mOnClickEstateHotListener.onClickEstateRecommend(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEstateRecommendList.size();
    }

    public void setOnClickEstateRecommendListener(
            OnClickEstateHotListener onClickEstateHotListener) {
        // Read at click time, so it may be set before or after the rows are bound.
        mOnClickEstateHotListener = onClickEstateHotListener;
    }

    public void refresh(List<EstateHotInfo> estateHotInfoList) {
        // Clearing first makes this a full replace rather than an append.
        mEstateRecommendList.clear();
        mEstateRecommendList.addAll(estateHotInfoList);
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked row view and the position the row was bound at.
     */
    public interface OnClickEstateHotListener {

        void onClickEstateRecommend(View v, int Position);
    }

    /**
     * Caches the row's child views so each bind does no findViewById. Any id missing from the
     * layout leaves its field null.
     */
    class EstateHotViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mEstateShowIV;
        private TextView mFullViewLabelTV;
        private TextView mSandTableLabelTV;
        private ImageView mEstateVideoIV;
        private TextView mEstateNameTV;
        private TextView mEstateStateTV;
        private TextView mUnitPriceTV;
        private TextView mPhoneTV;

        public EstateHotViewHolder(View itemView) {
            super(itemView);

            // The whole row is the click target.
            mView = itemView;
            this.mEstateShowIV = mView.findViewById(R.id.iv_estate_show);
            this.mFullViewLabelTV = mView.findViewById(R.id.tv_label_full_view);
            this.mSandTableLabelTV = mView.findViewById(R.id.tv_label_sand_table);
            this.mEstateVideoIV = mView.findViewById(R.id.iv_estate_video);
            this.mEstateNameTV = mView.findViewById(R.id.tv_estate_name);
            this.mEstateStateTV = mView.findViewById(R.id.tv_estate_state);
            this.mUnitPriceTV = mView.findViewById(R.id.tv_estate_unit_price);
            this.mPhoneTV = mView.findViewById(R.id.tv_estate_phone);
        }
    }
}
