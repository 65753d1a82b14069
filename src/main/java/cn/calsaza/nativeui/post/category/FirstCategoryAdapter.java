/*
 * Shows a vertical list of first-level categories in which each row can expand to reveal a nested
 * two-row horizontal grid of its second-level categories. Tapping a row flips that category's
 * select flag and rebinds only that row, which swaps the status icon and shows or hides the grid.
 * Each row holder owns its own SecondCategoryAdapter, which is refilled on every bind from the
 * bound category's lower list. A tap on a second-level item is passed up through this adapter's
 * own listener to whoever registered one.
 */
package cn.calsaza.nativeui.post.category;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.R;

import java.util.ArrayList;
import java.util.List;

public class FirstCategoryAdapter extends RecyclerView.Adapter<FirstCategoryAdapter.FirstCategoryViewHolder>{
    /**
     * Holds the caller's PostCategory objects, not copies of them, so select flags toggled here
     * also change the items the caller holds.
     */
    private final List<PostCategory> mFirstCategoryList = new ArrayList<>();
    private OnSelectCategoryListener mOnSelectCategoryListener;
    private final Context mContext;

    FirstCategoryAdapter(Context context){
        // Keeps the application context rather than the one passed in; it is used for inflation
        // and is handed to each nested SecondCategoryAdapter.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public FirstCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_first_category, parent, false);
        FirstCategoryViewHolder holder = new FirstCategoryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FirstCategoryViewHolder holder, int position) {
        PostCategory postCategory = mFirstCategoryList.get(position);
        holder.mFirstCategoryName.setText(postCategory.getCategoryName());
        // A selected row is expanded and shows img_category_off with the grid visible; an
        // unselected row shows img_category_on with the grid gone.
        if (postCategory.isSelect()){
            holder.mCategoryStatus.setImageResource(R.drawable.img_category_off);
            holder.mSecondCategoryRecycler.setVisibility(View.VISIBLE);
        }else {
            holder.mCategoryStatus.setImageResource(R.drawable.img_category_on);
            holder.mSecondCategoryRecycler.setVisibility(View.GONE);
        }
        // Holders are recycled across rows, so without this refill a reused holder would show the
        // previous row's second-level items.
        holder.mSecondCategoryAdapter.refresh(postCategory.getLowerCategoryList());
        // The listener is re-attached on every bind so that it captures this row's PostCategory.
        // getAdapterPosition is read at click time because the bound position can go stale. Both
        // branches notify, so each tap flips the flag and rebinds just this row.
        holder.mView.setOnClickListener(v -> {
            if (postCategory.isSelect()){
                postCategory.setSelect(false);
                notifyItemChanged(holder.getAdapterPosition());
            }else {
                postCategory.setSelect(true);
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        // mOnSelectCategoryListener is read at tap time, so a listener set after binding still
        // receives the event.
        holder.mSecondCategoryAdapter.setOnSelectCategoryListener(secondCategory -> {
            if (mOnSelectCategoryListener != null){
                mOnSelectCategoryListener.onSelectCategory(secondCategory);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFirstCategoryList.size();
    }

    /**
     * Replaces the whole list and rebinds every row, which in turn refills every nested grid.
     */
    public void refresh(List<PostCategory> list){
        mFirstCategoryList.clear();
        mFirstCategoryList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnSelectCategoryListener(OnSelectCategoryListener onSelectCategoryListener){
        this.mOnSelectCategoryListener = onSelectCategoryListener;
    }

    interface OnSelectCategoryListener{
        void onSelectCategory(PostCategory category);
    }

    /**
     * Non-static so that it can pass the adapter's mContext to its nested adapter.
     */
    class FirstCategoryViewHolder extends RecyclerView.ViewHolder{
        private final View mView;
        private final TextView mFirstCategoryName;
        private final ImageView mCategoryStatus;
        private final RecyclerView mSecondCategoryRecycler;
        private final SecondCategoryAdapter mSecondCategoryAdapter;

        FirstCategoryViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.mFirstCategoryName = this.mView.findViewById(R.id.tv_first_category_name);
            this.mCategoryStatus = this.mView.findViewById(R.id.iv_category_status);

            this.mSecondCategoryRecycler = this.mView.findViewById(R.id.recycler_second_category);
            // Two rows laid out horizontally, so the second-level items scroll sideways in two
            // lines.
            this.mSecondCategoryRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
            this.mSecondCategoryAdapter = new SecondCategoryAdapter(mContext);
            this.mSecondCategoryRecycler.setAdapter(mSecondCategoryAdapter);
        }
    }
}
