/*
 * Binds a list of recommended buildings to RecyclerView rows. refresh replaces the list and
 * redraws. onCreateViewHolder inflates one row layout, the holder looks up its child views once,
 * and onBindViewHolder fills those views from the item at that position. Clicks on the whole row
 * and on the phone icon go to one optional listener, along with the position the row was bound at.
 * The adapter shows only what the last refresh passed in, and it is empty until the first call.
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
import com.dornetro.portal.model.EstateRecommendBuildingInfo;

import java.util.ArrayList;
import java.util.List;

public class EstateBuildingRecommendAdapter extends
        RecyclerView.Adapter<EstateBuildingRecommendAdapter.BuildingRecommendViewHolder> {

    /**
     * Holds the application context rather than the one passed in, so the adapter keeps no
     * reference to an Activity. It is used for inflation, image loading and every resource lookup
     * below.
     */
    private Context mContext;
    /**
     * The adapter's own list of rows, filled by refresh and read by getItemCount and
     * onBindViewHolder. It starts empty, so no rows appear before refresh.
     */
    private List<EstateRecommendBuildingInfo> mBuildingRecommendList = new ArrayList<>();
    /**
     * Optional. While this is null, row clicks and phone clicks do nothing.
     */
    private OnClickBuildingRecommendListener mOnClickBuildingRecommendListener;

    public EstateBuildingRecommendAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public BuildingRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the row's layout params resolve against it.
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.recycler_item_estate_building_recommend, parent, false);
        return new BuildingRecommendViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BuildingRecommendViewHolder holder,
            final int position) {
        // Throws IndexOutOfBoundsException if position is outside the list, so the list must only
        // change through refresh, which notifies the RecyclerView.
        EstateRecommendBuildingInfo estateRecommendBuildingInfo =
                mBuildingRecommendList.get(position);
        //主推图
        GlideUtils.load(mContext, estateRecommendBuildingInfo.getRecommendShowUrl(),
                R.drawable.shape_holder_home_rect,
                holder.mBuildingRecommendShowIV);
        //标题
        holder.mTitleTV.setText(estateRecommendBuildingInfo.getTitle());
        //是否显示视频
        if (estateRecommendBuildingInfo.isShowVideo()) {
            // Both branches set visibility because holders are reused and would otherwise keep the
            // previous row's state. GONE also frees the icon's space.
            holder.mVideoIV.setVisibility(View.VISIBLE);
        } else {
            holder.mVideoIV.setVisibility(View.GONE);
        }
        //是否在售
        if (estateRecommendBuildingInfo.getSaleState() == 0) {
            // Sale states 0 to 3 each set a background, a text color and a string together. Any
            // other value matches no branch, so the label keeps what the reused holder last
            // showed.
            holder.mOnSaleLabelTV
                    .setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_for_sale));
            holder.mOnSaleLabelTV
                    .setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mOnSaleLabelTV
                    .setText(ResourceUtils.getString(mContext, R.string.for_sale));
        } else if (estateRecommendBuildingInfo.getSaleState() == 1) {
            // State 1 is the only one that uses the grey color_a0a0a0 text; states 0, 2 and 3 use
            // white.
            holder.mOnSaleLabelTV
                    .setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_on_sale));
            holder.mOnSaleLabelTV
                    .setTextColor(ResourceUtils.getColor(mContext, R.color.color_a0a0a0));
            holder.mOnSaleLabelTV
                    .setText(ResourceUtils.getString(mContext, R.string.on_sale));
        } else if (estateRecommendBuildingInfo.getSaleState() == 2) {
            holder.mOnSaleLabelTV
                    .setBackground(
                            ResourceUtils.getDrawable(mContext, R.drawable.shape_label_end_sale));
            holder.mOnSaleLabelTV
                    .setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mOnSaleLabelTV
                    .setText(ResourceUtils.getString(mContext, R.string.end_sale));
        } else if (estateRecommendBuildingInfo.getSaleState() == 3) {
            holder.mOnSaleLabelTV
                    .setBackground(
                            ResourceUtils.getDrawable(mContext, R.drawable.shape_label_out_of_sale));
            holder.mOnSaleLabelTV
                    .setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mOnSaleLabelTV
                    .setText(ResourceUtils.getString(mContext, R.string.out_of_sale));
        }
        //是否有全景
        if (estateRecommendBuildingInfo.isFullView()) {
            // Same reuse rule as the video icon: always set, never left as it was.
            holder.mFullViewLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mFullViewLabelTV.setVisibility(View.GONE);
        }
        //是否有沙盘
        if (estateRecommendBuildingInfo.isSandTable()) {
            holder.mSandTableLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mSandTableLabelTV.setVisibility(View.GONE);
        }
        //单价
        holder.mUnitPriceTV.setText(String.valueOf(estateRecommendBuildingInfo.getUnitPrice()));
        //详细地址
        holder.mAddressTV.setText(estateRecommendBuildingInfo.getAddress());
        //距离
        holder.mDistanceTV.setText(estateRecommendBuildingInfo.getDistance());
        //拨打电话
        holder.mCallPhoneIV.setOnClickListener(v -> {
            // position is captured at bind time, so a row that moves without being rebound reports
            // its old index. Each bind replaces the previous lambda.
            if (null != mOnClickBuildingRecommendListener) {
                mOnClickBuildingRecommendListener.onCallPhone(position);
            }
        });
        //点击事件
        holder.mView.setOnClickListener(v -> {
            if (null != mOnClickBuildingRecommendListener) {
                // Passes the clicked row view along with the bound position.
                mOnClickBuildingRecommendListener.onClickBuildingRecommend(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBuildingRecommendList.size();
    }

    public void setOnClickBuildingRecommendListener(
            OnClickBuildingRecommendListener onClickBuildingRecommendListener) {
        // Can be set or replaced at any time, because each click reads the field when it fires.
        mOnClickBuildingRecommendListener = onClickBuildingRecommendListener;
    }

    /**
     * Replaces every old row with the given items, copied into the owned list, then redraws them
     * all. A null argument makes addAll throw.
     */
    public void refresh(List<EstateRecommendBuildingInfo> buildingInfoList) {
        mBuildingRecommendList.clear();;
        mBuildingRecommendList.addAll(buildingInfoList);
        notifyDataSetChanged();
    }

    /**
     * Both callbacks receive the position the row was bound at, not a position looked up at click
     * time.
     */
    public interface OnClickBuildingRecommendListener {
        void onClickBuildingRecommend(View v, int Position);

        void onCallPhone(int position);
    }

    /**
     * Looks up each child view once per inflated row, so binding needs no searches. An id missing
     * from the layout leaves its field null.
     */
    class BuildingRecommendViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mBuildingRecommendShowIV;
        private ImageView mVideoIV;
        private TextView mTitleTV;
        private TextView mOnSaleLabelTV;
        private TextView mFullViewLabelTV;
        private TextView mSandTableLabelTV;
        private TextView mUnitPriceTV;
        private TextView mAddressTV;
        private TextView mDistanceTV;
        private ImageView mCallPhoneIV;

        public BuildingRecommendViewHolder(View itemView) {
            super(itemView);
            // Kept as the click target for the whole row.
            mView = itemView;

            mBuildingRecommendShowIV = mView.findViewById(R.id.iv_estate_show);
            mVideoIV = mView.findViewById(R.id.iv_estate_video);
            mTitleTV = mView.findViewById(R.id.tv_building_title);
            mOnSaleLabelTV = mView.findViewById(R.id.tv_label_on_sale);
            mFullViewLabelTV = mView.findViewById(R.id.tv_label_full_view);
            mSandTableLabelTV = mView.findViewById(R.id.tv_label_sand_table);
            mUnitPriceTV = mView.findViewById(R.id.tv_estate_unit_price);
            mAddressTV = mView.findViewById(R.id.tv_address);
            mDistanceTV = mView.findViewById(R.id.tv_distance);
            mCallPhoneIV = mView.findViewById(R.id.iv_call_phone);
        }
    }
}
