/*
 * Builds one page of the emoji panel: a 7-column grid over a fixed list of faces, with taps passed
 * on to OnSelectFaceListener. The constructor copies the faces, and getView inflates a fresh page
 * on each call, attaching a new FaceAdapter. That adapter's click handler reads
 * mOnSelectFaceListener at tap time, so the listener may be set before or after getView.
 */
package cn.calsaza.nativeui.post.face;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calsaza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 一个表情view的表情
 *
 */
class PageFaceView {

    private final Context mContext;
    private final List<Face> mPageFaceList;    // 表情页的表情
    private final ViewGroup mParent;

    PageFaceView(Context context, ViewGroup parent, List<Face> list) {
        this.mContext = context.getApplicationContext();
        this.mParent = parent;
        mPageFaceList = new ArrayList<>(list);
    }

    /**
     * 获取表情view
     */
    public View getView(){
        // The page is inflated with the parent for its layout params but not attached; the caller
        // adds it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_page_face, mParent, false);
        initView(view);
        return  view;
    }

    private void initView(View view) {

        RecyclerView faceRecycler = view.findViewById(R.id.recycler_face);
        faceRecycler.setLayoutManager(new GridLayoutManager(mContext, 7));

        FaceAdapter faceAdapter = new FaceAdapter(mContext);
        faceRecycler.setAdapter(faceAdapter);
        faceAdapter.refresh(mPageFaceList);
        faceAdapter.setOnClickFaceListener(face -> {
            if (mOnSelectFaceListener != null) {
                mOnSelectFaceListener.onSelectFace(face);
            }
        });
    }

    interface OnSelectFaceListener {
        /**
         * 选中表情
         */
        void onSelectFace(Face face);
    }

    private OnSelectFaceListener mOnSelectFaceListener;

    public void setOnSelectFaceListener(OnSelectFaceListener onSelectFaceListener) {
        this.mOnSelectFaceListener = onSelectFaceListener;
    }
}
