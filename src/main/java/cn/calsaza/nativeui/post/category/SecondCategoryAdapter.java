/*
 * Shows one first-level category's children as tappable labels. A tap marks the item selected,
 * restyles its label at once, and reports the item to the listener set by the owning adapter. On
 * each bind, selected items get app_blue text on bg_category_select and the others get text_light
 * on bg_category.
 */
package cn.calsaza.nativeui.post.category;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.R;

import java.util.ArrayList;
import java.util.List;

public class SecondCategoryAdapter extends RecyclerView.Adapter<SecondCategoryAdapter.RecyclerCategoryViewHolder> {
    private final List<PostCategory> mSecondCategoryList = new ArrayList<>();
    /**
     * Application context, used for inflation and color lookups.
     */
    private final Context mContext;
    private OnSelectCategoryListener mOnSelectCategoryListener;

    SecondCategoryAdapter(Context context){
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public RecyclerCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_second_category, parent, false);
        RecyclerCategoryViewHolder holder = new RecyclerCategoryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerCategoryViewHolder holder, int position) {
        PostCategory postCategory = mSecondCategoryList.get(position);
        holder.mSecondCategoryTV.setText(postCategory.getCategoryName());
        // Both branches set both the text color and the background, because holders are recycled
        // and a skipped property would keep the previous item's style.
        if (postCategory.isSelect()){
            holder.mSecondCategoryTV.setTextColor(ContextCompat.getColor(mContext, R.color.app_blue));
            holder.mSecondCategoryTV.setBackgroundResource(R.drawable.bg_category_select);
        }else {
            holder.mSecondCategoryTV.setBackgroundResource(R.drawable.bg_category);
            holder.mSecondCategoryTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_light));
        }

        // Sets select to true and restyles the label directly, without notifying the adapter. This
        // adapter never sets the flag back to false, so a tapped item keeps the selected look when
        // it is rebound.
        holder.mSecondCategoryTV.setOnClickListener(v -> {
            postCategory.setSelect(true);
            holder.mSecondCategoryTV.setTextColor(ContextCompat.getColor(mContext, R.color.app_blue));
            holder.mSecondCategoryTV.setBackgroundResource(R.drawable.bg_category_select);
            if (mOnSelectCategoryListener != null){
                mOnSelectCategoryListener.onSelectCategory(postCategory);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSecondCategoryList.size();
    }

    /**
     * Called by FirstCategoryAdapter each time the parent row is bound, so every item here is
     * rebound then.
     */
    public void refresh(List<PostCategory> list){
        mSecondCategoryList.clear();
        mSecondCategoryList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnSelectCategoryListener(OnSelectCategoryListener onSelectCategoryListener){
        this.mOnSelectCategoryListener = onSelectCategoryListener;
    }

    /**
     * Separate from FirstCategoryAdapter's interface of the same shape; FirstCategoryAdapter
     * bridges the two with a lambda.
     */
    interface OnSelectCategoryListener{
        void onSelectCategory(PostCategory category);
    }

    class RecyclerCategoryViewHolder extends RecyclerView.ViewHolder{
        private final View mView;
        private final TextView mSecondCategoryTV;

        RecyclerCategoryViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.mSecondCategoryTV = this.mView.findViewById(R.id.tv_category_name);
        }
    }
}
