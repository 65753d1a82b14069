/*
 * Displays life news categories in a RecyclerView, one text row per LifeNewsType showing its
 * getType value. refresh replaces the owned list and rebinds all rows, and a row click is
 * forwarded to the optional listener with the row's position.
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
import com.dornetro.portal.model.LifeNewsType;

import java.util.ArrayList;
import java.util.List;

public class LifeNewsTypeAdapter extends RecyclerView.Adapter<LifeNewsTypeAdapter.LifeNewsTypeViewHolder> {

    private Context mContext;
    /**
     * Starts empty and only refresh changes it.
     */
    private List<LifeNewsType> mLifeNewsTypeList = new ArrayList<>();

    //生活资讯分类点击回调
    private OnClickNewsTypeListener mOnClickTypeListener;

    public interface OnClickNewsTypeListener {
        void onClickType(View v, int position);
    }

    public LifeNewsTypeAdapter(Context mContext) {
        // Keeps the application context, which is used only to inflate rows.
        this.mContext = mContext.getApplicationContext();
    }

    @NonNull
    @Override
    public LifeNewsTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_life_news_type, parent, false);
        LifeNewsTypeViewHolder lifeNewsTypeViewHolder = new LifeNewsTypeViewHolder(view);
        return lifeNewsTypeViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull LifeNewsTypeViewHolder holder, int position) {
        LifeNewsType lifeNewsType = mLifeNewsTypeList.get(position);
        holder.mLifeNewsTypeTV.setText(lifeNewsType.getType());

        // The listener is read when the click happens, so one set after binding still receives
        // clicks. The position is the one current at bind time and stays current because refresh
        // rebinds every row.
        holder.mView.setOnClickListener(v -> {
            if (mOnClickTypeListener != null) {
                mOnClickTypeListener.onClickType(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLifeNewsTypeList.size();
    }

    class LifeNewsTypeViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView mLifeNewsTypeTV;

        public LifeNewsTypeViewHolder(View view) {
            super(view);
            mView = view;
            mLifeNewsTypeTV = mView.findViewById(R.id.tv_life_news_type);
        }
    }

    public void setOnClickNewsTypeListener(OnClickNewsTypeListener onClickTypeListener) {
        mOnClickTypeListener = onClickTypeListener;
    }

    /**
     * A null argument throws from addAll after the existing items were cleared.
     */
    public void refresh(List<LifeNewsType> all) {
        mLifeNewsTypeList.clear();
        mLifeNewsTypeList.addAll(all);
        notifyDataSetChanged();
    }

}
