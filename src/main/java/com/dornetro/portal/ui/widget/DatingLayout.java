/*
 * Shows a home-page dating block: a horizontal strip of user avatars and a "next" arrow that
 * serves as the more link. The constructors inflate the layout and set up the strip.
 * refreshUserAvatarList feeds avatars to the adapter, and refreshMore shows or hides the arrow,
 * whose tap goes to the listener's onClickMore. Avatar taps are not reported through
 * OnClickDatingListener, which has only that one method.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dornetro.portal.R;
import com.dornetro.portal.model.DatingUserAvatar;
import com.dornetro.portal.ui.home.adapter.DatingAvatarAdapter;

import java.util.List;

/**
 * 交友模块
 * modulecode->dating
 */
public class DatingLayout extends HomeModuleLayout {

    private final String TAG = DatingLayout.class.getSimpleName();
    private Context mContext;

    private ImageView mNextIV;
    private RecyclerView mDatingAvatarRecycler;

    private DatingAvatarAdapter mDatingAvatarAdapter;

    private OnClickDatingListener mListener;


    public DatingLayout(Context context) {
        this(context, null);
    }

    public DatingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with a null attribute set and style 0, so initView runs
     * on every construction path.
     */
    public DatingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.layout_dating, this);
        mNextIV = rootView.findViewById(R.id.iv_next);
        mDatingAvatarRecycler = rootView.findViewById(R.id.recycler_avatar);
        // Horizontal and not reversed, so avatars appear in list order from the start edge.
        mDatingAvatarRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        mDatingAvatarAdapter = new DatingAvatarAdapter(mContext);
        mDatingAvatarRecycler.setAdapter(mDatingAvatarAdapter);
    }


    @Override
    public String moduleCode() {
        return "dating";
    }

    /**
     * A null or empty URL hides the arrow. Otherwise the arrow is shown, and a tap sends this URL
     * to onClickMore if a listener is set.
     */
    public void refreshMore(String moreUrl) {
        if (TextUtils.isEmpty(moreUrl)) {
            mNextIV.setVisibility(GONE);
            return;
        }

        mNextIV.setVisibility(VISIBLE);
        mNextIV.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickMore(moreUrl);
            }
        });
    }


    /**
     * There is no empty-state view here. Null or empty input returns early, leaving whatever
     * avatars the adapter already holds on screen.
     */
    public void refreshUserAvatarList(List<DatingUserAvatar> userAvatarList) {
        if (userAvatarList == null || userAvatarList.isEmpty()) {
            return;
        }

        mDatingAvatarAdapter.refresh(userAvatarList);
    }


    public interface OnClickDatingListener {

        void onClickMore(String url);
    }

    public void setOnClickDatingListener(OnClickDatingListener mListener) {
        this.mListener = mListener;
    }
}
