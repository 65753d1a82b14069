/*
 * Shows a list of plain strings in a RecyclerView, one text row per string, with no click
 * handling. refresh copies the given strings into the adapter's own list and asks for every row to
 * be rebound.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornetro.portal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司企招特招 适配器
 */
public class CompanyTemptationsAdapter extends RecyclerView.Adapter<CompanyTemptationsAdapter.TemptationHolder> {

    private Context mContext;
    private List<String> mTemptationList;

    public CompanyTemptationsAdapter(Context context) {
        mContext = context.getApplicationContext();
        // Created here and never replaced, so refresh only changes its contents.
        mTemptationList = new ArrayList<>();
    }

    @NonNull
    @Override
    public TemptationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_company_temptation, parent, false);
        return new TemptationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TemptationHolder holder, int position) {
        String temptation = mTemptationList.get(position);
        // Strings are shown as they are; a null entry shows as empty text.
        holder.mTemptationTV.setText(temptation);
    }

    @Override
    public int getItemCount() {
        return mTemptationList.size();
    }

    class TemptationHolder extends RecyclerView.ViewHolder {

        private View mView;
        private TextView mTemptationTV;

        public TemptationHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTemptationTV = mView.findViewById(R.id.tv_temptation);
        }
    }

    /**
     * 刷新 公司企招特招数据集合
     *
     * @param temptationList 公司企招特招数据集合
     */
    public void refresh(List<String> temptationList) {
        // Copies the entries, so later additions or removals on the caller's list do not reach the
        // adapter; the argument must not be null.
        mTemptationList.clear();
        mTemptationList.addAll(temptationList);
        notifyDataSetChanged();
    }
}
