/*
 * Shows index letters in a RecyclerView and reports taps on them. refresh copies the given strings
 * in their given order into its own list and redraws. Each bound row passes its position and
 * letter to the listener set through setOnAlphaClickListener.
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

import java.util.ArrayList;
import java.util.List;

public class AlphabetAdapter extends RecyclerView.Adapter<AlphabetAdapter.CityAlphabetViewHolder> {

    private final Context mContext;
    private final List<String> mAlphabet = new ArrayList<>();
    private OnAlphaClickListener mListener;

    AlphabetAdapter(Context context) {
        // Only the application context is kept, and it is used only to inflate rows.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public CityAlphabetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_city_alphabet, parent, false);
        return new CityAlphabetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityAlphabetViewHolder holder, int position) {
        String alpha = mAlphabet.get(position);
        holder.mAlphaTV.setText(alpha);
        // A new handler is set on each bind, capturing the position and letter from that bind.
        // AlphaCityAdapter instead reads the position at click time. The listener is checked at
        // click time, so it may be set after binding.
        holder.mView.setOnClickListener(view -> {
            if (mListener != null) mListener.onAlphaClick(position, alpha);
        });
    }

    @Override
    public int getItemCount() {
        return mAlphabet.size();
    }

    /**
     * Copies rather than keeps the caller's list, so later changes to that list show only after
     * another refresh.
     */
    public void refresh(List<String> alphabet) {
        this.mAlphabet.clear();
        this.mAlphabet.addAll(alphabet);
        notifyDataSetChanged();
    }

    class CityAlphabetViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView mAlphaTV;

        CityAlphabetViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mView = itemView;
            mAlphaTV = this.mView.findViewById(R.id.tv_alpha);
        }
    }

    interface OnAlphaClickListener{
        void onAlphaClick(int position, String alpha);
    }

    public void setOnAlphaClickListener(OnAlphaClickListener listener) {
        mListener = listener;
    }
}
