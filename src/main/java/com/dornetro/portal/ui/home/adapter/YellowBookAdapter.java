/*
 * Shows directory entries in a RecyclerView, each with an image, title, optional type label,
 * address and a call area. refresh replaces the list and redraws all rows. Row taps and taps on
 * the call area go to the two methods of OnClickYellowBookListener, each with the row index. The
 * type label and the call area are shown or hidden on each bind from whether the entry's type and
 * phone are empty.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;

import com.dornetro.portal.R;
import com.dornetro.portal.model.YellowBook;

import java.util.ArrayList;
import java.util.List;

public class YellowBookAdapter extends RecyclerView.Adapter<YellowBookAdapter.YellowBookViewHolder> {

    private List<YellowBook> mYellowBookList = new ArrayList<>();
    private Context mContext;

    public YellowBookAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public YellowBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_yellow_book, parent, false);
        return new YellowBookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YellowBookViewHolder holder, int position) {
        final YellowBook yellowBook = mYellowBookList.get(position);
        // GlideUtils is given the image address, a drawable resource and the target image view;
        // this runs on every bind, because the recycled holder may still show the previous entry's
        // image.
        GlideUtils.load(mContext, yellowBook.getYellowBookShowUrl(), R.drawable.shape_holder_home_rect, holder.mYellowBookShowIV);
        holder.mYellowBookTitleTV.setText(yellowBook.getTitle());
        // TextUtils.isEmpty is true for both null and "", so either one hides the label; the
        // VISIBLE branch is needed to undo a GONE left by a recycled row.
        if (!TextUtils.isEmpty(yellowBook.getType())) {
            holder.mYellowBookTypeTV.setVisibility(View.VISIBLE);
            holder.mYellowBookTypeTV.setText(yellowBook.getType());
        } else {
            holder.mYellowBookTypeTV.setVisibility(View.GONE);
        }
        holder.mYellowBookAddressTV.setText(yellowBook.getAddress());
        // An entry with no phone gets no call area; a GONE view takes no taps, so a listener left
        // over from an earlier bind cannot fire.
        if (TextUtils.isEmpty(yellowBook.getPhone())) {
            holder.mCallLayout.setVisibility(View.GONE);
        } else {
            holder.mCallLayout.setVisibility(View.VISIBLE);
            // Only rows that have a phone get this listener, so onCallPhone is only reported for
            // entries whose phone is not empty.
            holder.mCallLayout.setOnClickListener(v -> {
                if (mOnClickYellowBookListener != null) {
                    mOnClickYellowBookListener.onCallPhone(position);
                }
            });
        }
        // The whole row reports onClickYellowBook; taps on the visible call area go to its own
        // listener.
        holder.mView.setOnClickListener(view -> {
            if (mOnClickYellowBookListener != null) {
                mOnClickYellowBookListener.onClickYellowBook(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mYellowBookList.size();
    }

    class YellowBookViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private ImageView mYellowBookShowIV;
        private TextView mYellowBookTitleTV;
        private TextView mYellowBookTypeTV;
        private TextView mYellowBookAddressTV;
        private ImageView mCallPhoneIV;
        private LinearLayout mCallLayout;

        public YellowBookViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mYellowBookShowIV = mView.findViewById(R.id.iv_yellow_book_show);
            mYellowBookTitleTV = mView.findViewById(R.id.tv_yellow_book_title);
            mYellowBookTypeTV = mView.findViewById(R.id.tv_yellow_book_type);
            mYellowBookAddressTV = mView.findViewById(R.id.tv_yellow_book_address);
            mCallPhoneIV = mView.findViewById(R.id.iv_call_phone);
            mCallLayout = mView.findViewById(R.id.layout_call);
        }
    }

    /**
     * Null until set; both callbacks check for null when a tap happens.
     */
    private OnClickYellowBookListener mOnClickYellowBookListener;

    public void setOnClickYellowBookListener(OnClickYellowBookListener onClickYellowBookListener) {
        mOnClickYellowBookListener = onClickYellowBookListener;
    }

    /**
     * Copies the elements of the given list, so the caller can reuse or change its own list
     * afterwards without affecting the adapter.
     */
    public void refresh(List<YellowBook> list) {
        mYellowBookList.clear();
        mYellowBookList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The receiver is given only indexes and has to look the entry up in a list kept in the same
     * order as the one passed to refresh.
     */
    public interface OnClickYellowBookListener {

        void onClickYellowBook(View view, int position);

        void onCallPhone(int position);
    }
}
