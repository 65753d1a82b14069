/*
 * Shows rental listings in a RecyclerView, in one of two row layouts chosen at construction. Each
 * bind loads the image and fills title, rent type, room, area, price, distance and community. For
 * the price, the text after the number is drawn smaller. refresh replaces the list and redraws,
 * and a row click goes to one optional listener.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;

import com.dornetro.portal.R;
import com.dornetro.portal.model.EstateRentInfo;

import java.util.ArrayList;
import java.util.List;

public class EstateRentAdapter extends RecyclerView.Adapter<EstateRentAdapter.EstateRentViewHolder> {

    private Context mContext;
    private List<EstateRentInfo> mRentList = new ArrayList<>();
    private OnClickRentListener mOnClickRentListener;
    /**
     * Chosen once in the constructor and never changed, so all rows of one adapter share a layout.
     */
    private boolean mIsHomeA = true;

    public EstateRentAdapter(Context context, boolean isHomeA) {
        mContext = context.getApplicationContext();
        mIsHomeA = isHomeA;
    }

    @NonNull
    @Override
    public EstateRentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Both layouts must define every id the holder looks up, or the matching field is null and
        // binding throws.
        if (mIsHomeA) {
            view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_estate_rent, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_rent_house, parent, false);
        }

        EstateRentViewHolder estateRentViewHolder = new EstateRentViewHolder(view);
        return estateRentViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull EstateRentViewHolder holder, final int position) {

        // Positions come from getItemCount, so the list must only change via refresh.
        final EstateRentInfo estateRentInfo = mRentList.get(position);

        //楼盘主推图
        GlideUtils.load(mContext, estateRentInfo.getEstateShowUrl(), R.drawable.shape_holder_home_rect,
                holder.mRentShowIV);
        //楼盘标题
        holder.mRentTitleTV.setText(estateRentInfo.getTitle());
        //出租类型
        holder.mRentTypeTV.setText(estateRentInfo.getRentType());
        //户型
        holder.mRentDetailTV.setText(estateRentInfo.getRoom());
        //面积
        holder.mRentAreaTV.setText(mContext.getString(R.string.rent_area, String.valueOf(estateRentInfo.getArea())));
        //单价
        String unitPrice = String.valueOf(estateRentInfo.getUnitPrice());
        // The price string is formatted into R.string.uit_price. The span below relies on that
        // formatted text beginning with the price.
        SpannableString priceSpan = new SpannableString(mContext.getString(R.string.uit_price, unitPrice));
        // Size is 10 in density-independent pixels, because the second argument is true.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
        // For a price of 3500, the first four characters keep the view's size, and index 4 to the
        // end of the formatted text is drawn at 10dp. EXCLUSIVE_INCLUSIVE lets text appended at
        // the end inherit the small size.
        priceSpan.setSpan(sizeSpan, unitPrice.length(),
                mContext.getString(R.string.uit_price, unitPrice).length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.mUnitPriceTV.setText(priceSpan);
        //距离
        holder.mDistanceTV.setText(estateRentInfo.getDistance());
        //小区名称
        holder.mAddressTV.setText(estateRentInfo.getCommunity());
        //点击事件
        holder.mView.setOnClickListener(v -> {
            // Reports the position this row was bound at, not one looked up at click time.
            if (null != mOnClickRentListener) {
                mOnClickRentListener.onClickRent(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRentList.size();
    }

    public void setOnClickRentListener(OnClickRentListener onClickRentListener) {
        mOnClickRentListener = onClickRentListener;
    }

    public void refresh(List<EstateRentInfo> estateRentInfoList) {
        // A full replace, not an append. A null list makes addAll throw.
        mRentList.clear();
        mRentList.addAll(estateRentInfoList);
        notifyDataSetChanged();
    }

    public interface OnClickRentListener {
        void onClickRent(View v, int position);
    }

    /**
     * Caches child views once per inflated row for both layouts, since they share the same ids.
     */
    class EstateRentViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mRentShowIV;
        private TextView mRentTitleTV;
        private TextView mRentTypeTV;
        private TextView mRentDetailTV;
        private TextView mRentAreaTV;
        private TextView mUnitPriceTV;
        private TextView mDistanceTV;
        private TextView mAddressTV;

        public EstateRentViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mRentShowIV = mView.findViewById(R.id.iv_estate_show);
            mRentTitleTV = mView.findViewById(R.id.tv_rent_title);
            mRentTypeTV = mView.findViewById(R.id.tv_rent_type);
            mRentDetailTV = mView.findViewById(R.id.tv_rent_detail);
            mRentAreaTV = mView.findViewById(R.id.tv_rent_area);
            mUnitPriceTV = mView.findViewById(R.id.tv_unit_price);
            mDistanceTV = mView.findViewById(R.id.tv_rent_distance);
            mAddressTV = mView.findViewById(R.id.tv_rent_address);
        }
    }
}
