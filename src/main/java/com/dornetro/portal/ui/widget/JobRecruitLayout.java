/*
 * Fills a home-page job module from an advert list: the first four adverts go into four fixed
 * image slots, and the "more" link is wired through showMore. Both kinds of tap are reported
 * through OnClickCellAdListener and are dropped while it is unset.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dornetro.portal.R;
import com.dornetro.portal.model.CellAdImg;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Skin B's job recruit module: the recruiting adverts and a "more" link; with no adverts the
 * module says so.
 */
public class JobRecruitLayout extends HomeModuleLayout {

    /**
     * Exactly four slots in layout order; adverts past the fourth are not shown.
     */
    private final SimpleDraweeView[] mAdIVs;
    private final View mAdsLayout;
    private final TextView mViewMoreTV;
    private final TextView mNoDataTV;
    private OnClickCellAdListener mListener;

    public JobRecruitLayout(Context context) {
        this(context, null);
    }

    public JobRecruitLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JobRecruitLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = inflate(context, R.layout.layout_job_recruit, this);
        mAdsLayout = rootView.findViewById(R.id.layout_job_ads);
        mAdIVs = new SimpleDraweeView[]{rootView.findViewById(R.id.iv_cell_ad1), rootView.findViewById(R.id.iv_cell_ad2),
                rootView.findViewById(R.id.iv_cell_ad3), rootView.findViewById(R.id.iv_cell_ad4)};
        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
    }

    @Override
    public String moduleCode() {
        return "job";
    }

    public void refreshMore(String url) {
        showMore(mViewMoreTV, url, v -> {
            if (mListener != null) mListener.onClickMore(url);
        });
    }

    public void refreshAds(List<CellAdImg> adList) {
        // The slots are filled only when showList returns true for this list.
        if (!showList(mAdsLayout, mNoDataTV, adList)) return;
        for (int i = 0; i < mAdIVs.length; i++) {
            // Unused slots become INVISIBLE rather than GONE, so they keep their space. With two
            // adverts, slots 0 and 1 show images and slots 2 and 3 stay blank.
            if (i >= adList.size()) {
                mAdIVs[i].setVisibility(INVISIBLE);
                continue;
            }
            CellAdImg ad = adList.get(i);
            mAdIVs[i].setVisibility(VISIBLE);
            mAdIVs[i].setImageURI(Uri.parse(ad.getAdImgUrl()));
            // Each listener captures its own advert, so a tap reports that advert's link rather
            // than a position.
            mAdIVs[i].setOnClickListener(v -> {
                if (mListener != null) mListener.onClickCellAd(ad.getLink());
            });
        }
    }

    public interface OnClickCellAdListener {
        void onClickCellAd(String url);

        void onClickMore(String url);
    }

    public void setOnClickCellAdListener(OnClickCellAdListener listener) {
        mListener = listener;
    }
}
