/*
 * Builds one view with up to two pinned city items, each row showing an optional type label and an
 * HTML title. It also shows a single image taken from the first item that has a top-show URL. Each
 * getView call inflates a fresh view. The only state kept is one click listener, which every view
 * this presenter builds shares. Row and image clicks pass the matching CityTopInfo to that
 * listener, which is read at click time.
 */
package com.dornetro.portal.ui.home;

import android.app.Activity;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dornetro.portal.R;
import com.dornetro.portal.model.CityTopInfo;

/**
 * 首页城事置顶
 */

public class HomeCityTopPresenter {

    /**
     * Checked for null when a click happens, so clicks made before a listener is set are ignored.
     */
    private OnClickCityTopListener onClickCityTopListener;

    public HomeCityTopPresenter() {
    }

    /**
     * Either item may be null: that row's text views are then left untouched and tapping the row
     * does nothing.
     */
    public View getView(Activity context, final CityTopInfo cityTopInfo1, final CityTopInfo cityTopInfo2) {
        // Inflated without a parent, so the caller is responsible for attaching the returned view.
        View topView = LayoutInflater.from(context)
                .inflate(R.layout.flipper_item_city_top, null);

        LinearLayout city_top_1 = topView.findViewById(R.id.layout_city_top1);
        city_top_1.setOnClickListener(v -> {
            if (onClickCityTopListener != null && cityTopInfo1 != null) {
                onClickCityTopListener.clickTop(cityTopInfo1);
            }
        });
        LinearLayout city_top_2 = topView.findViewById(R.id.layout_city_top2);
        city_top_2.setOnClickListener(v -> {
            if (onClickCityTopListener != null && cityTopInfo2 != null) {
                onClickCityTopListener.clickTop(cityTopInfo2);
            }
        });
        TextView city_top_type_1 = topView.findViewById(R.id.tv_type_1);
        TextView city_top_title_1 = topView.findViewById(R.id.tv_city_top_1);
        if (cityTopInfo1 != null) {
            // A null or empty type removes the label with GONE instead of showing the format
            // string with an empty value.
            if (!TextUtils.isEmpty(cityTopInfo1.getType())) {
                city_top_type_1.setVisibility(View.VISIBLE);
                city_top_type_1.setText(
                        context.getString(R.string.city_top_type, cityTopInfo1.getType()));
            } else {
                city_top_type_1.setVisibility(View.GONE);
            }
            // The title is parsed as HTML, so markup in it renders as styled text.
            city_top_title_1.setText(Html.fromHtml(cityTopInfo1.getTitle()));
        }

        TextView city_top_type_2 = topView.findViewById(R.id.tv_type_2);
        TextView city_top_title_2 = topView.findViewById(R.id.tv_city_top_2);
        if (cityTopInfo2 != null) {
            if (!TextUtils.isEmpty(cityTopInfo2.getType())) {
                city_top_type_2.setVisibility(View.VISIBLE);
                city_top_type_2.setText(
                        context.getString(R.string.city_top_type, cityTopInfo2.getType()));
            } else {
                city_top_type_2.setVisibility(View.GONE);
            }
            city_top_title_2.setText(Html.fromHtml(cityTopInfo2.getTitle()));
        }

        SimpleDraweeView city_top_show = topView.findViewById(R.id.iv_city_top_show);
        // The first item has priority for the image. For example, if item 1 has no URL but item 2
        // does, the image shows item 2's picture and tapping it reports item 2.
        if (cityTopInfo1 != null && !TextUtils.isEmpty(cityTopInfo1.getTopShowUrl())) {
            city_top_show.setImageURI(Uri.parse(cityTopInfo1.getTopShowUrl()));
            city_top_show.setVisibility(View.VISIBLE);
            city_top_show.setOnClickListener(v -> {
                if (onClickCityTopListener != null) {
                    onClickCityTopListener.clickTop(cityTopInfo1);
                }
            });
        } else if (cityTopInfo2 != null && !TextUtils.isEmpty(cityTopInfo2.getTopShowUrl())) {
            city_top_show.setImageURI(Uri.parse(cityTopInfo2.getTopShowUrl()));
            city_top_show.setVisibility(View.VISIBLE);
            city_top_show.setOnClickListener(v -> {
                if (onClickCityTopListener != null) {
                    onClickCityTopListener.clickTop(cityTopInfo2);
                }
            });
        } else {
            // When neither item has a URL, the image is hidden and no click listener is attached
            // to it.
            city_top_show.setVisibility(View.GONE);
        }
        return topView;
    }

    /**
     * Can be called before or after getView, because the click lambdas read this field only when
     * tapped.
     */
    public void setOnClickCityTopListener(OnClickCityTopListener onClickCityTopListener) {
        this.onClickCityTopListener = onClickCityTopListener;
    }

    /**
     * Receives the CityTopInfo behind whichever row or image was tapped.
     */
    public interface OnClickCityTopListener {
        void clickTop(CityTopInfo cityTopInfo);
    }
}
