/*
 * Shows a home-page block of classified listings as a vertical list separated by 1dp divider
 * lines, with a "view more" link and a no-data message. The layout is inflated and the list is
 * configured once, in the constructors. refreshClassifiedInfo and refreshMore then update
 * visibility and data. Item taps and the more link both report a URL through the single
 * OnClickInfoListener, which is checked only at click time. moduleCode returns the same "info"
 * code as CityResoldLayout.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.post.location.RecyclerViewDivider;

import com.dornetro.portal.R;
import com.dornetro.portal.model.CityResold;
import com.dornetro.portal.ui.home.adapter.ClassifiedInfoAdapter;

import java.util.List;

/**
 * 分类信息
 * modulecode->info
 */
public class ClassifiedInfoLayout extends HomeModuleLayout {

    private final String TAG = ClassifiedInfoLayout.class.getSimpleName();

    private Context mContext;

    private TextView mNoDataTV;
    private TextView mViewMoreTV;

    private RecyclerView mClassifiedInfoRecycler;
    private ClassifiedInfoAdapter mClassifiedInfoAdapter;

    private OnClickInfoListener mListener;

    public ClassifiedInfoLayout(Context context) {
        this(context, null);
    }

    public ClassifiedInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here with a null attribute set and style 0. The
     * views are created before the constructor returns.
     */
    public ClassifiedInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.layout_classified_info, this);

        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);

        mClassifiedInfoRecycler = rootView.findViewById(R.id.recycler_classified_info);
        // Nested scrolling is turned off so the list scrolls with the surrounding page instead of
        // by itself.
        mClassifiedInfoRecycler.setNestedScrollingEnabled(false);
        //设置RecyclerView的布局管理
        mClassifiedInfoRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        // The divider thickness is 1dp converted to pixels for the current screen density. Its
        // color comes from the color_e5e5e5 resource.
        RecyclerViewDivider dividerVDecoration = new RecyclerViewDivider(mContext, FullyLinearLayoutManager.HORIZONTAL,
                DensityUtil.dip2px(mContext, 1),
                ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        mClassifiedInfoRecycler.addItemDecoration(dividerVDecoration);
        mClassifiedInfoAdapter = new ClassifiedInfoAdapter(mContext);
        mClassifiedInfoRecycler.setAdapter(mClassifiedInfoAdapter);
    }


    /**
     * Null or empty input hides the list and shows the no-data text. Otherwise the list is shown
     * and the items go to the adapter. The adapter's callback is rewired to onClickInfo on every
     * call. Here the adapter supplies the URL itself, unlike CityResoldLayout, which maps a tapped
     * position back into the list.
     */
    public void refreshClassifiedInfo(List<CityResold> cityResoldList) {
        if (cityResoldList == null || cityResoldList.isEmpty()) {
            mClassifiedInfoRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mClassifiedInfoRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);

        mClassifiedInfoAdapter.refresh(cityResoldList);
        mClassifiedInfoAdapter.setOnClassifiedInfoListener(url -> {
            if (mListener != null) {
                mListener.onClickInfo(url);
            }
        });
    }

    /**
     * A null or empty URL hides the link. Otherwise the link becomes visible and a tap forwards
     * this exact URL to onClickMore, provided a listener is set.
     */
    public void refreshMore(String moreUrl) {
        if (TextUtils.isEmpty(moreUrl)) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }

        mViewMoreTV.setVisibility(VISIBLE);
        mViewMoreTV.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickMore(moreUrl);
            }
        });
    }


    public interface OnClickInfoListener {

        void onClickInfo(String url);

        void onClickMore(String url);
    }

    public void setOnClickInfoListener(OnClickInfoListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public String moduleCode() {
        return "info";
    }
}
