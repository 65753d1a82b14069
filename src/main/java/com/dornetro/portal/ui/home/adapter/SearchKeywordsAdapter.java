/*
 * Shows a list of search keywords in a RecyclerView and highlights the row at mSelectPosition with
 * a highlight colour and a visible indicator view. refresh replaces the whole list, and
 * selectKeyword moves the highlight, each redrawing every row. A tap on a row is passed to
 * OnClickKeywordListener with its position and item. The tap does not move the highlight itself;
 * the listener or its caller has to call selectKeyword for that.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import cn.calsaza.function.util.ResourceUtils;

import com.dornetro.portal.R;
import com.dornetro.portal.model.SearchKeywords;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordsAdapter extends RecyclerView.Adapter<SearchKeywordsAdapter.SearchKeywordsViewHolder> {

    /**
     * Owned by the adapter; refresh clears it and copies the given elements in, so later changes
     * to the caller's list are not seen until the next refresh.
     */
    private List<SearchKeywords> mSearchKeywordsList = new ArrayList<>();
    private Context mContext;
    /**
     * Index of the highlighted row, 0 by default so the first keyword starts highlighted; it is
     * not range-checked, and a value no row has (for example -1) leaves every row unhighlighted.
     */
    private int mSelectPosition = 0;

    public SearchKeywordsAdapter(Context context) {
        // The application context is kept rather than the one passed in, so the adapter does not
        // hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public SearchKeywordsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_search_keywords, parent, false);
        return new SearchKeywordsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchKeywordsViewHolder holder, int position) {
        final SearchKeywords keywords = mSearchKeywordsList.get(position);
        holder.mKeywordTV.setText(keywords.getKeyword());
        // The lambda captures the position and item from this bind; because every data or
        // selection change calls notifyDataSetChanged, rows are rebound and the captured values
        // stay current.
        holder.mView.setOnClickListener(view -> {
            if (mOnClickKeywordListener != null) {
                mOnClickKeywordListener.onClickKeyword(position, keywords);
            }
        });

        // Both branches set the colour and the indicator, because holders are recycled: without
        // the else, a row reused from the highlighted position would keep the highlight.
        if (position == mSelectPosition) {
            holder.mKeywordTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_f7482d));
            holder.mKeywordView.setVisibility(View.VISIBLE);
        } else {
            holder.mKeywordTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_38383b));
            holder.mKeywordView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mSearchKeywordsList.size();
    }

    /**
     * mSelectPosition is kept as it is, so after a refresh the same index is highlighted even if
     * it now holds a different keyword.
     */
    public void refresh(List<SearchKeywords> list) {
        mSearchKeywordsList.clear();
        mSearchKeywordsList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Redraws every row, although only the old and the new highlighted rows change.
     */
    public void selectKeyword(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    class SearchKeywordsViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private CheckedTextView mKeywordTV;
        private View mKeywordView;

        public SearchKeywordsViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mKeywordTV = mView.findViewById(R.id.tv_keyword);
            mKeywordView = mView.findViewById(R.id.view_search_indicator);
        }
    }

    /**
     * Stays null until set; while null, taps are ignored.
     */
    private OnClickKeywordListener mOnClickKeywordListener;

    public void setOnClickKeywordListener(OnClickKeywordListener onClickKeywordListener) {
        mOnClickKeywordListener = onClickKeywordListener;
    }

    public interface OnClickKeywordListener {

        void onClickKeyword(int position, SearchKeywords keyword);
    }
}
