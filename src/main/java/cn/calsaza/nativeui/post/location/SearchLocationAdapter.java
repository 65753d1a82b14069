/*
 * Shows Location entries as name and address rows. refresh replaces the whole list and redraws
 * every row. Each row's click goes to the single listener with the holder's current adapter
 * position, which the caller maps back to the list it last passed to refresh.
 */
package cn.calsaza.nativeui.post.location;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of a location pick: name and address; a click reports the row's position.
 */
public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.LocationViewHolder> {

    private final Context mContext;
    private final List<Location> mLocationList = new ArrayList<>();
    private OnLocationClickListener mListener;

    public SearchLocationAdapter(Context context) {
        // Only the application context is held, so the adapter keeps no Activity reference; rows
        // are also inflated with it.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_search_location, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        Location location = mLocationList.get(position);
        holder.mNameTV.setText(location.getLocationName());
        holder.mAddressTV.setText(location.getAddress());
        // An empty or null address is hidden with GONE, which leaves the row showing only the
        // name.
        holder.mAddressTV.setVisibility(TextUtils.isEmpty(location.getAddress()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mLocationList.size();
    }

    public void refresh(List<Location> locationList) {
        mLocationList.clear();
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list show only after the next refresh.
        mLocationList.addAll(locationList);
        notifyDataSetChanged();
    }

    public void setOnLocationClickListener(OnLocationClickListener listener) {
        mListener = listener;
    }

    public interface OnLocationClickListener {
        void onLocationClick(View itemView, int position);
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {

        private final TextView mNameTV;
        private final TextView mAddressTV;

        LocationViewHolder(View itemView) {
            super(itemView);
            mNameTV = itemView.findViewById(R.id.tv_location_name);
            mAddressTV = itemView.findViewById(R.id.tv_location_address);
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    // getAdapterPosition returns NO_POSITION (-1) while the row's position is not
                    // settled; the listener receives that value unchanged.
                    mListener.onLocationClick(itemView, getAdapterPosition());
                }
            });
        }
    }
}
