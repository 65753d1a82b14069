/*
 * Shows home-screen function icons as pages of ten in a view pager, with a tab strip acting as a
 * page indicator. Callers pass in either cached Realm HomeFunc rows or a fresh server list. Both
 * paths copy the items into mHomeFuncList, set a new FuncPagerAdapter, and build one page view per
 * ten items through HomeFuncPresenter. They then give each tab a custom radio-button view and
 * reshape the tab strip. The fresh path also replaces the stored Realm rows with the new list, and
 * icon taps are mapped back to an item in mHomeFuncList and passed to OnClickModuleListener as its
 * URL.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.banner.AutoMaxHeightViewPager;
import cn.calsaza.nativeui.realm.HomeFunc;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;

import com.dornetro.portal.R;
import com.dornetro.portal.ui.home.HomeFuncPresenter;
import com.dornetro.portal.ui.home.adapter.FuncPagerAdapter;

import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能图标模块
 */
public class FuncModuleLayout extends LinearLayout {

    private Context context;

    /**
     * Created once from the inflated layout and kept; only its adapter is replaced on each
     * refresh.
     */
    private AutoMaxHeightViewPager mFuncPager;
    private TabLayout mFuncTabLayout;

    /**
     * Icons per page; refreshFuncPageData also divides by 10.0f to count pages, so that literal
     * must stay equal to this value.
     */
    private final int PAGE_FUNC_TOTAL_NUM = 10;

    /**
     * 首页的功能图标数据
     */
    private List<FuncResp> mHomeFuncList = new ArrayList<>();

    /**
     * Replaced on every refresh; the new instance receives the page views that refreshFuncPageData
     * builds.
     */
    private FuncPagerAdapter mFuncPagerAdapter;             //首页的图标Pager适配器

    public FuncModuleLayout(Context context) {
        this(context, null);
    }

    public FuncModuleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuncModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        this.initView();

    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_func_module, this);

        mFuncPager = rootView.findViewById(R.id.pager_func);
        mFuncPagerAdapter = new FuncPagerAdapter();
        mFuncPager.setAdapter(mFuncPagerAdapter);

        mFuncTabLayout = rootView.findViewById(R.id.func_tabLayout);
        // Binding the tabs to the pager lets the tab layout create one tab per adapter page;
        // initTabLayout later fills those tabs with custom views.
        mFuncTabLayout.setupWithViewPager(mFuncPager);
    }

    /**
     * With zero or one cached row the whole module is hidden and nothing else changes, so at least
     * two items are needed to show it. The tab strip appears only above ten items, that is with
     * more than one page: 10 rows give GONE, 11 give VISIBLE.
     */
    public void refreshFuncInfosWithCache(RealmResults<HomeFunc> homeFuncResults) {
        if (homeFuncResults.isEmpty()) {
            setVisibility(GONE);
            return;
        } else if (homeFuncResults.size() <= 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // A fresh adapter is set before the pages are rebuilt, so refreshFuncPageData and
        // initTabLayout work on this instance and not on the previous one.
        mFuncPagerAdapter = new FuncPagerAdapter();
        mFuncPager.setAdapter(mFuncPagerAdapter);
        mHomeFuncList.clear();
        // Realm rows are copied into plain FuncResp objects so the paging and click code treat
        // cached and fresh data alike.
        for (HomeFunc homeFuncDB: homeFuncResults) {
            mHomeFuncList.add(new FuncResp(homeFuncDB.getFuncName(), homeFuncDB.getFuncIconUrl(), homeFuncDB.getFuncUrl()));
        }

        // Tabs from the previous list are removed before the new pages and their custom tab views
        // are built.
        this.mFuncTabLayout.removeAllTabs();

        //刷新数据
        this.refreshFuncPageData(mHomeFuncList);
        //初始化tab
        this.initTabLayout(mFuncTabLayout, mFuncPagerAdapter);
        //设置padding和margin之间的距离
        this.setIndicator(mFuncTabLayout, 4, 4);

        mFuncTabLayout.setVisibility(homeFuncResults.size() <= PAGE_FUNC_TOTAL_NUM ? GONE : VISIBLE);

    }

    /**
     * Follows the cached path but takes a server list, which must be non-null; one item or fewer
     * hides the module. Before building pages it also replaces the stored HomeFunc rows with this
     * list.
     */
    public void refreshFuncInfosWithFresh(List<FuncResp> funcList) {
        if (funcList.size() <= 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        mFuncPagerAdapter = new FuncPagerAdapter();
        mFuncPager.setAdapter(mFuncPagerAdapter);
        mHomeFuncList.clear();
        mHomeFuncList.addAll(funcList);

        // Deleting every stored HomeFunc and writing the new items happen in one transaction, so
        // the next cached refresh reads only this list.
        RealmUtils.getInstance().executeTransaction(realm -> {
            realm.delete(HomeFunc.class);
            for (FuncResp funcObj : mHomeFuncList) {
                realm.copyToRealm(new HomeFunc(funcObj.getName(), funcObj.getIconUrl(), funcObj.getUrl()));
            }
        });

        this.mFuncTabLayout.removeAllTabs();

        //刷新数据
        this.refreshFuncPageData(mHomeFuncList);
        //初始化tab
        this.initTabLayout(mFuncTabLayout, mFuncPagerAdapter);
        //设置padding和margin之间的距离
        this.setIndicator(mFuncTabLayout, 4, 4);

        mFuncTabLayout.setVisibility(funcList.size() <= PAGE_FUNC_TOTAL_NUM ? GONE : VISIBLE);

    }




    /**
     * 图标点击事件
     */
    public interface OnClickModuleListener {
        void onClickModule(String funcUrl);
    }

    /**
     * Read at tap time, so a listener set after a refresh still gets taps; while it is null, taps
     * are ignored.
     */
    public OnClickModuleListener mListener;

    public void setOnClickModuleListener(OnClickModuleListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Splits the list into pages of ten. For 23 items pageNum is ceil(2.3) = 3: page 0 takes items
     * 0 to 9, page 1 takes 10 to 19 because 13 / 10 is 1 (a full page), and page 2 has 3 / 10 = 0,
     * so it takes the 3 leftovers 20 to 22.
     */
    private void refreshFuncPageData(final List<FuncResp> funcList) {
        List<View> pageViews = new ArrayList<>();
        final int total = funcList.size();
        final int pageNum = (int) Math.ceil(total / 10.0f);

        for (int i = 0; i < pageNum; i++) {
            HomeFuncPresenter funcPresenter;
            final int startIndex = i * PAGE_FUNC_TOTAL_NUM;

            // Integer division gives zero only when fewer than ten items remain. A list that is an
            // exact multiple of ten never enters this branch, because its last page has exactly
            // ten left.
            if ((total - startIndex) / PAGE_FUNC_TOTAL_NUM == 0) {     //剩余不足一页
                final int leftTotal = (total - startIndex) % PAGE_FUNC_TOTAL_NUM;
                funcPresenter = new HomeFuncPresenter(context, i,
                        funcList.subList(startIndex, startIndex + leftTotal));
                pageViews.add(funcPresenter.getView());
            } else {    //满一页
                funcPresenter = new HomeFuncPresenter(context, i,
                        funcList.subList(startIndex, (i + 1) * PAGE_FUNC_TOTAL_NUM));
                pageViews.add(funcPresenter.getView());
            }

            // Turns a page-local position back into a list index: page 2, icon 1 maps to 2 * 10 +
            // 1 = 21. The lambda reads funcList at tap time, and both callers pass mHomeFuncList,
            // so it uses that field's current contents.
            funcPresenter.setOnClickFuncViewListener((view, pageIndex, index) -> {
                if (mListener != null) {
                    final String urlStr = funcList.get(pageIndex * PAGE_FUNC_TOTAL_NUM + index).getUrl();
                    mListener.onClickModule(urlStr);
                }
            });
        }
        // All page views go to the adapter at once; initTabLayout then reads its page count.
        this.mFuncPagerAdapter.refresh(pageViews);
    }

    /**
     * 初始化首页功能图标
     * @param tabLayout
     * @param pagerAdapter
     */
    private void initTabLayout(final TabLayout tabLayout, PagerAdapter pagerAdapter) {
        // Tabs are matched to pages by index. getTabAt returns null where no tab exists at i, and
        // that page then gets no custom view.
        final int funcPageNum = pagerAdapter.getCount();
        for (int i = 0; i < funcPageNum; i++) {
            View tabView = View.inflate(this.context, R.layout.view_tab_home_func, null);
            TabLayout.Tab customTab = tabLayout.getTabAt(i);

            if (customTab != null) {
                customTab.setCustomView(tabView);
                // Only the first tab is selected and checked here; later check states come from
                // the selection listener below.
                if (i == 0) {
                    customTab.select();
                    this.setTabChecked(tabView, true);
                }
            }
        }

        // Keeps each tab's radio button in step with selection: the newly selected tab is checked
        // and the one being left is unchecked. Tabs without a custom view are skipped.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View selectedTabView = tab.getCustomView();
                if (selectedTabView == null) {
                    return;
                }
                FuncModuleLayout.this.setTabChecked(selectedTabView, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View unselectedTabView = tab.getCustomView();
                if (unselectedTabView == null) {
                    return;
                }
                FuncModuleLayout.this.setTabChecked(unselectedTabView, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 选中状态切换
     * @param tabView
     * @param isChecked
     */
    private void setTabChecked(View tabView, boolean isChecked) {
        // No holder is stored on the view, so each call looks up the R.id.tab_home RadioButton
        // again.
        HomeTabViewHolder viewHolder = new HomeTabViewHolder(tabView);
        viewHolder.mTabRB.setChecked(isChecked);
    }

    /**
     * 处理点击页面pagers间距
     * @param tabLayout
     * @param leftDip
     * @param rightDip
     */
    private void setIndicator(TabLayout tabLayout, int leftDip, int rightDip){
        // Reads TabLayout's private mTabStrip field by reflection to reach the LinearLayout that
        // holds the tab views.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);

        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The margins are given in dip and converted to pixels for the current display.
        int left = DensityUtil.dip2px(this.context, leftDip);
        int right = DensityUtil.dip2px(this.context, rightDip);

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes every tab take an equal share of the strip, less its
            // left and right margins, at full height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }



    class HomeTabViewHolder {
        private RadioButton mTabRB;

        HomeTabViewHolder(View tabView) {
            mTabRB = tabView.findViewById(R.id.tab_home);
        }

    }
}
