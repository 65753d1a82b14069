/*
 * Shows short job postings in a RecyclerView, one row each with title, contact, phone and publish
 * date. refresh swaps in a new list and redraws everything. A tap on a row is passed to
 * OnClickShortJobInfoListener as the tapped view and its index; the adapter gives no access to its
 * list, so the receiver has to map the index to its own copy of the data.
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
import com.dornetro.portal.model.ShortJobInfo;

import java.util.ArrayList;
import java.util.List;

public class ShortJobInfoAdapter extends RecyclerView.Adapter<ShortJobInfoAdapter.ShortJobInfoViewHolder> {

    /**
     * Filled only by refresh, which copies the elements of the given list.
     */
    private List<ShortJobInfo> mShortJobInfoList = new ArrayList<>();
    private Context mContext;

    public ShortJobInfoAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ShortJobInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_short_job_info, parent, false);
        return new ShortJobInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortJobInfoViewHolder holder, int position) {
        final ShortJobInfo shortJobInfo = mShortJobInfoList.get(position);
        holder.mTitleTV.setText(shortJobInfo.getTitle());
        holder.mContactTV.setText(shortJobInfo.getContact());
        holder.mPhoneTV.setText(shortJobInfo.getPhone());
        holder.mPublishDateTV.setText(shortJobInfo.getPublishDate());
        // The listener is read when the tap happens, not at bind time, so one set after binding
        // still gets taps.
        holder.mView.setOnClickListener(view -> {
            if (mOnClickShortJobInfoListener != null) {
                // Only the index is reported: for example, a tap on the third row sends 2, and the
                // receiver's list must be in the same order as the one last passed to refresh.
                mOnClickShortJobInfoListener.onClickShortJobInfo(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShortJobInfoList.size();
    }

    class ShortJobInfoViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private TextView mTitleTV;
        private TextView mContactTV;
        private TextView mPhoneTV;
        private TextView mPublishDateTV;

        /**
         * The views are looked up once per holder and reused on every bind, so binding needs no
         * lookups.
         */
        public ShortJobInfoViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTitleTV = mView.findViewById(R.id.tv_title);
            mPhoneTV = mView.findViewById(R.id.tv_job_phone);
            mContactTV = mView.findViewById(R.id.tv_job_contact);
            mPublishDateTV = mView.findViewById(R.id.tv_publish_date);
        }
    }

    private OnClickShortJobInfoListener mOnClickShortJobInfoListener;

    public void setOnClickShortJobInfoListener(OnClickShortJobInfoListener onClickShortJobInfoListener) {
        mOnClickShortJobInfoListener = onClickShortJobInfoListener;
    }

    /**
     * Clearing first means an empty list leaves the adapter empty, with getItemCount returning 0.
     */
    public void refresh(List<ShortJobInfo> list) {
        mShortJobInfoList.clear();
        mShortJobInfoList.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnClickShortJobInfoListener {

        void onClickShortJobInfo(View view, int position);
    }
}
