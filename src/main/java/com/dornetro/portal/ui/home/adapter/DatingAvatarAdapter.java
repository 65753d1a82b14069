/*
 * Shows a row of user avatars in a RecyclerView, each loaded by URL through GlideUtils.loadCircle,
 * with no click handling. refresh copies a new set of avatars into the adapter's own list and
 * rebinds every row.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsaza.function.util.GlideUtils;

import com.dornetro.portal.R;
import com.dornetro.portal.model.DatingUserAvatar;

import java.util.ArrayList;
import java.util.List;

public class DatingAvatarAdapter extends RecyclerView.Adapter<DatingAvatarAdapter.DatingAvatarHolder> {

    private Context mContext;
    private List<DatingUserAvatar> mDatingAvatarList = new ArrayList<>();

    public DatingAvatarAdapter(Context context) {
        // Keeps only the application context, used for inflation and image loading.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public DatingAvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_dating_avatar, parent, false);
        DatingAvatarHolder holder = new DatingAvatarHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DatingAvatarHolder holder, int position) {
        // Each bind loads the avatar URL of the item at this position into the holder's image
        // view, so a reused holder shows its new item's avatar.
        GlideUtils.loadCircle(mContext, 36, 36, mDatingAvatarList.get(position).getUserAvatarUrl(), R.drawable.shape_holder_home_circle, holder.mAvatarIV);
    }

    @Override
    public int getItemCount() {
        return mDatingAvatarList.size();
    }

    class DatingAvatarHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mAvatarIV;

        public DatingAvatarHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mAvatarIV = mView.findViewById(R.id.iv_avatar);
        }
    }

    public void refresh(List<DatingUserAvatar> datingAvatarList) {
        // Copies the entries, so later changes to the caller's list do not reach the adapter; the
        // argument must not be null.
        mDatingAvatarList.clear();
        mDatingAvatarList.addAll(datingAvatarList);
        notifyDataSetChanged();
    }
}
