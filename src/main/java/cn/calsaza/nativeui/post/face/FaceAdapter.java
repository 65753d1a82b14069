/*
 * Shows a list of Face items as tappable images in a RecyclerView and reports a tap through
 * OnClickFaceListener. refresh copies the given faces into the adapter's own list and redraws, and
 * onBindViewHolder then reads that list by position to set each image, tag and click handler.
 */
package cn.calsaza.nativeui.post.face;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsaza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 表情适配器
 *
 */
public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.FaceViewHolder>{

    private final List<Face> mFaceList = new ArrayList<>();
    private final Context mContext;

    FaceAdapter(Context context) {
        // Only the application context is kept; it is used for inflating item views.
        mContext = context.getApplicationContext();
    }


    @Override
    @NonNull
    public FaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_face, parent, false);
        return new FaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FaceViewHolder holder, int position) {
        Face face = mFaceList.get(position);
        holder.mFaceIV.setImageResource(face.getFaceResId());
        // The tag is the face's full stored name, including the SPLIT markers that FaceManager's
        // names carry.
        holder.mFaceIV.setTag(face.getName());
        // The listener field is read when the tap happens, not at bind time, so
        // setOnClickFaceListener may be called after items are bound; with no listener set, a tap
        // does nothing.
        holder.mView.setOnClickListener(view -> {
            if (mOnClickFaceListener != null) {
                mOnClickFaceListener.onSelectFace(face);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFaceList.size();
    }

    /**
     * The faces are copied into the adapter's own list, so later changes to the caller's list
     * don't show until refresh is called again.
     */
    public void refresh(List<Face> faceList) {
        mFaceList.clear();
        mFaceList.addAll(faceList);
        notifyDataSetChanged();
    }

    class FaceViewHolder extends RecyclerView.ViewHolder{

        private final ImageView mFaceIV;
        private final View mView;

        FaceViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            mFaceIV = itemView.findViewById(R.id.iv_face);
        }
    }

    interface OnClickFaceListener {
        /**
         * 选中表情
         */
        void onSelectFace(Face face);
    }

    private OnClickFaceListener mOnClickFaceListener;

    public void setOnClickFaceListener(OnClickFaceListener onClickFaceListener) {
        this.mOnClickFaceListener = onClickFaceListener;
    }
}
