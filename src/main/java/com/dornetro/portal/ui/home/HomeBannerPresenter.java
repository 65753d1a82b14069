/*
 * Turns one advert into a fresh ImageView each time getView is called, filling its parent with the
 * picture centre-cropped.
 */
package com.dornetro.portal.ui.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.AdvResp;

/**
 * One page of the home banner: the advert's picture; a tap gives its link.
 */
public class HomeBannerPresenter {

    private final Context mContext;
    private final AdvResp mAdv;
    /**
     * Optional, and null until setOnClickAdvListener is called.
     */
    private OnClickAdvListener mListener;

    public HomeBannerPresenter(Context context, AdvResp adv, int index) {
        mContext = context;
        mAdv = adv;
    }

    public View getView() {
        ImageView view = new ImageView(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtils.load(mContext, mAdv.getAdvUrl(), view);
        view.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after getView still gets the link; with
            // none set, the tap does nothing.
            if (mListener != null) mListener.onClickAdv(mAdv.getLink());
        });
        return view;
    }

    public void setOnClickAdvListener(OnClickAdvListener listener) {
        mListener = listener;
    }

    public interface OnClickAdvListener {
        void onClickAdv(String link);
    }
}
