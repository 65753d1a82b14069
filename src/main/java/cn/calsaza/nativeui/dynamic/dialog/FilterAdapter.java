/*
 * Lists video filters in a RecyclerView and posts each selection change as EventOnSelectFilter on
 * the default EventBus. refresh copies the caller's list into mFilterList. onBindViewHolder draws
 * each row and installs a click listener. On each tap, the listener clears every selection flag,
 * marks the tapped filter if it was not already selected, posts the result and redraws all rows.
 * After any tap, at most one filter is selected.
 */
package cn.calsaza.nativeui.dynamic.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectFilter;
import cn.calsaza.nativeui.dynamic.model.VideoFilter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：短视频拍摄 滤镜 Adapter
 */

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private final Context mContext;
    private final List<VideoFilter> mFilterList = new ArrayList<>();

    FilterAdapter(Context context) {
        // Only the application context is kept, so the adapter holds no reference to the activity.
        mContext = context.getApplicationContext();
    }

    @Override
    @NonNull
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_filter, parent, false);
        return new FilterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        final VideoFilter filter = mFilterList.get(position);
        GlideUtils.loadCircle(mContext,56,56, ResourceUtils.getDrawable(mContext, filter.getFilterDrawableRes()), holder.mFilterIV);
        holder.mFilterNameTV.setText(filter.getFilterName());
        // Visibility is set in both branches because recycled holders still carry the previous
        // row's state.
        if (filter.isFilterSelect()) {
            holder.mFilterSelectIV.setVisibility(View.VISIBLE);
        } else {
            holder.mFilterSelectIV.setVisibility(View.GONE);
        }

        // A fresh listener is attached on every bind, and it captures the filter for this
        // position.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an unselected filter selects only that one; tapping the selected one
                // clears all and posts the empty name, which stands for no filter.
                if (!filter.isFilterSelect()) {
                    clearAllFilterSelect();
                    filter.setFilterSelect(true);
                    EventBus.getDefault().post(new EventOnSelectFilter(filter.getFilterAlias()));
                } else {
                    clearAllFilterSelect();
                    EventBus.getDefault().post(new EventOnSelectFilter(""));
                }
                // Full redraw, because clearing may have unset the flag on any row, not just the
                // tapped one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    public void refresh(List<VideoFilter> filterList) {
        mFilterList.clear();
        // Only references are copied, so flags changed by clicks also change the caller's
        // VideoFilter objects.
        mFilterList.addAll(filterList);
        notifyDataSetChanged();
    }

    private void clearAllFilterSelect() {
        for (VideoFilter filter : mFilterList) {
            filter.setFilterSelect(false);
        }
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final ImageView mFilterIV;
        private final TextView mFilterNameTV;
        private final ImageView mFilterSelectIV;

        FilterViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mFilterIV = mView.findViewById(R.id.iv_filter);
            mFilterNameTV = mView.findViewById(R.id.tv_filter);
            mFilterSelectIV = mView.findViewById(R.id.iv_filter_select);
        }
    }
}
