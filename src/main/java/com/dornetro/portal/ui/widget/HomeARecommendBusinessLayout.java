/*
 * Shows recommended businesses in a RecyclerView inside a scrolling parent, together with a "view
 * more" link and a no-data message. refreshRecommendBusiness fills the adapter and turns item taps
 * and call requests, given by position, into that item's URL or phone number. refreshMore shows
 * the link only for a non-empty URL. All events go to one OnClickRecommendBusinessListener.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.dynamic.widget.HorizontalDividerItemDecoration;

import com.dornetro.portal.R;
import com.dornetro.portal.model.BusinessInfo;
import com.dornetro.portal.ui.home.adapter.HomeARecommendBusinessAdapter;

import java.util.List;

public class HomeARecommendBusinessLayout extends LinearLayout {

    private final String TAG = HomeARecommendBusinessLayout.class.getSimpleName();

    private Context mContext;

    private RecyclerView mRecommendBusinessRecycler;
    private HomeARecommendBusinessAdapter mRecommendBusinessAdapter;
    private TextView mViewMoreTV;
    private TextView mNoDataTV;

    public HomeARecommendBusinessLayout(Context context) {
        this(context, null);
    }

    public HomeARecommendBusinessLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeARecommendBusinessLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        this.initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_a_recommend_business, this);

        mRecommendBusinessRecycler = rootView.findViewById(R.id.recycler_recommend_business);
        // Nested scrolling is turned off so the list does not scroll by itself inside the page;
        // FullyLinearLayoutManager lays it out vertically.
        mRecommendBusinessRecycler.setNestedScrollingEnabled(false);
        mRecommendBusinessRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The divider between rows is built from the e5e5e5 color resource and the float pattern
        // array passed to dash.
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5),
                        new float[] {10f, 8f, 10f, 8f})
                .build();
        mRecommendBusinessRecycler.addItemDecoration(decoration);

        mRecommendBusinessAdapter = new HomeARecommendBusinessAdapter(mContext);
        mRecommendBusinessRecycler.setAdapter(mRecommendBusinessAdapter);

        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
    }

    /**
     * A null or empty url hides the link. Otherwise the link is shown and its click is bound to
     * this url, replacing any earlier click handler.
     */
    public void refreshMore(final String url) {
        if (TextUtils.isEmpty(url)) {
            mViewMoreTV.setVisibility(GONE);
            return;
        } else {
            mViewMoreTV.setVisibility(VISIBLE);
            mViewMoreTV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickMore(url);
                }
            });
        }
    }

    /**
     * With a null or empty list the recycler is hidden and the no-data text is shown; the
     * adapter's earlier items stay in it.
     */
    public void refreshRecommendBusiness(final List<BusinessInfo> recommendBusinessList) {
        if (recommendBusinessList == null || recommendBusinessList.isEmpty()) {
            mRecommendBusinessRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        } else {
            mRecommendBusinessRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);
        }

        mRecommendBusinessAdapter.refresh(recommendBusinessList);
        //点击
        mRecommendBusinessAdapter.setOnClickRecommendBusinessListener(new HomeARecommendBusinessAdapter.OnClickRecommendBusinessListener() {
            @Override
            public void onClickRecommendBusiness(View view, final int position) {
                // The listener is read at tap time; while it is null, the event is dropped.
                if (mListener != null) {
                    mListener.onClickRecommendBusiness(recommendBusinessList.get(position).getUrl());
                }
            }

            @Override
            public void onCallPhone(int position) {
                //拨打电话
                if (mListener != null) {
                    mListener.onCallPhone(recommendBusinessList.get(position).getPhone());
                }
            }
        });

    }

    /**
     * 点击推荐商家
     */
    public interface OnClickRecommendBusinessListener {
        void onClickMore(String url);           //点击查看更多
        void onClickRecommendBusiness(String url);
        void onCallPhone(String phone);
    }

    /**
     * Shared by the "more" link and the list events; a null value drops them all.
     */
    private OnClickRecommendBusinessListener mListener;

    public void setOnClickRecommendBusinessListener(OnClickRecommendBusinessListener mListener) {
        this.mListener = mListener;
    }
}
