/*
 * Shows city groups as a vertical list in which each row holds a letter heading and a nested
 * vertical RecyclerView of that group's cities. refresh replaces the groups and redraws
 * everything, and onBindViewHolder hands each group's cities to the row's own AlphaCityAdapter.
 * Clicks on a nested city are forwarded through mListener, which is read at click time, so a
 * listener set after rows exist still receives them.
 */
package cn.calsaza.nativeui.city;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.post.location.RecyclerViewDivider;
import cn.calsaza.nativeui.server.resp.SiteCityResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：城市分类的适配器
 */

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

    /** 存储分类数据的列表 */
    private final List<AlphaCity> mCityList;
    private final Context mContext;
    /**
     * Optional; while it is null, city clicks are ignored.
     */
    private OnClickCityListener mListener;

    CityAdapter(Context context) {
        mCityList = new ArrayList<>();
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city, viewGroup, false);
        
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder cityViewHolder, int i) {
        // Rows are recycled, so the nested adapter created with the holder is refilled here with
        // the current group's cities instead of a new adapter being built on each bind.
        AlphaCity alphaCity = mCityList.get(i);
        List<SiteCityResp> list = alphaCity.getAlphaCityList();
        
        cityViewHolder.mAlphaCityAdapter.refresh(list);
        
        cityViewHolder.mAlphaTV.setText(alphaCity.getAlpha());
    }

    @Override
    public int getItemCount() {
        return mCityList.size();
    }

    class CityViewHolder extends RecyclerView.ViewHolder {

        /** 分类数据的行视图 */
        private final View mView;
        /** 字母索引值 */
        private final TextView mAlphaTV;
        private final RecyclerView mAlphaCityRecycler;
        /** 具体数据的适配器 */
        private final AlphaCityAdapter mAlphaCityAdapter;

        CityViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            mAlphaTV = mView.findViewById(R.id.tv_alpha);
            mAlphaCityRecycler = mView.findViewById(R.id.recycler_alpha_city);

            // Each holder sets up its nested adapter, layout manager and divider once, when the
            // row is created, rather than on every bind.
            mAlphaCityAdapter = new AlphaCityAdapter(mContext);
            mAlphaCityAdapter.setOnAlphaCityListener((view, position, siteCityResp) -> {
                if (mListener != null) {
                    mListener.onClickCity(view, position, siteCityResp);
                }
            });

            mAlphaCityRecycler.setLayoutManager(new LinearLayoutManager(mContext,
                    LinearLayoutManager.VERTICAL, false));
            // 设置了分割线
            mAlphaCityRecycler.addItemDecoration(new RecyclerViewDivider(
                    mContext, LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(mContext, 1), Color.parseColor("#f8f8f8")));
            mAlphaCityRecycler.setAdapter(mAlphaCityAdapter);
        }
    }

    /**
     * 更新分类列表数据
     *
     * @param cityList 城市数据列表
     */
    public void refresh(List<AlphaCity> cityList) {
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // show only after the next refresh; a null list throws at addAll.
        mCityList.clear();
        mCityList.addAll(cityList);
        notifyDataSetChanged();
    }
    
    public void setOnClickCityListener(OnClickCityListener listener) {
        mListener = listener;
    }
    
    interface OnClickCityListener {
        
        void onClickCity(View view, int position, SiteCityResp resp);
        
    }
}
