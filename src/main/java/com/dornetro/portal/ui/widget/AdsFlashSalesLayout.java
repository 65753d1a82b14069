/*
 * Shows a flash-sale strip: a countdown made of hour, minute and second text views plus up to two
 * ad images, all inflated from one layout into this LinearLayout by the constructors. Callers push
 * data in: refreshAds binds the images, and refreshHourField and refreshTime fill the text. A
 * click on an image hands that ad's link to the listener set through setOnClickCellAdListener. The
 * listener is read when the click happens, so it can be set before or after refreshAds.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dornetro.portal.R;
import com.dornetro.portal.model.CellAdImg;

import java.util.List;

public class AdsFlashSalesLayout extends LinearLayout {
    private final String TAG = AdsFlashSalesLayout.class.getSimpleName();

    private Context mContext;

    private TextView mHourFieldTV;
    private TextView mHourTV;
    private TextView mMinuteTV;
    private TextView mSecondTV;

    private SimpleDraweeView mSalesAdIV1;
    private SimpleDraweeView mSalesAdIV2;

    private OnClickCellAdListener mListener;

    public AdsFlashSalesLayout(Context context) {
        this(context, null);
    }

    public AdsFlashSalesLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsFlashSalesLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to this view, so the returned view
        // is this layout and the lookups below search its children.
        View ads_flash_sales_view = LayoutInflater.from(mContext).inflate(R.layout.layout_ads_flash_sales, this);
        mHourFieldTV = ads_flash_sales_view.findViewById(R.id.tv_flash_sales_hour_field);
        mHourTV = ads_flash_sales_view.findViewById(R.id.tv_hour);
        mMinuteTV = ads_flash_sales_view.findViewById(R.id.tv_minute);
        mSecondTV = ads_flash_sales_view.findViewById(R.id.tv_second);

        mSalesAdIV1 = ads_flash_sales_view.findViewById(R.id.iv_sales_ad1);
        mSalesAdIV2 = ads_flash_sales_view.findViewById(R.id.iv_sales_ad2);
    }

    /**
     * Does nothing for a null or empty list. Only the first two entries are used. With a single
     * entry, the second image keeps whatever image and click handler an earlier call gave it.
     */
    public void refreshAds(final List<CellAdImg> adImgList) {
        if (adImgList != null && !adImgList.isEmpty()) {

            mSalesAdIV1.setImageURI(Uri.parse(adImgList.get(0).getAdImgUrl()));
            mSalesAdIV1.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickCellAd(adImgList.get(0).getLink());
                }
            });

            if (adImgList.size() >= 2) {
                mSalesAdIV2.setImageURI(Uri.parse(adImgList.get(1).getAdImgUrl()));
                mSalesAdIV2.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onClickCellAd(adImgList.get(1).getLink());
                    }
                });
            }

        }
    }

    /**
     * Resolves the flash_sales_hour_field string with hour as its argument and shows the result in
     * the hour caption.
     */
    public void refreshHourField(int hour) {
        String hourField = ResourceUtils.getString(mContext, R.string.flash_sales_hour_field, hour);
        mHourFieldTV.setText(hourField);
    }

    /**
     * Each value under 10 gets a leading zero, so 7 shows as "07" while 12 shows as "12".
     */
    public void refreshTime(int hour, int minute, int second) {
        mHourTV.setText(hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour));
        mMinuteTV.setText(minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute));
        mSecondTV.setText(second < 10 ? "0" + String.valueOf(second) : String.valueOf(second));
    }

    public void setOnClickCellAdListener(OnClickCellAdListener listener) {
        this.mListener = listener;
    }

    public interface OnClickCellAdListener {

        void onClickCellAd(String link);

    }

}
