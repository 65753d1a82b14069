/*
 * Shows tool entries in a RecyclerView, each row with a name and an icon loaded from a resource
 * id. refresh copies a new set into the adapter's own list and rebinds every row; a tap sends the
 * tapped view and the row's bound position to one optional listener.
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

import com.dornetro.portal.R;
import com.dornetro.portal.model.ConvenienceTool;

import java.util.ArrayList;
import java.util.List;

public class ConvenienceToolsAdapter extends RecyclerView.Adapter<ConvenienceToolsAdapter.ConvenienceToolsViewHolder> {

    private Context mContext;
    private OnClickToolListener mOnClickToolListener;
    private List<ConvenienceTool> mConvenienceToolList = new ArrayList<>();

    public ConvenienceToolsAdapter(Context context) {
        // Keeps only the application context, used for inflation and icon loading.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ConvenienceToolsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_convenience_tools, parent, false);
        return new ConvenienceToolsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ConvenienceToolsViewHolder holder, int position) {
        final ConvenienceTool convenienceTool = mConvenienceToolList.get(position);
        holder.mToolNameTV.setText(convenienceTool.getToolName());
        // The icon comes from a resource id held by the tool, not from a URL.
        GlideUtils.load(mContext, convenienceTool.getToolResId(), R.drawable.shape_holder_home_circle, holder.mToolIconIV);

        // The listener is read at tap time, so one set after binding still works; position is the
        // value the row was bound with, and refresh rebinds every row to keep it current.
        holder.mView.setOnClickListener(v -> {
            if (mOnClickToolListener != null) {
                mOnClickToolListener.onClickTool(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mConvenienceToolList.size();
    }

    class ConvenienceToolsViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private TextView mToolNameTV;
        private ImageView mToolIconIV;

        public ConvenienceToolsViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mToolNameTV = mView.findViewById(R.id.tv_tool_name);
            mToolIconIV = mView.findViewById(R.id.iv_tool_icon);
        }
    }

    /**
     * 设置点击事件
     *
     * @param listener 使用工具点击事假
     */
    public void setOnClickToolListener(OnClickToolListener listener) {
        mOnClickToolListener = listener;
    }

    /**
     * 刷新数据
     *
     * @param convenienceToolList 便利工具 集合数据
     */
    public void refresh(List<ConvenienceTool> convenienceToolList) {
        // Clears and refills the same list, so getItemCount and onBindViewHolder keep reading one
        // list object; notifyDataSetChanged then rebinds every visible row.
        mConvenienceToolList.clear();
        mConvenienceToolList.addAll(convenienceToolList);
        notifyDataSetChanged();
    }

    /**
     * 自定义点击事件接口
     */
    public interface OnClickToolListener {
        void onClickTool(View view, int position);
    }
}
