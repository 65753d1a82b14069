/*
 * Shows career news items in a RecyclerView, one row each with an optional picture, title, type,
 * publish day and view count. The adapter owns its item list: refresh copies a new set into it and
 * asks for every row to be rebound, and onBindViewHolder reads from it by position. A tap on a row
 * goes to one optional listener together with the tapped view and the position the row was bound
 * at.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dornetro.portal.R;
import com.dornetro.portal.model.CareerNews;

import java.util.ArrayList;
import java.util.List;

public class CareerNewsAdapter extends RecyclerView.Adapter<CareerNewsAdapter.NewEnterpriseViewHolder> {

    private Context mContext;
    private List<CareerNews> mCareerNewsList = new ArrayList<>();
    // item 点击事件
    private OnClickCareerNewsListener mOnClickCareerNewsListener;

    public CareerNewsAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public NewEnterpriseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_career_news, parent, false);
        return new NewEnterpriseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewEnterpriseViewHolder holder, int position) {
        final CareerNews careerNews = mCareerNewsList.get(position);
        // 如果新闻没有展示图片，就隐藏控件
        if (TextUtils.isEmpty(careerNews.getNewsShowUrl())) {
            holder.mCareerNewsShowIV.setVisibility(View.GONE);
        } else {
            // Both branches set visibility because holders are reused: a row hidden for an item
            // without a picture would otherwise stay hidden when rebound for an item that has one.
            holder.mCareerNewsShowIV.setImageURI(Uri.parse(careerNews.getNewsShowUrl()));
            holder.mCareerNewsShowIV.setVisibility(View.VISIBLE);
        }
        holder.mNewsTitleTV.setText(careerNews.getTitle());
        holder.mNewsTypeTV.setText(careerNews.getType());
        // Keeps only the text before the first space, so a value made of a day part and a time
        // part split by a space shows just the day part; a value with no space is shown whole. The
        // publish date must not be null.
        holder.mNewsPublishDateTV.setText(careerNews.getPublishDate().split(" ")[0]);
        // String.valueOf turns the count into text; handing an int straight to setText would pick
        // the int overload, which looks the number up as a string resource id.
        holder.mNewsViewNumTV.setText(String.valueOf(careerNews.getViewNum()));

        // The listener is read when the tap happens, not at bind time, so one set after rows are
        // bound still works; position is the value this row was bound with, and refresh rebinds
        // every row to keep it matched to the list.
        holder.mView.setOnClickListener(v -> {
            if (mOnClickCareerNewsListener != null) {
                mOnClickCareerNewsListener.onClickCareerNewsListener(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCareerNewsList.size();
    }

    class NewEnterpriseViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private SimpleDraweeView mCareerNewsShowIV;
        private TextView mNewsTitleTV;
        private TextView mNewsTypeTV;
        private TextView mNewsPublishDateTV;
        private TextView mNewsViewNumTV;

        public NewEnterpriseViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mCareerNewsShowIV = mView.findViewById(R.id.iv_news_show);
            mNewsTitleTV = mView.findViewById(R.id.tv_title);
            mNewsTypeTV = mView.findViewById(R.id.tv_news_type);
            mNewsPublishDateTV = mView.findViewById(R.id.tv_news_publish_date);
            mNewsViewNumTV = mView.findViewById(R.id.tv_news_view_num);
        }
    }

    public void setOnClickCareerNewsListener(OnClickCareerNewsListener onClickCareerNewsListener) {
        mOnClickCareerNewsListener = onClickCareerNewsListener;
    }

    /**
     * 刷新 创新资讯新闻集合 数据
     *
     * @param careerNewsList 创新资讯新闻集合
     */
    public void refresh(List<CareerNews> careerNewsList) {
        mCareerNewsList.clear();
        mCareerNewsList.addAll(careerNewsList);
        notifyDataSetChanged();
    }

    /**
     * item 点击事件
     */
    public interface OnClickCareerNewsListener {
        void onClickCareerNewsListener(View view, int position);
    }
}
