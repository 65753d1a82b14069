/*
 * Shows cities by Chinese name in a RecyclerView and reports taps on them. refresh replaces the
 * rows with the given cities, sorted in the order CityIdComparator defines, and redraws. Each
 * row's click listener looks up its current position and passes the view, position and city to the
 * listener set through setOnAlphaCityListener.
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
import java.util.Collections;
import java.util.List;

public class AlphaCityAdapter extends RecyclerView.Adapter<AlphaCityAdapter.AlphaCityViewHolder> {

    private final Context mContext;
    /**
     * The adapter's own list; refresh clears and refills it instead of keeping the caller's list.
     */
    private final List<SiteCityResp> mAlphaCityList = new ArrayList<>();
    private OnClickAlphaCityListener mListener;

    AlphaCityAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public AlphaCityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_alpha_city, parent, false);
        return new AlphaCityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlphaCityViewHolder holder, int position) {
        SiteCityResp city = mAlphaCityList.get(position);
        holder.mAlphaCityTV.setText(city.getChineseName());
    }

    @Override
    public int getItemCount() {
        return mAlphaCityList.size();
    }

    public void refresh(List<SiteCityResp> alphaCityList) {
        this.mAlphaCityList.clear();
        // Sorts the argument in place before copying it, so the caller's list is reordered too.
        Collections.sort(alphaCityList, new CityIdComparator());//根据city的id进行排序
        this.mAlphaCityList.addAll(alphaCityList);
        // Rebinds every visible row, since any row may have changed.
        notifyDataSetChanged();
    }

    class AlphaCityViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView mAlphaCityTV;

        AlphaCityViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mAlphaCityTV = mView.findViewById(R.id.tv_alpha_city);
            // The handler is attached once, when the holder is created. It reads the listener and
            // the position when clicked, so a listener set later still applies. getAdapterPosition
            // returns NO_POSITION (-1) while a data change is waiting for layout, and such clicks
            // are dropped.
            mView.setOnClickListener(view -> {
                if (mListener == null)
                    return;

                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                mListener.onClickAlphaCity(mView, position, mAlphaCityList.get(position));
            });
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnClickAlphaCityListener{
        void onClickAlphaCity(View view, int position, SiteCityResp siteCityResp);
    }

    public void setOnAlphaCityListener(OnClickAlphaCityListener listener) {
        mListener = listener;
    }
}
