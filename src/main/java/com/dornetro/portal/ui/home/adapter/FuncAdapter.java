/*
 * Shows function entries in a RecyclerView, each row with a name and a remotely loaded icon, and
 * reports taps to one optional listener. Callers fill it through refresh, which copies the given
 * items into the adapter's own list and redraws every row. onBindViewHolder then reads that list
 * by position. The listener can be set before or after refresh, because each tap looks it up only
 * when it happens.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;

import com.dornetro.portal.R;

import java.util.ArrayList;
import java.util.List;

public class FuncAdapter extends RecyclerView.Adapter<FuncAdapter.FuncViewHolder> {

    private Context mContext;
    /**
     * Owned by the adapter and never replaced; refresh empties and refills it, so the caller's
     * list is not kept.
     */
    private List<FuncResp> mFuncList;

    private OnClickFuncListener mListener;

    public interface OnClickFuncListener {
        void onClickFunc(View view, int position);
    }

    public FuncAdapter(Context context) {
        mContext = context;
        mFuncList = new ArrayList<>();
    }

    @NonNull
    @Override
    public FuncViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the RecyclerView attach the row itself while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_func, parent, false);
        return new FuncViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FuncViewHolder holder, final int position) {
        FuncResp func = mFuncList.get(position);
        holder.mFuncTV.setText(func.getName());
        GlideUtils.load(mContext, func.getIconUrl(), R.drawable.shape_holder_home_circle, holder.mFuncIV);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before a listener is registered are dropped.
                if (mListener != null) {
                    // This position was captured at bind time; because refresh calls
                    // notifyDataSetChanged, rows are rebound and the captured value follows the
                    // current list.
                    mListener.onClickFunc(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFuncList.size();
    }

    public void refresh(List<FuncResp> list) {
        mFuncList.clear();
        // A null list throws here, after the old items have already been cleared.
        mFuncList.addAll(list);
        notifyDataSetChanged();
    }

    class FuncViewHolder extends RecyclerView.ViewHolder {

        View mView;
        private TextView mFuncTV;
        private ImageView mFuncIV;

        FuncViewHolder(View view) {
            super(view);
            mView = view;
            mFuncTV = mView.findViewById(R.id.tv_func);
            mFuncIV = mView.findViewById(R.id.iv_func);
        }
    }

    public void setOnClickFuncListener(OnClickFuncListener listener) {
        mListener = listener;
    }
}
