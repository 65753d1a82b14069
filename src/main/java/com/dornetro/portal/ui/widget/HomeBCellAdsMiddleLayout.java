/*
 * Fills a fixed set of five image slots, one banner and four cell ads, from ad data. Each slot
 * loads its image from the ad's URL into a SimpleDraweeView and gets a click that passes the ad's
 * link to OnClickCellAdListener. The banner and the cell ads are refreshed by separate calls.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dornetro.portal.R;
import com.dornetro.portal.model.CellAdImg;

import java.util.List;

/**
 * B类广告模块，包括首页广告Banner和多个其他广告
 */
public class HomeBCellAdsMiddleLayout extends LinearLayout {

    private final String TAG = HomeBCellAdsMiddleLayout.class.getSimpleName();

    private Context mContext;

    private SimpleDraweeView mCellAdIV1;
    private SimpleDraweeView mCellAdIV2;
    private SimpleDraweeView mCellAdIV3;
    private SimpleDraweeView mCellAdIV4;
    private SimpleDraweeView mBannerIV;     //首页的广告Banner

    public HomeBCellAdsMiddleLayout(Context context) {
        this(context, null);
    }

    public HomeBCellAdsMiddleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBCellAdsMiddleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        this.initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_b_cell_ads_middle, this);

        mCellAdIV1 = rootView.findViewById(R.id.iv_cell_ad1);
        mCellAdIV2 = rootView.findViewById(R.id.iv_cell_ad2);
        mCellAdIV3 = rootView.findViewById(R.id.iv_cell_ad3);
        mCellAdIV4 = rootView.findViewById(R.id.iv_cell_ad4);
        mBannerIV = rootView.findViewById(R.id.iv_banner);
    }

    /**
     * A null banner leaves the current image and click handler as they are.
     */
    public void refreshBanner(final CellAdImg bCellBannerImg) {
        if (bCellBannerImg == null) {
            return;
        }
        // The image URL is parsed into a Uri, which SimpleDraweeView loads.
        mBannerIV.setImageURI(Uri.parse(bCellBannerImg.getAdImgUrl()));
        mBannerIV.setOnClickListener(v -> {
            // The listener is read at tap time, so it may be set after the refresh.
            if (mListener != null) {
                mListener.onClickCellAd(bCellBannerImg.getLink());
            }
        });
    }

    /**
     * Fills the slots in list order, up to four; items past index 3 are ignored. Slots beyond the
     * list size keep their earlier image and click: with 2 items, slots 1 and 2 are updated and
     * slots 3 and 4 stay unchanged. A null or empty list changes nothing.
     */
    public void refreshCellAds(final List<CellAdImg> cellAdImgList) {
        if (cellAdImgList == null || cellAdImgList.isEmpty()) {
            return;
        }
        //刷新图片
        mCellAdIV1.setImageURI(Uri.parse(cellAdImgList.get(0).getAdImgUrl()));
        mCellAdIV1.setOnClickListener(v -> {
            // Each click reads the listener when tapped; while it is null, the tap does nothing.
            if (mListener != null) {
                mListener.onClickCellAd(cellAdImgList.get(0).getLink());
            }
        });
        if (cellAdImgList.size() >= 2) {
            mCellAdIV2.setImageURI(Uri.parse(cellAdImgList.get(1).getAdImgUrl()));
            mCellAdIV2.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(cellAdImgList.get(1).getLink());
                }
            });
        }
        if (cellAdImgList.size() >= 3) {
            mCellAdIV3.setImageURI(Uri.parse(cellAdImgList.get(2).getAdImgUrl()));
            mCellAdIV3.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(cellAdImgList.get(2).getLink());
                }
            });
        }
        if (cellAdImgList.size() >= 4) {
            mCellAdIV4.setImageURI(Uri.parse(cellAdImgList.get(3).getAdImgUrl()));
            mCellAdIV4.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(cellAdImgList.get(3).getLink());
                }
            });
        }

    }

    /**
     * 点击广告
     */
    public interface OnClickCellAdListener {
        void onClickCellAd(String url);
    }

    private OnClickCellAdListener mListener;

    public void setOnClickCellAdListener(OnClickCellAdListener mListener) {
        this.mListener = mListener;
    }
}
