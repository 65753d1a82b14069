/*
 * Shows resale items in a RecyclerView with a picture, title, price and publish date per row. The
 * price line is hidden, shows a negotiable text, or shows a formatted amount, depending on the
 * item's price type and price. refresh copies a new set into the adapter's own list and rebinds
 * every row; a tap sends the tapped view and the row's bound position to one optional listener.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;

import com.dornetro.portal.R;
import com.dornetro.portal.model.CityResold;

import java.util.ArrayList;
import java.util.List;

public class CityResoldAdapter extends RecyclerView.Adapter<CityResoldAdapter.CityResoldItemViewHolder> {

    private final String TAG = CityResoldAdapter.class.getSimpleName();

    private Context mContext;
    private OnClickResoldListener mOnClickResoldListener;
    private List<CityResold> mCityResoldList = new ArrayList<>();

    public CityResoldAdapter(Context context) {
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public CityResoldItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city_resold, parent, false);
        return new CityResoldItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityResoldItemViewHolder holder, int position) {
        final CityResold cityResold = mCityResoldList.get(position);
        GlideUtils.load(mContext, cityResold.getResoldItemShowUrl(), R.drawable.shape_holder_home_rect, holder.mResoldShowIV);
        holder.mTitleTV.setText(cityResold.getTitle());
        // 价格类型为 1 时不显示金额
        if (cityResold.getPriceType() == 1) {
            // 隐藏金额的控件
            holder.mPriceTV.setVisibility(View.GONE);
        } else {    // 显示金额面议
            // Made visible again because a reused holder may come from a row whose price type hid
            // it.
            holder.mPriceTV.setVisibility(View.VISIBLE);
            // Any price of zero or below counts as unset, so 0 shows the negotiable text while
            // 12.5 goes on to the formatted branch.
            if (cityResold.getPrice() <= 0.00f) {
                holder.mPriceTV.setText(R.string.price_negotiable);
            } else {
                // String.valueOf(float) gives the amount as text, so 12.5f becomes "12.5" and 12f
                // becomes "12.0", which is then put into the resold_item_price format.
                String price = mContext.getString(R.string.resold_item_price, String.valueOf(cityResold.getPrice()));
                SpannableString span = new SpannableString(price);
                // Draws the first two characters of the formatted string at 0.6875 times the text
                // size and the rest at full size; the formatted text must be at least two
                // characters long or setSpan throws.
                span.setSpan(new RelativeSizeSpan(0.6875f), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.mPriceTV.setText(span);
            }
        }
        holder.mPublishDateTV.setText(cityResold.getPublishDate());

        // position is the one this row was bound with; refresh rebinds every row, which keeps it
        // matched to the list the listener's owner reads from.
        holder.mView.setOnClickListener(v -> {
            if (mOnClickResoldListener != null) {
                mOnClickResoldListener.onClickResold(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCityResoldList.size();
    }

    class CityResoldItemViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mResoldShowIV;
        private TextView mTitleTV;
        private TextView mPriceTV;
        private TextView mPublishDateTV;

        public CityResoldItemViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mResoldShowIV = mView.findViewById(R.id.iv_resold_show);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mPriceTV = mView.findViewById(R.id.tv_price);
            mPublishDateTV = mView.findViewById(R.id.tv_publish_date);
        }
    }

    public void setOnClickResoldListener(OnClickResoldListener onClickResoldListener) {
        mOnClickResoldListener = onClickResoldListener;
    }

    /**
     * 刷新 同城转售数据
     *
     * @param cityResoldList 同城转售 数据集合
     */
    public void refresh(List<CityResold> cityResoldList) {
        mCityResoldList.clear();
        mCityResoldList.addAll(cityResoldList);
        notifyDataSetChanged();
    }

    /**
     * item 点击事件
     */
    public interface OnClickResoldListener {
        void onClickResold(View view, int position);
    }
}
