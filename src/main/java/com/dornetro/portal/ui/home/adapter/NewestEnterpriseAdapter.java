/*
 * Renders newly listed enterprises in a RecyclerView, one row per NewestEnterprise with a logo
 * loaded from its URL, plus name, staff count, type and industry. The in-recruit line is built
 * from a formatted string resource and then styled: a colour span and a 1.1x size span cover the
 * part between fixed offsets from both ends. refresh replaces the owned list and rebinds, and row
 * clicks go to the optional listener with the bound position.
 */
package com.dornetro.portal.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dornetro.portal.R;
import com.dornetro.portal.model.NewestEnterprise;

import java.util.ArrayList;
import java.util.List;

public class NewestEnterpriseAdapter extends RecyclerView.Adapter<NewestEnterpriseAdapter.NewestEnterpriseViewHolder> {
    private Context mContext;
    private List<NewestEnterprise> mNewEnterpriseList = new ArrayList<>();

    //最新入驻企业点击回调
    private OnClickNewestEnterpriseListener mOnClickEnterpriseListener;

    public interface OnClickNewestEnterpriseListener {
        void onClickNewestEnterprise(View v, int position);
    }

    public NewestEnterpriseAdapter(Context context) {
        // This adapter keeps the context as passed and uses it directly for inflating and for the
        // string lookup.
        mContext = context;
    }

    @NonNull
    @Override
    public NewestEnterpriseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_new_enterprise, parent, false);
        NewestEnterpriseViewHolder newestEnterpriseViewHolder = new NewestEnterpriseViewHolder(view);
        return newestEnterpriseViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull NewestEnterpriseViewHolder holder, int position) {
        NewestEnterprise newestEnterprise = mNewEnterpriseList.get(position);
        // The logo URL is parsed into a Uri and handed to the SimpleDraweeView, which loads the
        // image itself.
        holder.mEnterpriseShowIV.setImageURI(Uri.parse(newestEnterprise.getLogoUrl()));
        holder.mEnterpriseNameTV.setText(newestEnterprise.getEnterpriseName());

        //设置在招职位数的颜色和大小
        String enterpriseInRecruit = ResourceUtils.getString(mContext, R.string.enterprise_in_recruit, newestEnterprise.getJobCount());
        SpannableString enterpriseInRecruitSpanString = new SpannableString(enterpriseInRecruit);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#00c192"));
        //字体大小设置为原来的1.1倍
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1f);
        // Both spans run from index 4 up to, but not including, length minus 5, so the first four
        // and last five characters keep the default style. For a 12-character string the styled
        // range is indices 4 to 6. The formatted text needs at least 9 characters; a shorter
        // string puts end before start and setSpan throws.
        enterpriseInRecruitSpanString.setSpan(foregroundColorSpan, 4, enterpriseInRecruitSpanString.length() - 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        enterpriseInRecruitSpanString.setSpan(relativeSizeSpan, 4, enterpriseInRecruitSpanString.length() - 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.mEnterpriseInRecruitTV.setText(enterpriseInRecruitSpanString);

        holder.mEmployeesTV.setText(newestEnterprise.getEmployees());
        holder.mEnterpriseTypeTV.setText(newestEnterprise.getEnterpriseType());
        holder.mEnterpriseIndustryTV.setText(newestEnterprise.getEnterpriseIndustry());

        // The listener is read at click time, so clicks are ignored until
        // setOnClickNewestEnterpriseListener is called with a non-null value.
        holder.mView.setOnClickListener(v -> {
            if (mOnClickEnterpriseListener != null) {
                mOnClickEnterpriseListener.onClickNewestEnterprise(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNewEnterpriseList.size();
    }

    class NewestEnterpriseViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private SimpleDraweeView mEnterpriseShowIV;
        private TextView mEnterpriseNameTV;
        private TextView mEnterpriseInRecruitTV;
        private TextView mEmployeesTV;
        private TextView mEnterpriseTypeTV;
        private TextView mEnterpriseIndustryTV;

        public NewestEnterpriseViewHolder(View view) {
            super(view);
            mView = view;
            mEnterpriseShowIV = mView.findViewById(R.id.iv_new_enterprise_show);
            mEnterpriseNameTV = mView.findViewById(R.id.tv_enterprise_name);
            mEnterpriseInRecruitTV = mView.findViewById(R.id.tv_enterprise_in_recruit);
            mEmployeesTV = mView.findViewById(R.id.tv_employees);
            mEnterpriseTypeTV = mView.findViewById(R.id.tv_enterprise_type);
            mEnterpriseIndustryTV = mView.findViewById(R.id.tv_enterprise_industry);
        }
    }

    public void setOnClickNewestEnterpriseListener(OnClickNewestEnterpriseListener onClickNewestEnterpriseListener) {
        mOnClickEnterpriseListener = onClickNewestEnterpriseListener;
    }

    /**
     * Copies the elements into the adapter's own list before notifyDataSetChanged; a null argument
     * throws from addAll after the list was cleared.
     */
    public void refresh(List<NewestEnterprise> all) {
        mNewEnterpriseList.clear();
        mNewEnterpriseList.addAll(all);
        notifyDataSetChanged();
    }
}
