/*
 * Feeds chat comments to a RecyclerView in the order they are held, one row each with comment
 * text, username and a circle-cropped avatar loaded through Glide. The adapter owns its list.
 * addComment appends one item and refresh replaces all contents. Both then call
 * notifyDataSetChanged, so every visible row is rebound.
 */
package cn.calsaza.nativeui.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.nativeui.live.model.LiveComment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentAdapter extends RecyclerView.Adapter<LiveCommentAdapter.LiveCommentViewHolder> {

    /**
     * The application context is stored, so the adapter does not hold on to an activity, and Glide
     * loads are tied to it rather than to a screen.
     */
    private final Context mContext;
    private final List<LiveComment> mLiveCommentList = new ArrayList<>();

    LiveCommentAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public LiveCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_live_comment, parent, false);

        return new LiveCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveCommentViewHolder holder, int position) {

        // The position indexes straight into the owned list, which matches getItemCount.
        LiveComment liveComment = mLiveCommentList.get(position);

        holder.commentTV.setText(liveComment.getComment());
        holder.usernameTV.setText(liveComment.getUsername());
        Glide.with(mContext).load(liveComment.getAvatarUrl()).apply(new RequestOptions().circleCrop()).into(holder.userAvatarIV);

    }

    @Override
    public int getItemCount() {
        return mLiveCommentList.size();
    }

    public void addComment(LiveComment comment) {
        mLiveCommentList.add(comment);
        // Rebinds the whole list instead of only the new last row.
        notifyDataSetChanged();
    }

    public void refresh(List<LiveComment> commentList) {
        // Copies the caller's elements, so later changes to that list do not show up until the
        // next refresh.
        mLiveCommentList.clear();
        mLiveCommentList.addAll(commentList);
        notifyDataSetChanged();
    }

    class LiveCommentViewHolder extends RecyclerView.ViewHolder {

        private final View view;

        private final TextView commentTV;
        private final TextView usernameTV;
        private final ImageView userAvatarIV;

        /**
         * View lookups run once per holder, so binding only sets values.
         */
        LiveCommentViewHolder(View itemView) {

            super(itemView);

            this.view = itemView;

            usernameTV = view.findViewById(R.id.tv_username);
            commentTV = view.findViewById(R.id.tv_comment);
            userAvatarIV = view.findViewById(R.id.iv_user_avatar);
        }


    }

}
