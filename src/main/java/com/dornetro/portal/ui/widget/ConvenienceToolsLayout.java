/*
 * Builds a fixed grid of local service shortcuts, five per row, from a string array of captions
 * and a matching table of icons, and turns taps into URL callbacks. Unlike the other home blocks
 * it extends LinearLayout directly and takes no server data. refreshConvenienceTools rebuilds the
 * entries from resources each time it is called. The click handler is installed once and reads
 * mConvenienceToolList by position, so taps resolve against the entries of the latest rebuild.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.calsaza.business.API;

import com.dornetro.portal.R;
import com.dornetro.portal.model.ConvenienceTool;
import com.dornetro.portal.ui.home.adapter.ConvenienceToolsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民工具
 * 无modulecode
 */
public class ConvenienceToolsLayout extends LinearLayout {

    private Context mContext;
    private ConvenienceToolsAdapter mConvenienceToolAdapter;
    /**
     * Shared by refreshConvenienceTools, which empties and refills it, and the click handler,
     * which indexes it by adapter position.
     */
    private List<ConvenienceTool> mConvenienceToolList;
    private OnClickConvenienceToolListener mListener;


    public ConvenienceToolsLayout(Context context) {
        this(context, null);
    }

    public ConvenienceToolsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvenienceToolsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The list is created before initView so the click handler installed there always has a
        // list to read.
        mConvenienceToolList = new ArrayList<>();
        mContext = context;
        initView();
    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.layout_convenience_tools, this);
        RecyclerView convenienceToolRecycler = rootView.findViewById(R.id.recycler_convenience_tools);
        convenienceToolRecycler.setNestedScrollingEnabled(false);
        convenienceToolRecycler.setLayoutManager(new GridLayoutManager(mContext, 5));

        mConvenienceToolAdapter = new ConvenienceToolsAdapter(mContext);
        convenienceToolRecycler.setAdapter(mConvenienceToolAdapter);
        // Installed before any data exists. A tap at a given adapter position reads the entry at
        // the same index in mConvenienceToolList, so adapter order and list order must match.
        mConvenienceToolAdapter.setOnClickToolListener((view, position) -> {
            if (mListener != null) {
                String url = mConvenienceToolList.get(position).getUrl();
                mListener.onClickConvenienceTool(url);
            }
        });
    }


    public void refreshConvenienceTools() {
        // Clearing first keeps repeated calls from appending a second copy of every tool.
        mConvenienceToolList.clear();
        String[] toolCaption = getResources().getStringArray(R.array.convenience_tool_list);
        // Icons pair with captions by index, so this order must follow the order of the
        // convenience_tool_list array.
        int[] drawableRes = {
                R.drawable.img_tool_market,
                R.drawable.img_tool_hospital,
                R.drawable.img_tool_bus_station,
                R.drawable.img_tool_book_store,
                R.drawable.img_tool_gymnasium,
                R.drawable.img_tool_service_hall,
                R.drawable.img_tool_gas_station,
                R.drawable.img_tool_police_station,
                R.drawable.img_tool_park,
                R.drawable.img_tool_all};

        for (int i = 0; i < toolCaption.length; i++) {
            String title = toolCaption[i];
            int iconRes = drawableRes[i];
            String url;
            // Every caption except the last links to a list page, with the caption as the
            // directory parameter. The last entry links to the homepage page instead. With ten
            // captions, indices 0 to 8 get list URLs and index 9 gets the homepage.
            if (i != toolCaption.length - 1) {
                url = API.getInstance().getBaseUrl() + "114_list.html?directory=" + title;
            } else {
                url = API.getInstance().getBaseUrl() + "114_homepage.html";
            }
            ConvenienceTool convenienceTool = new ConvenienceTool(title, iconRes, url);
            mConvenienceToolList.add(convenienceTool);
        }

        // The adapter receives the same list object that the click handler indexes.
        mConvenienceToolAdapter.refresh(mConvenienceToolList);
    }


    public interface OnClickConvenienceToolListener {

        void onClickConvenienceTool(String url);
    }


    public void setOnClickConvenienceToolListener(OnClickConvenienceToolListener mListener) {
        this.mListener = mListener;
    }
}
