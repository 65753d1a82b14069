/*
 * Shows local activities in a RecyclerView: each row gets the poster's avatar, an activity picture
 * with rounded top corners, its date, title, sign-up count and price. refresh copies a new set
 * into the adapter's own list and rebinds every row, and onBindViewHolder reads that list by
 * position. A tap hands the tapped item's link, not its position, to one optional listener.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dornetro.portal.R;
import com.dornetro.portal.model.CityActivity;

import java.util.ArrayList;
import java.util.List;

public class CityActivityAdapter extends RecyclerView.Adapter<CityActivityAdapter.CityActivityHolder> {

    private final String TAG = CityActivityAdapter.class.getSimpleName();
    private Context mContext;
    private List<CityActivity> mCityActivityList = new ArrayList<>();
    private OnClickCityActivityListener mListener;

    public CityActivityAdapter(Context context) {
        // Only the application context is kept, so the adapter holds no reference to the context
        // it was given; it serves inflation, image loading, unit conversion and string lookup.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public CityActivityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city_activity, parent, false);
        CityActivityHolder holder = new CityActivityHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CityActivityHolder holder, int position) {
        final CityActivity cityActivity = mCityActivityList.get(position);

        // 用户头像
        GlideUtils.loadCircle(mContext, 32, 32, cityActivity.getUserAvatarUrl(), holder.mUserAvatarIV);

        // 上方两角圆角
        RoundingParams roundParams = new RoundingParams();
        // Fresco takes the radii in the order top-left, top-right, bottom-right, bottom-left, so
        // only the two top corners are rounded, by 8 dp converted to pixels for this screen.
        roundParams.setCornersRadii(DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8),
                0, 0);
        // A new hierarchy is built on every bind and replaces the one the view had, so hierarchy
        // settings from the row layout do not apply to this image.
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                .setRoundingParams(roundParams)
                .build();
        holder.mActivityIV.setHierarchy(hierarchy);
        holder.mActivityStartTimeTV.setText(cityActivity.getActivityDate());
        // Uri.parse needs a non-null image URL.
        holder.mActivityIV.setImageURI(Uri.parse(cityActivity.getActivityImgUrl()));
        holder.mTitleTV.setText(cityActivity.getTitle());
        // The sign-up count is passed as the format argument of the activity_sign_num string
        // resource.
        holder.mSignNumTV.setText(ResourceUtils.getString(mContext, R.string.activity_sign_num, cityActivity.getSignNum()));
        holder.mPriceTV.setText(cityActivity.getPrice());

        // cityActivity is the item captured at bind time, so the link sent is that of the item
        // this row shows; the listener is checked at tap time, and with none set a tap does
        // nothing.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickCityActivity(cityActivity.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCityActivityList.size();
    }

    class CityActivityHolder extends RecyclerView.ViewHolder {

        private View mView;
        private SimpleDraweeView mActivityIV;
        private TextView mActivityStartTimeTV;
        private ImageView mUserAvatarIV;
        private TextView mTitleTV;
        private TextView mSignNumTV;
        private TextView mPriceTV;

        public CityActivityHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mActivityIV = mView.findViewById(R.id.iv_activity);
            mActivityStartTimeTV = mView.findViewById(R.id.tv_start_time);
            mUserAvatarIV = mView.findViewById(R.id.iv_user_avatar);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mSignNumTV = mView.findViewById(R.id.tv_sign_num);
            mPriceTV = mView.findViewById(R.id.tv_price);
        }
    }

    /**
     * 刷新 同城活动列表数据
     *
     * @param cityActivityList 同城活动列表数据集合
     */
    public void refresh(List<CityActivity> cityActivityList) {
        mCityActivityList.clear();
        mCityActivityList.addAll(cityActivityList);
        notifyDataSetChanged();
    }

    /**
     * 设置 活动 item 的点击事件
     *
     * @param listener item 的点击事件接口实现类
     */
    public void setOnClickCityActivityListener(OnClickCityActivityListener listener) {
        mListener = listener;
    }

    public interface OnClickCityActivityListener {
        /**
         * 点击事件方法
         *
         * @param routePath 跳转地址
         */
        void onClickCityActivity(String routePath);
    }
}
