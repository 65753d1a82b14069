/*
 * Builds the home-screen housing module: a two-column grid of hot estates, a row of shortcut
 * entries, and a tabbed pager of recommended buildings, resold homes and rentals. The constructor
 * inflates the layout and wires the click handlers. refreshUrl then supplies the base URL that the
 * "more", map and shortcut clicks use, and hides the whole module when that URL is empty.
 * initEstateRecommendPagerView must run with an Activity before refreshRecommendBuilding,
 * refreshResold or refreshRent, because it creates the three presenters those methods call and
 * builds the pager pages from their views. Clicks are forwarded as URLs or phone numbers to the
 * two listener interfaces, and every handler does nothing while its listener is unset.
 */
package com.dornetro.portal.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;

import com.dornetro.portal.R;
import com.dornetro.portal.model.EstateHotInfo;
import com.dornetro.portal.model.EstateRecommendBuildingInfo;
import com.dornetro.portal.model.EstateRentInfo;
import com.dornetro.portal.model.EstateResoldInfo;
import com.dornetro.portal.ui.home.EstateRecommendBuildingPresenter;
import com.dornetro.portal.ui.home.EstateRentPresenter;
import com.dornetro.portal.ui.home.EstateResoldPresenter;
import com.dornetro.portal.ui.home.adapter.EstateHotAdapter;
import com.dornetro.portal.ui.home.adapter.EstatePagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EstateRecommendLayout extends HomeModuleLayout {

    private final String TAG = EstateRecommendLayout.class.getSimpleName();

    private Context mContext;

    private OnClickEstateRecommendListener mListener;

    private OnClickEstateModuleListener mEstateModuleListener;

    private RecyclerView mEstateHotRecycler;
    /**
     * Rebuilt on every refreshEstateHot call: the adapter receives the new list, and its click
     * listener is replaced with one that reads positions from that same list.
     */
    private EstateHotAdapter mEstateHotAdapter;
    private TextView mEstateHotNoDataTV;

    private AutoFitHeightViewPager mEstatePager;
    private EstatePagerAdapter mEstatePagerAdapter;

    /**
     * One entry per tab, in the order building, resold, rent. Pager page i and onPageSelected(i)
     * both use index i into this list.
     */
    private List<PageView> mEstatePageList = new ArrayList<>();
    private TabLayout mEstateTabLayout;

    /**
     * refreshUrl always sets this and moduleUrl to the same value, so the "more" link and the
     * shortcuts share one base.
     */
    private String moreUrl;
    private String moduleUrl;

    //推荐楼盘
    private EstateRecommendBuildingPresenter estateRecommendBuildingPresenter;
    //二手房
    private EstateResoldPresenter estateResoldPresenter;
    //出租房
    private EstateRentPresenter estateRentPresenter;

    private final String RECOMMEND_BUILDING = "推荐楼盘";
    private final String ESTATE_RESOLD = "二手房";
    private final String ESTATE_RENT = "出租房";

    public EstateRecommendLayout(Context context) {
        this(context, null);
    }

    public EstateRecommendLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs during construction, so every child view and adapter exists before any refresh
     * method can be called.
     */
    public EstateRecommendLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        initView();
    }

    // 设置指示器宽度
    private void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {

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

        for (int i = 0; i < llTab.getChildCount(); i++) {
            int left = DensityUtil.dip2px(mContext, leftDip);
            int right = DensityUtil.dip2px(mContext, rightDip);

            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    public void initView() {

        final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_estate_recommend, this);

        mEstateHotRecycler = view.findViewById(R.id.recycler_estate_hot);
        // Nested scrolling is turned off so the grid scrolls with its scrolling parent instead of
        // on its own.
        mEstateHotRecycler.setNestedScrollingEnabled(false);
        mEstateHotRecycler.setLayoutManager(new GridLayoutManager(mContext,2));
        mEstateHotAdapter = new EstateHotAdapter(mContext);
        mEstateHotRecycler.setAdapter(mEstateHotAdapter);

        mEstateHotNoDataTV = view.findViewById(R.id.tv_no_data);

        // The "more" link passes moreUrl through unchanged, and ignores taps until refreshUrl has
        // set a non-empty value.
        view.findViewById(R.id.tv_view_more).setOnClickListener(v -> {
            if (mListener != null) {
                if (TextUtils.isEmpty(moreUrl)) return;

                mListener.onClickMore(moreUrl);
            }
        });

        //二手房
        view.findViewById(R.id.layout_resold_house).setOnClickListener(v -> {
            // Each shortcut appends a fixed page path to moduleUrl. For a base "B", this one sends
            // "B/sale.html". A tap does nothing until the base is non-empty.
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) return;

                mEstateModuleListener.onClickEstateModule(moduleUrl + "/sale.html");
            }
        });
        //租房
        view.findViewById(R.id.layout_rent_house).setOnClickListener(v -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) return;

                mEstateModuleListener.onClickEstateModule(moduleUrl + "/zu.html");
            }
        });
        //楼盘
        view.findViewById(R.id.layout_new_house).setOnClickListener(v -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) return;

                mEstateModuleListener.onClickEstateModule(moduleUrl + "/loupan.html");
            }
        });
        //楼市资讯
        view.findViewById(R.id.layout_house_infos).setOnClickListener(v -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) return;

                mEstateModuleListener.onClickEstateModule(moduleUrl + "/news.html");
            }
        });
        //房产经纪人
        view.findViewById(R.id.layout_manager).setOnClickListener(v -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) return;

                mEstateModuleListener.onClickEstateModule(moduleUrl + "/broker.html");
            }
        });
        //地图找房
        view.findViewById(R.id.tv_house_map).setOnClickListener(v -> {
            // The map entry goes to mListener, not mEstateModuleListener, even though it is built
            // from moduleUrl.
            if (mListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) return;

                mListener.onClickMapHouse(moduleUrl + "/map-loupan.html");
            }
        });

        mEstatePager = view.findViewById(R.id.pager_estate);
        mEstatePagerAdapter = new EstatePagerAdapter();
        mEstatePager.setAdapter(mEstatePagerAdapter);
        mEstatePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The auto-fit pager is re-measured against the newly selected page's view, so its
                // height follows whichever tab is showing.
                mEstatePager.measureCurrentView(i, mEstatePageList.get(i).getView());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mEstateTabLayout = view.findViewById(R.id.tabLayout_estate);
        mEstateTabLayout.setupWithViewPager(mEstatePager);
    }

    /**
     * An empty or null url hides the whole module but is still stored. Clicks stay inert then,
     * because each handler checks for an empty URL.
     */
    public void refreshUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }

        this.moreUrl = url;
        this.moduleUrl = url;
    }

    public void refreshEstateHot(List<EstateHotInfo> dataList) {

        // A null or empty list hides the grid and shows the no-data text instead. The adapter
        // keeps its previous contents in that case.
        if (dataList == null || dataList.isEmpty()) {
            mEstateHotRecycler.setVisibility(View.GONE);
            mEstateHotNoDataTV.setVisibility(View.VISIBLE);

            return;
        }

        mEstateHotRecycler.setVisibility(View.VISIBLE);
        mEstateHotNoDataTV.setVisibility(View.GONE);

        mEstateHotAdapter.refresh(dataList);
        mEstateHotAdapter.setOnClickEstateRecommendListener((view, position) -> {
            if (mListener != null) {
                // The position is resolved against the dataList captured here, so it must match
                // the list the adapter was just refreshed with.
                String url = dataList.get(position).getUrl();
                mListener.onClickEstate(url);
            }
        });
    }

    public void refreshRecommendBuilding(List<EstateRecommendBuildingInfo> dataList) {

        // Null and empty lists are both passed on as null, so the presenter sees a single "no
        // data" value. This method, refreshResold and refreshRent all throw if
        // initEstateRecommendPagerView has not run, because the presenter field is still null.
        if (dataList == null || dataList.isEmpty()) {

            estateRecommendBuildingPresenter.refreshBuildingRecommend(null);

            return;
        }

        estateRecommendBuildingPresenter.refreshBuildingRecommend(dataList);
    }

    public void refreshResold(List<EstateResoldInfo> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            estateResoldPresenter.refreshResold(null);

            return;
        }

        estateResoldPresenter.refreshResold(dataList);
    }

    public void refreshRent(List<EstateRentInfo> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            estateRentPresenter.refreshRent(null);

            return;
        }

        estateRentPresenter.refreshRent(dataList);
    }

    /**
     * Creates the three tab presenters with the Activity and routes their item clicks to
     * mListener.onClickEstate. The building presenter's phone taps go to
     * onCallRecommendBuildingPhone. It then rebuilds the pager pages.
     */
    public void initEstateRecommendPagerView(Activity activity) {

        //推荐楼盘
        estateRecommendBuildingPresenter = new EstateRecommendBuildingPresenter(activity);
        estateRecommendBuildingPresenter.setOnClickRecommendBuildingListener(new EstateRecommendBuildingPresenter.OnClickRecommendBuildingListener() {
            @Override
            public void onClickRecommendBuilding(EstateRecommendBuildingInfo buildingInfo) {
                if (mListener != null)
                    mListener.onClickEstate(buildingInfo.getUrl());
            }

            @Override
            public void onCallPhone(String phone) {
                if (mListener != null) mListener.onCallRecommendBuildingPhone(phone);
            }
        });

        estateResoldPresenter = new EstateResoldPresenter(activity);
        estateResoldPresenter.setOnClickResoldListener(resoldInfo -> {
            if (mListener != null) mListener.onClickEstate(resoldInfo.getUrl());
        });

        estateRentPresenter = new EstateRentPresenter(activity);
        estateRentPresenter.setOnClickRentListener(rentInfo -> {
            if (mListener != null) mListener.onClickEstate(rentInfo.getUrl());
        });

        resetPageView();
    }

    /**
     * Clears and refills the page list, so calling it again does not duplicate tabs. Tab titles
     * come from R.array.estate_tab_list by index 0 to 2, so that array needs at least three
     * entries. Each presenter's view is first created with null data. The indicator is styled
     * after the adapter refresh, once the tabs exist. Page 0 is measured directly so the pager
     * fits the first tab before any page change is reported.
     */
    private void resetPageView() {

        mEstatePageList.clear();

        String[] estateTabs = mContext.getResources().getStringArray(R.array.estate_tab_list);

        View buildingView = estateRecommendBuildingPresenter.getBuildingRecommendView(null);
        mEstatePageList.add(new PageView(estateTabs[0], buildingView));

        View resoldView = estateResoldPresenter.getResoldView(null);
        mEstatePageList.add(new PageView(estateTabs[1], resoldView));

        View rentView = estateRentPresenter.getRentView(null);
        mEstatePageList.add(new PageView(estateTabs[2], rentView));

        mEstatePagerAdapter.refresh(mEstatePageList);

        setIndicator(mEstateTabLayout, 0, 24);

        mEstatePager.measureCurrentView(0, mEstatePageList.get(0).getView());
    }

    public void setOnClickEstateRecommendListener(OnClickEstateRecommendListener l) {
        mListener = l;
    }

    public void setOnClickEstateModuleListener(OnClickEstateModuleListener l) {
        mEstateModuleListener = l;
    }

    /**
     * Receives moduleUrl with one of the five shortcut page paths appended.
     */
    public interface OnClickEstateModuleListener {
        void onClickEstateModule(String url);
    }

    /**
     * onClickEstate is shared by the hot grid and all three tab presenters. onClickMore and
     * onClickMapHouse come from the "more" link and the map entry. onCallRecommendBuildingPhone
     * comes only from the building presenter.
     */
    public interface OnClickEstateRecommendListener {
        void onClickEstate(String url);

        void onClickMore(String url);

        void onClickMapHouse(String url);

        void onCallRecommendBuildingPhone(String phone);
    }

    /**
     * Returns the fixed code "house" for this layout, overriding the HomeModuleLayout base.
     */
    @Override
    public String moduleCode() {
        return "house";
    }
}
