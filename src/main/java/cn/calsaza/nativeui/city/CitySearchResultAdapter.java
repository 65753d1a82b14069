/*
 * Lists search-matched cities as single text rows showing each city's Chinese name. refresh copies
 * a new result list in and redraws; a tap on a row looks up the city at the row's current adapter
 * position and hands it to the OnClickCityListener, if one is set.
 */
package cn.calsaza.nativeui.city;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.nativeui.server.resp.SiteCityResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：城市查询结果的适配器
 */

public class CitySearchResultAdapter extends RecyclerView.Adapter<CitySearchResultAdapter.CityResultViewHolder> {

    /** 查询的城市列表 */
    private final List<SiteCityResp> mCitySearchList;
    private final Context mContext;
    /**
     * Read at tap time, so it may be set or replaced after rows are created; while it is null,
     * taps do nothing.
     */
    private OnClickCityListener mListener;

    CitySearchResultAdapter(Context context) {
        mCitySearchList = new ArrayList<>();
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public CityResultViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city_search, viewGroup, false);
        
        return new CityResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityResultViewHolder cityResultViewHolder, int i) {
        SiteCityResp siteCityResp = mCitySearchList.get(i);
        
        // Only the Chinese name is shown, though a search also matches on pinyin.
        cityResultViewHolder.mCitySearchTV.setText(siteCityResp.getChineseName());
    }

    @Override
    public int getItemCount() {
        return mCitySearchList.size();
    }

    class CityResultViewHolder extends RecyclerView.ViewHolder {

        /** 结果行的view视图 */
        private final View mView;
        /** 查询到的每一个城市个体的数据 */
        private final TextView mCitySearchTV;

        CityResultViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            mCitySearchTV = mView.findViewById(R.id.tv_city_search);
            
            // The listener is attached once per holder and finds its city through
            // getAdapterPosition at tap time, so a recycled row reports the city it currently
            // shows rather than the one it was created for.
            mView.setOnClickListener(view -> {
                if (null == mListener) {
                    return;
                }
                
                // This can be RecyclerView.NO_POSITION (-1) during a pending layout; such a tap
                // is dropped.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                
                SiteCityResp siteCityResp = mCitySearchList.get(position);
                
                mListener.onClickCity(mView, position, siteCityResp);
            });
        }
    }

    /**
     * 刷新数据
     *
     * @param searchList 查询的数据列表
     */
    public void refresh(List<SiteCityResp> searchList) {
        // Copies elements into the adapter's own list, so the caller may reuse or change its list
        // afterwards; an empty list clears the results.
        mCitySearchList.clear();
        mCitySearchList.addAll(searchList);
        notifyDataSetChanged();
    }
    
    public void setOnClickCityListener(OnClickCityListener listener) {
        mListener = listener;
    }
    
    interface OnClickCityListener {
        
        void onClickCity(View view, int position, SiteCityResp resp);
        
    }
}
