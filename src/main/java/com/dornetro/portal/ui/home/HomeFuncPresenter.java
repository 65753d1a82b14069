/*
 * Shows one page of function shortcuts as a five-column grid, using the page number and list
 * passed to the constructor. Each getView call inflates a new view and wires a fresh FuncAdapter
 * to it. Item clicks are reported with this page index plus the adapter position, so a caller can
 * tell which page's item was tapped.
 */
package com.dornetro.portal.ui.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.calsaza.nativeui.server.resp.FuncResp;

import com.dornetro.portal.R;
import com.dornetro.portal.ui.home.adapter.FuncAdapter;

import java.util.List;

public class HomeFuncPresenter {

    private Context mContext;
    private OnClickFuncViewListener mListener;

    /**
     * Not used for layout; it is only passed back unchanged with every click.
     */
    private int mCurrentPage;
    private List<FuncResp> mFuncList;

    public HomeFuncPresenter(Context context, int page, List<FuncResp> funcList) {
        mContext = context;
        mCurrentPage = page;
        mFuncList = funcList;
    }

    public View getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_home_func, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RecyclerView funcRecycler = view.findViewById(R.id.recycler_func);
        FuncAdapter funcAdapter = new FuncAdapter(mContext);
        funcRecycler.setAdapter(funcAdapter);
        // Five columns, so for example twelve items fill two full rows and two cells of a third.
        funcRecycler.setLayoutManager(new GridLayoutManager(mContext, 5));
        // A null list skips the refresh entirely.
        if (mFuncList != null) {
            funcAdapter.refresh(mFuncList);
        }
        funcAdapter.setOnClickFuncListener(new FuncAdapter.OnClickFuncListener() {
            @Override
            public void onClickFunc(View view, int i) {
                // The listener is read at click time, so setting it after getView still takes
                // effect.
                if (mListener != null) {
                    mListener.onClickFuncView(view, mCurrentPage, i);
                }
            }
        });
    }

    /**
     * func item点击事件
     */
    public void setOnClickFuncViewListener(OnClickFuncViewListener listener) {
        mListener = listener;
    }

    public interface OnClickFuncViewListener {
        void onClickFuncView(View view, int page, int position);
    }
}
