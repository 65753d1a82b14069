/*
 * Shows local classified posts, held as CityResold items, in a RecyclerView with a picture, title,
 * price, address and publish date per row. How the price appears depends on the item's price type
 * and amount. refresh copies a new set into the adapter's own list and rebinds every row, and a
 * tap hands the tapped item's URL to one optional listener.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dornetro.portal.R;
import com.dornetro.portal.model.CityResold;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城信息
 */
public class ClassifiedInfoAdapter extends RecyclerView.Adapter<ClassifiedInfoAdapter.ClassifiedInfoHolder> {

    private final String TAG = ClassifiedInfoAdapter.class.getSimpleName();
    private Context mContext;
    private OnClickClassifiedInfoListener mListener;
    private List<CityResold> mClassifiedInfoList = new ArrayList<>();

    public ClassifiedInfoAdapter(Context context) {
        // Keeps only the application context, used for inflation and for looking up the price
        // text.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ClassifiedInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_classified_info, parent, false);
        return new ClassifiedInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifiedInfoHolder holder, int position) {
        final CityResold cityResold = mClassifiedInfoList.get(position);
        // Uri.parse needs a non-null URL; the picture view stays shown whatever the URL holds.
        holder.mResoldShowIV.setImageURI(Uri.parse(cityResold.getResoldItemShowUrl()));
        holder.mTitleTV.setText(cityResold.getTitle());
        // 价格类型为 1 时不显示金额
        if (cityResold.getPriceType() == 1) {
            // 隐藏金额的控件
            holder.mPriceTV.setVisibility(View.GONE);
        } else {    // 显示金额面议
            // Restored to visible because a reused holder may come from an item whose price type
            // hid it.
            holder.mPriceTV.setVisibility(View.VISIBLE);
            // Zero or a negative price shows the negotiable text; for example 0 shows it, while
            // 8.5 is formatted instead.
            if (cityResold.getPrice() <= 0.00f) {
                holder.mPriceTV.setText(R.string.price_negotiable);
            } else {
                // String.valueOf(float) writes the amount as text, so 8f becomes "8.0" and 8.5f
                // becomes "8.5", before it is put into the resold_item_price format.
                String price = mContext.getString(R.string.resold_item_price, String.valueOf(cityResold.getPrice()));
                SpannableString span = new SpannableString(price);
                // Shrinks the first two characters of the formatted price to 0.6875 of the text
                // size; the formatted string needs at least two characters or setSpan throws.
                span.setSpan(new RelativeSizeSpan(0.6875f), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.mPriceTV.setText(span);
            }
        }
        holder.mAddressTV.setText(cityResold.getAddress());
        holder.mPublishDateTV.setText(cityResold.getPublishDate());

        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                // The URL comes from the item captured at bind time, and the listener is read at
                // tap time, so with none set a tap does nothing.
                mListener.onClickClassifiedInfo(cityResold.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mClassifiedInfoList.size();
    }

    class ClassifiedInfoHolder extends RecyclerView.ViewHolder {

        private View mView;
        private SimpleDraweeView mResoldShowIV;
        private TextView mImgNumTV;
        private TextView mTitleTV;
        private TextView mPriceTV;
        private TextView mAddressTV;
        private TextView mPublishDateTV;

        public ClassifiedInfoHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mResoldShowIV = mView.findViewById(R.id.iv_resold_show);
            mImgNumTV = mView.findViewById(R.id.tv_img_num);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mPriceTV = mView.findViewById(R.id.tv_price);
            mAddressTV = mView.findViewById(R.id.tv_address);
            mPublishDateTV = mView.findViewById(R.id.tv_publish_date);
        }
    }

    /**
     * 刷新 同城信息列表数据
     *
     * @param classifiedInfoList 同城信息列表数据
     */
    public void refresh(List<CityResold> classifiedInfoList) {
        mClassifiedInfoList.clear();
        mClassifiedInfoList.addAll(classifiedInfoList);
        notifyDataSetChanged();
    }

    /**
     * 同城信息 item 的点击事件接口
     *
     * @param listener 点击事件
     */
    public void setOnClassifiedInfoListener(OnClickClassifiedInfoListener listener) {
        mListener = listener;
    }

    public interface OnClickClassifiedInfoListener {
        void onClickClassifiedInfo(String url);
    }
}
