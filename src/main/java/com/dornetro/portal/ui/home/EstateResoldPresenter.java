/*
 * Builds a listing block for EstateResoldInfo items. getResoldView inflates the shared estate
 * layout, sets up a RecyclerView with dashed dividers and its adapter, and fills it. refreshResold
 * repopulates it later. The presenter keeps its own copy of the items, so a row click position is
 * turned back into the matching item for the outside listener. getResoldView must run before
 * refreshResold, which relies on the views and adapter it creates.
 */
package com.dornetro.portal.ui.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.dynamic.widget.HorizontalDividerItemDecoration;

import com.dornetro.portal.R;
import com.dornetro.portal.model.EstateResoldInfo;
import com.dornetro.portal.ui.home.adapter.EstateResoldAdapter;
import com.dornetro.portal.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class EstateResoldPresenter {
    private Activity mContext;

    private TextView mNoDataTV;
    private RecyclerView mResoldRecycler;
    //二手房
    private List<EstateResoldInfo> mEstateResoldInfoList = new ArrayList<>();
    private EstateResoldAdapter mResoldAdapter;

    private OnClickResoldListener mOnClickResoldListener;

    public interface OnClickResoldListener {
        void onClickResold(EstateResoldInfo resoldInfo);
    }

    public void setOnClickResoldListener(OnClickResoldListener onClickResoldListener) {
        this.mOnClickResoldListener = onClickResoldListener;
    }

    public EstateResoldPresenter(Activity context) {
        this.mContext = context;
    }

    /**
     * 二手房
     */
    public View getResoldView(List<EstateResoldInfo> estateResoldInfoList) {
        // Null root, so the layout root's layout_ attributes apply only once the caller adds the
        // view to a parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_estate, null);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mResoldRecycler = view.findViewById(R.id.recycler_estate);
        // Hands scrolling to an enclosing scroll container.
        mResoldRecycler.setNestedScrollingEnabled(false);
        mResoldRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, FullyLinearLayoutManager.VERTICAL, false));
        HorizontalDividerItemDecoration decor = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1 , ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10,8,10,8})//虚线
                .build();
        mResoldRecycler.addItemDecoration(decor);
        mResoldAdapter = new EstateResoldAdapter(mContext);
        mResoldRecycler.setAdapter(mResoldAdapter);
        mResoldAdapter.setOnClickResoldListener((view1, position) -> {
            // Checked when the click happens, so the listener may be set later; with none, the
            // click is dropped.
            if (mOnClickResoldListener != null) {
                mOnClickResoldListener.onClickResold(mEstateResoldInfoList.get(position));
            }
        });
        refreshResold(estateResoldInfoList);
        return view;
    }

    public void refreshResold(List<EstateResoldInfo> estateResoldInfoList) {
        // Null or empty input just shows the no-data text and hides the list; the stored copy is
        // left untouched.
        if (estateResoldInfoList != null && !estateResoldInfoList.isEmpty()) {
            mResoldRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // Replace rather than append: 5 items followed by a refresh with 1 leaves 1.
            mEstateResoldInfoList.clear();
            mEstateResoldInfoList.addAll(estateResoldInfoList);
            mResoldAdapter.refresh(mEstateResoldInfoList);
        } else {
            mResoldRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        }
    }

}
