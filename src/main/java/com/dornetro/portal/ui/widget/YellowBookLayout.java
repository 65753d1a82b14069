/*
 * Fills a home-page business directory module with a vertical list and the "more" link set up by
 * showMore; each row reports either a tap or a call request. The adapter's two row callbacks are
 * turned into the URL or the phone number of the row's entry and passed to
 * OnClickYellowBookListener, which also receives "more" taps.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.dynamic.widget.HorizontalDividerItemDecoration;

import com.dornetro.portal.R;
import com.dornetro.portal.model.YellowBook;
import com.dornetro.portal.ui.home.adapter.YellowBookAdapter;

import java.util.List;

/**
 * Skin A's yellow book module: the listed businesses, each with its phone, and a "more" link.
 */
public class YellowBookLayout extends HomeModuleLayout {

    private final RecyclerView mYellowBookRecycler;
    private final YellowBookAdapter mYellowBookAdapter;
    private final TextView mViewMoreTV;
    private final TextView mNoDataTV;
    private OnClickYellowBookListener mListener;

    public YellowBookLayout(Context context) {
        this(context, null);
    }

    public YellowBookLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YellowBookLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = inflate(context, R.layout.layout_yellow_book, this);
        mYellowBookRecycler = rootView.findViewById(R.id.recycler_yellow_book);
        // Nested scrolling off leaves scroll gestures to the enclosing scrolling parent instead of
        // this list.
        mYellowBookRecycler.setNestedScrollingEnabled(false);
        mYellowBookRecycler.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Separates the rows with a dashed divider in the color_e5e5e5 resource.
        mYellowBookRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .dash(1, ResourceUtils.getColor(context, R.color.color_e5e5e5), new float[]{10f, 8f, 10f, 8f}).build());
        mYellowBookAdapter = new YellowBookAdapter(context);
        mYellowBookRecycler.setAdapter(mYellowBookAdapter);
        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
    }

    @Override
    public String moduleCode() {
        return "huangye";
    }

    public void refreshMore(String url) {
        showMore(mViewMoreTV, url, v -> {
            if (mListener != null) mListener.onClickMore(url);
        });
    }

    public void refreshYellowBook(List<YellowBook> yellowBookList) {
        // Nothing below runs when showList returns false, so the adapter keeps its previous rows
        // and listener.
        if (!showList(mYellowBookRecycler, mNoDataTV, yellowBookList)) return;
        mYellowBookAdapter.refresh(yellowBookList);
        // A fresh listener per refresh captures this list, so both the row position and the call
        // position read the entry from the list now shown.
        mYellowBookAdapter.setOnClickYellowBookListener(new YellowBookAdapter.OnClickYellowBookListener() {
            @Override
            public void onClickYellowBook(View view, int position) {
                if (mListener != null) mListener.onClickYellowBook(yellowBookList.get(position).getUrl());
            }

            @Override
            public void onCallPhone(int position) {
                // A call request passes the entry's phone rather than its URL, leaving the dialing
                // to the listener.
                if (mListener != null) mListener.onCallBookPhone(yellowBookList.get(position).getPhone());
            }
        });
    }

    public interface OnClickYellowBookListener {
        void onClickYellowBook(String url);

        void onCallBookPhone(String phone);

        void onClickMore(String url);
    }

    public void setOnClickYellowBookListener(OnClickYellowBookListener listener) {
        mListener = listener;
    }
}
