/*
 * Fills skin B's top advert area from CellAdImg items: refreshBanner and the two row methods each
 * show or hide their part, and each shown image gets a click listener that passes the advert's
 * link on. Rows use fixed image slots from the layout, four and three, matched to the list by
 * position.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dornetro.portal.R;
import com.dornetro.portal.model.CellAdImg;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Skin B's adverts at the top: a banner, a row of four function adverts and a row of three
 * adverts; a tap gives the advert's link. A row with no adverts hides.
 */
public class HomeBCellAdsTopLayout extends LinearLayout {

    private final SimpleDraweeView mBannerIV;
    private final View mFourAdsLayout;
    private final View mThreeAdsLayout;
    private final SimpleDraweeView[] mFourAdIVs;
    private final SimpleDraweeView[] mThreeAdIVs;
    private OnClickCellAdListener mListener;

    public HomeBCellAdsTopLayout(Context context) {
        this(context, null);
    }

    public HomeBCellAdsTopLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBCellAdsTopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflated straight into this layout, so the ids below are found among its children.
        View rootView = inflate(context, R.layout.layout_home_b_cell_ads_top, this);
        mBannerIV = rootView.findViewById(R.id.iv_banner);
        mFourAdsLayout = rootView.findViewById(R.id.layout_four_ads);
        mThreeAdsLayout = rootView.findViewById(R.id.layout_three_ads);
        // Slot order follows the array, so adList item i always lands in slot i.
        mFourAdIVs = new SimpleDraweeView[]{rootView.findViewById(R.id.iv_cell_ad1), rootView.findViewById(R.id.iv_cell_ad2),
                rootView.findViewById(R.id.iv_cell_ad3), rootView.findViewById(R.id.iv_cell_ad4)};
        mThreeAdIVs = new SimpleDraweeView[]{rootView.findViewById(R.id.iv_three_ad1), rootView.findViewById(R.id.iv_three_ad2),
                rootView.findViewById(R.id.iv_three_ad3)};
    }

    public void refreshBanner(CellAdImg banner) {
        // A null banner hides the image and leaves its old picture and listener in place.
        if (banner == null) {
            mBannerIV.setVisibility(GONE);
            return;
        }
        mBannerIV.setVisibility(VISIBLE);
        show(mBannerIV, banner);
    }

    public void refreshFourFuncAds(List<CellAdImg> adList) {
        refreshRow(mFourAdsLayout, mFourAdIVs, adList);
    }

    public void refreshThreeAds(List<CellAdImg> adList) {
        refreshRow(mThreeAdsLayout, mThreeAdIVs, adList);
    }

    private void refreshRow(View row, SimpleDraweeView[] views, List<CellAdImg> adList) {
        if (adList == null || adList.isEmpty()) {
            row.setVisibility(GONE);
            return;
        }
        row.setVisibility(VISIBLE);
        // Ads past the slot count are ignored, and slots without an ad turn INVISIBLE, not GONE,
        // so the shown ones keep their place. Example: two ads in the four row fill slots 1 and 2
        // and leave 3 and 4 blank.
        for (int i = 0; i < views.length; i++) {
            if (i < adList.size()) {
                views[i].setVisibility(VISIBLE);
                show(views[i], adList.get(i));
            } else {
                views[i].setVisibility(INVISIBLE);
            }
        }
    }

    private void show(SimpleDraweeView view, CellAdImg ad) {
        view.setImageURI(Uri.parse(ad.getAdImgUrl()));
        // Each call replaces the slot's earlier listener; the listener field is read at tap time,
        // so setting it later still works.
        view.setOnClickListener(v -> {
            if (mListener != null) mListener.onClickCellAd(ad.getLink());
        });
    }

    public interface OnClickCellAdListener {
        void onClickCellAd(String url);
    }

    public void setOnClickCellAdListener(OnClickCellAdListener listener) {
        mListener = listener;
    }
}
