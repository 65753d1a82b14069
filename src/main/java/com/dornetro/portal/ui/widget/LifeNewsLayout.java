/*
 * Fills a home-page news module with a horizontal row of news types, a vertical list of news and
 * the "more" link set up by showMore. Type taps go to OnClickNewsTypeListener, while news and
 * "more" taps go to OnClickNewsListener, so the two listeners are set separately. Each callback
 * passes the URL of the tapped item.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dornetro.portal.R;
import com.dornetro.portal.model.LifeNews;
import com.dornetro.portal.model.LifeNewsType;
import com.dornetro.portal.ui.home.adapter.LifeNewsAdapter;
import com.dornetro.portal.ui.home.adapter.LifeNewsTypeAdapter;

import java.util.List;

/**
 * Skin A's life news module: the news types in a row, the news below, and a "more" link.
 */
public class LifeNewsLayout extends HomeModuleLayout {

    private final RecyclerView mNewsTypeRecycler;
    private final LifeNewsTypeAdapter mNewsTypeAdapter;
    private final RecyclerView mNewsRecycler;
    private final LifeNewsAdapter mNewsAdapter;
    private final TextView mViewMoreTV;
    private final TextView mNoDataTV;
    /**
     * Receives news and "more" taps; while it is null those taps are dropped.
     */
    private OnClickNewsListener mListener;
    /**
     * Receives type taps only, and can be set or left null independently of mListener.
     */
    private OnClickNewsTypeListener mTypeListener;

    public LifeNewsLayout(Context context) {
        this(context, null);
    }

    public LifeNewsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LifeNewsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = inflate(context, R.layout.layout_life_news, this);
        mNewsTypeRecycler = rootView.findViewById(R.id.recycler_life_news_type);
        mNewsTypeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mNewsTypeAdapter = new LifeNewsTypeAdapter(context);
        mNewsTypeRecycler.setAdapter(mNewsTypeAdapter);
        mNewsRecycler = rootView.findViewById(R.id.recycler_life_news);
        // Nested scrolling off leaves scroll gestures to the enclosing scrolling parent instead of
        // this list.
        mNewsRecycler.setNestedScrollingEnabled(false);
        mNewsRecycler.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mNewsAdapter = new LifeNewsAdapter(context);
        mNewsRecycler.setAdapter(mNewsAdapter);
        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
    }

    @Override
    public String moduleCode() {
        return "article";
    }

    public void refreshMore(String url) {
        showMore(mViewMoreTV, url, v -> {
            if (mListener != null) mListener.onClickMore(url);
        });
    }

    public void refreshLifeNewsType(List<LifeNewsType> typeList) {
        // Unlike the news list, a null or empty type list does not go through showList; it only
        // hides the row.
        if (typeList == null || typeList.isEmpty()) {
            mNewsTypeRecycler.setVisibility(GONE);
            return;
        }
        mNewsTypeRecycler.setVisibility(VISIBLE);
        mNewsTypeAdapter.refresh(typeList);
        // Set anew on every refresh so the tapped position is looked up in this type list.
        mNewsTypeAdapter.setOnClickNewsTypeListener((v, position) -> {
            if (mTypeListener != null) mTypeListener.onClickNewsType(typeList.get(position).getUrl());
        });
    }

    public void refreshLifeNews(List<LifeNews> newsList) {
        // The adapter and its listener are updated only when showList returns true for the news
        // list.
        if (!showList(mNewsRecycler, mNoDataTV, newsList)) return;
        mNewsAdapter.refresh(newsList);
        mNewsAdapter.setOnClickNewsListener((v, position) -> {
            if (mListener != null) mListener.onClickNews(newsList.get(position).getUrl());
        });
    }

    public interface OnClickNewsListener {
        void onClickNews(String url);

        void onClickMore(String url);
    }

    public interface OnClickNewsTypeListener {
        void onClickNewsType(String url);
    }

    public void setOnClickNewsListener(OnClickNewsListener listener) {
        mListener = listener;
    }

    public void setOnClickNewsTypeListener(OnClickNewsTypeListener listener) {
        mTypeListener = listener;
    }
}
