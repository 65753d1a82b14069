/*
 * Lists life news items in a RecyclerView, choosing one of two row layouts from each item's
 * getNewsType. Type 22 gets the text layout with one optional image, and 23 gets the pics layout
 * with up to three images. getItemViewType reads the type from the list, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder reads the type again to cast that holder and
 * fill it. refresh replaces the owned list and rebinds everything; row clicks go to the optional
 * listener with the bound position.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dornetro.portal.R;
import com.dornetro.portal.model.LifeNews;

import java.util.ArrayList;
import java.util.List;

public class LifeNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Owned list that only refresh fills; getItemViewType and onBindViewHolder both index into it
     * with the same position.
     */
    private List<LifeNews> mLifeInfoDetailList = new ArrayList<>();

    //新闻点击回调
    private OnClickNewsListener mOnClickNewsListener;

    public interface OnClickNewsListener {
        void onClickNews(View v, int position);
    }


    public LifeNewsAdapter(Context context) {
        // Stores the application context, which is used for inflating and for formatted string
        // lookups.
        mContext = context.getApplicationContext();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only news types 22 and 23 receive a holder; any other value from getNewsType falls
        // through to default and null is returned.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            //文章类型
            case 22:
                View textView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_life_news_text, parent, false);
                viewHolder = new LifeInfoTextViewHolder(textView);
                break;
            //图集类型
            case 23:
                View picsView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_life_news_pics, parent, false);
                viewHolder = new LifeInfoPicsViewHolder(picsView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView calls this before onCreateViewHolder, so the value returned here picks the
        // layout. For example, an item whose getNewsType is 23 ends up with a
        // LifeInfoPicsViewHolder.
        LifeNews lifeInfoDetail = mLifeInfoDetailList.get(position);
        return lifeInfoDetail.getNewsType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputed from the same item so that the cast below matches the holder created for this
        // view type.
        int itemType = getItemViewType(position);

        LifeNews lifeInfoDetail = mLifeInfoDetailList.get(position);
        switch (itemType) {
            case 22:
                LifeInfoTextViewHolder textViewHolder = (LifeInfoTextViewHolder) holder;

                // The title is parsed as HTML, so markup and entities in it render as styled text
                // instead of showing literally.
                textViewHolder.mTitleTV.setText(Html.fromHtml(lifeInfoDetail.getTitle()));
                textViewHolder.mTypeTV.setText(lifeInfoDetail.getType());
                // The comment count is inserted into a formatted string resource rather than shown
                // as a bare number.
                textViewHolder.mCommentNumTV.setText(mContext.getString(R.string.number_of_info_comment, lifeInfoDetail.getCommentNum()));
                textViewHolder.mPublishDateTV.setText(lifeInfoDetail.getPublishDate());
                // A null or empty URL hides the image with GONE, which collapses its space. Both
                // branches set visibility so that a recycled row does not keep a previous item's
                // picture.
                if (!TextUtils.isEmpty(lifeInfoDetail.getLifeNewsShowUrl())) {
                    textViewHolder.mNewsShowIV.setVisibility(View.VISIBLE);
                    textViewHolder.mNewsShowIV.setImageURI(Uri.parse(lifeInfoDetail.getLifeNewsShowUrl()));
                } else {
                    textViewHolder.mNewsShowIV.setVisibility(View.GONE);
                }

                textViewHolder.mView.setOnClickListener(v -> {
                    if (mOnClickNewsListener != null) {
                        // Passes the view stored in the holder, which is the same view the click
                        // listener is attached to.
                        mOnClickNewsListener.onClickNews(textViewHolder.mView, position);
                    }
                });
                break;
            case 23:
                LifeInfoPicsViewHolder picsInfoViewHolder = (LifeInfoPicsViewHolder) holder;

                picsInfoViewHolder.mTitleTV.setText(Html.fromHtml(lifeInfoDetail.getTitle()));
                picsInfoViewHolder.mTypeTV.setText(lifeInfoDetail.getType());
                picsInfoViewHolder.mCommentNumTV.setText(mContext.getString(R.string.number_of_info_comment, lifeInfoDetail.getCommentNum()));
                picsInfoViewHolder.mPublishDateTV.setText(lifeInfoDetail.getPublishDate());

                // Each of the three slots is filled on its own from the matching list index. A
                // missing or empty URL leaves that slot INVISIBLE, so it still takes space and the
                // other images keep their places. For example, ["a", "", "c"] shows slots 1 and 3
                // and blanks slot 2, while a one-element list blanks slots 2 and 3.
                List<String> groupImgUrlList = lifeInfoDetail.getGroupImgShowUrlList();
                if (groupImgUrlList.isEmpty() || TextUtils.isEmpty(groupImgUrlList.get(0))) {
                    picsInfoViewHolder.mNewsShow1IV.setVisibility(View.INVISIBLE);
                } else {
                    picsInfoViewHolder.mNewsShow1IV.setVisibility(View.VISIBLE);
                    picsInfoViewHolder.mNewsShow1IV.setImageURI(Uri.parse(lifeInfoDetail.getGroupImgShowUrlList().get(0)));
                }

                // The size check comes before get(1), so a list with fewer than two URLs never
                // reaches the index lookup; the third slot below works the same way with index 2.
                if (groupImgUrlList.isEmpty() || groupImgUrlList.size() < 2 || TextUtils.isEmpty(groupImgUrlList.get(1))) {
                    picsInfoViewHolder.mNewsShow2IV.setVisibility(View.INVISIBLE);
                } else {
                    picsInfoViewHolder.mNewsShow2IV.setVisibility(View.VISIBLE);
                    picsInfoViewHolder.mNewsShow2IV.setImageURI(Uri.parse(lifeInfoDetail.getGroupImgShowUrlList().get(1)));
                }

                if (groupImgUrlList.isEmpty() || groupImgUrlList.size() < 3 || TextUtils.isEmpty(groupImgUrlList.get(2))) {
                    picsInfoViewHolder.mNewsShow3IV.setVisibility(View.INVISIBLE);
                } else {
                    picsInfoViewHolder.mNewsShow3IV.setVisibility(View.VISIBLE);
                    picsInfoViewHolder.mNewsShow3IV.setImageURI(Uri.parse(lifeInfoDetail.getGroupImgShowUrlList().get(2)));
                }

                picsInfoViewHolder.mView.setOnClickListener(v -> {
                    if (mOnClickNewsListener != null) {
                        mOnClickNewsListener.onClickNews(picsInfoViewHolder.mView, position);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mLifeInfoDetailList.size();
    }

    /**
     * Holder for view type 22, with a single optional image.
     */
    class LifeInfoTextViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView mTitleTV;
        private TextView mTypeTV;
        private TextView mCommentNumTV;
        private TextView mPublishDateTV;
        private SimpleDraweeView mNewsShowIV;


        public LifeInfoTextViewHolder(View view) {
            super(view);
            mView = view;
            mTitleTV = mView.findViewById(R.id.tv_info_title);
            mTypeTV = mView.findViewById(R.id.tv_info_type);
            mCommentNumTV = mView.findViewById(R.id.tv_info_comment);
            mPublishDateTV = mView.findViewById(R.id.tv_info_time);
            mNewsShowIV = mView.findViewById(R.id.iv_info_show);
        }
    }

    /**
     * Holder for view type 23. Its three image views take the first three URLs of the gallery
     * list, and any further URLs are not shown.
     */
    class LifeInfoPicsViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView mTitleTV;
        private TextView mTypeTV;
        private TextView mCommentNumTV;
        private TextView mPublishDateTV;

        private SimpleDraweeView mNewsShow1IV;
        private SimpleDraweeView mNewsShow2IV;
        private SimpleDraweeView mNewsShow3IV;

        public LifeInfoPicsViewHolder(View view) {
            super(view);
            mView = view;
            mTitleTV = mView.findViewById(R.id.tv_info_title);
            mTypeTV = mView.findViewById(R.id.tv_info_type);
            mCommentNumTV = mView.findViewById(R.id.tv_info_comment);
            mPublishDateTV = mView.findViewById(R.id.tv_info_time);

            mNewsShow1IV = mView.findViewById(R.id.iv_info_show_1);
            mNewsShow2IV = mView.findViewById(R.id.iv_info_show_2);
            mNewsShow3IV = mView.findViewById(R.id.iv_info_show_3);
        }
    }

    public void setOnClickNewsListener(OnClickNewsListener onClickNewsListener){
        mOnClickNewsListener = onClickNewsListener;
    }

    /**
     * Copies the elements of all, then notifyDataSetChanged rebinds every row, so view types and
     * captured click positions are recomputed. A null argument throws from addAll after the list
     * was already cleared.
     */
    public void refresh(List<LifeNews> all){
        mLifeInfoDetailList.clear();
        mLifeInfoDetailList.addAll(all);
        notifyDataSetChanged();
    }
}
