/*
 * Shows a horizontal list of CityActivity items with a "more" link, or a no-data message when
 * there are no items. The layout is inflated into this view and the list styling is set once in
 * initView. Callers push data through refreshCityActivity and refreshMore. Taps on an item or on
 * the more link go to the listener from setOnClickActivityListener, which is looked up at tap
 * time.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.dynamic.widget.VerticalDividerItemDecoration;

import com.dornetro.portal.R;
import com.dornetro.portal.model.CityActivity;
import com.dornetro.portal.ui.home.adapter.CityActivityAdapter;

import java.util.List;

public class CityActivityLayout extends HomeModuleLayout {
    private final String TAG = CityActivityLayout.class.getSimpleName();
    private Context mContext;

    private TextView mNextTV;
    private TextView mNoDataTV;
    private RecyclerView mActivitiesRecycler;

    private CityActivityAdapter mCityActivityAdapter;

    private OnClickActivityListener mListener;

    public CityActivityLayout(Context context) {
        this(context, null);
    }

    public CityActivityLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityActivityLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_city_activity, this);

        mNextTV = convertView.findViewById(R.id.tv_next);
        mNoDataTV = convertView.findViewById(R.id.tv_no_data);

        mActivitiesRecycler = convertView.findViewById(R.id.recycler_activity);
        // Nested scrolling is turned off so the list does not take part in an enclosing scroll.
        // FullyLinearLayoutManager lays the items out horizontally.
        mActivitiesRecycler.setNestedScrollingEnabled(false);
        mActivitiesRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The divider paint is transparent with a 10 dp stroke, so the decoration shows as blank
        // spacing between items rather than as a visible line.
        Paint paint = new Paint();
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        RecyclerView.ItemDecoration verticalDivider = new VerticalDividerItemDecoration
                .Builder(mContext)
                .paint(paint)
                .build();
        mActivitiesRecycler.addItemDecoration(verticalDivider);

        mCityActivityAdapter = new CityActivityAdapter(mContext);
        mActivitiesRecycler.setAdapter(mCityActivityAdapter);
    }

    @Override
    public String moduleCode() {
        return "huodong";
    }

    /**
     * A null or empty list hides the list and shows the no-data text. Otherwise the adapter gets
     * the new items and a click handler that forwards the link of each tapped item.
     */
    public void refreshCityActivity(List<CityActivity> activities) {
        if (activities == null || activities.isEmpty()) {
            mActivitiesRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        } else {
            mActivitiesRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);
            mCityActivityAdapter.refresh(activities);
            mCityActivityAdapter.setOnClickCityActivityListener(activityLink -> {
                if (mListener != null) {
                    mListener.onClickActivity(activityLink);
                }
            });
        }
    }

    /**
     * A null or empty link hides the more text. Otherwise a tap on it passes that same link to
     * onClickMore.
     */
    public void refreshMore(final String more) {
        if (TextUtils.isEmpty(more)) {
            mNextTV.setVisibility(GONE);
        } else {
            mNextTV.setVisibility(VISIBLE);
            mNextTV.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickMore(more);
                }
            });
        }
    }

    public void setOnClickActivityListener(OnClickActivityListener listener) {
        this.mListener = listener;
    }

    public interface OnClickActivityListener {

        void onClickActivity(String link);

        void onClickMore(String moreLink);

    }

}
