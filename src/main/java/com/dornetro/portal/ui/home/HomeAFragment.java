/*
 * Builds a home screen that shows content for one site city. A banner and a function grid load as
 * soon as the view is created, first from the Realm cache and then from the network. Eight lower
 * modules load their data only when they first scroll into view. The current city is read from
 * stored preferences in onCreate, and EventBus city events change it: they persist the new city,
 * reload the banner and reset every module's loaded flag. The first successful function-grid
 * response decides which sections stay visible and supplies their "more" links. Each module's
 * callbacks turn response objects into model objects for the matching layout, passing null on
 * failure.
 */
package com.dornetro.portal.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.business.API;
import cn.calsaza.business.Constant;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.city.CitySelectActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HomeAdv;
import cn.calsaza.nativeui.realm.HomeFunc;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.scan.CaptureActivity;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HNHomeAClientFactory;
import cn.calsaza.nativeui.server.resp.AdvResp;
import cn.calsaza.nativeui.server.resp.CareerNewsResp;
import cn.calsaza.nativeui.server.resp.CityResoldItemResp;
import cn.calsaza.nativeui.server.resp.CityTopResp;
import cn.calsaza.nativeui.server.resp.EnterpriseRecruitResp;
import cn.calsaza.nativeui.server.resp.EstateHotResp;
import cn.calsaza.nativeui.server.resp.EstateRecommendResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.EstateResoldResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.LifeNewsResp;
import cn.calsaza.nativeui.server.resp.LifeNewsTypeResp;
import cn.calsaza.nativeui.server.resp.NewestEnterpriseResp;
import cn.calsaza.nativeui.server.resp.NewestResumeResp;
import cn.calsaza.nativeui.server.resp.RecommendBusinessResp;
import cn.calsaza.nativeui.server.resp.ShortJobInfoResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.YellowBookResp;

import com.google.gson.JsonObject;
import com.dornetro.portal.R;
import com.dornetro.portal.model.BusinessInfo;
import com.dornetro.portal.model.CareerNews;
import com.dornetro.portal.model.CityResold;
import com.dornetro.portal.model.CityTopInfo;
import com.dornetro.portal.model.EstateHotInfo;
import com.dornetro.portal.model.EstateRecommendBuildingInfo;
import com.dornetro.portal.model.EstateRentInfo;
import com.dornetro.portal.model.EstateResoldInfo;
import com.dornetro.portal.model.JobEnterpriseRecruit;
import com.dornetro.portal.model.LifeNews;
import com.dornetro.portal.model.LifeNewsType;
import com.dornetro.portal.model.NewestEnterprise;
import com.dornetro.portal.model.NewestResume;
import com.dornetro.portal.model.ShortJobInfo;
import com.dornetro.portal.model.SiteCity;
import com.dornetro.portal.model.YellowBook;
import com.dornetro.portal.ui.LoadActivity;
import com.dornetro.portal.ui.SearchActivity;
import com.dornetro.portal.ui.widget.AutoBannerLayout;
import com.dornetro.portal.ui.widget.CityResoldLayout;
import com.dornetro.portal.ui.widget.ConvenienceToolsLayout;
import com.dornetro.portal.ui.widget.EstateRecommendLayout;
import com.dornetro.portal.ui.widget.FuncModuleLayout;
import com.dornetro.portal.ui.widget.HomeACityTopLayout;
import com.dornetro.portal.ui.widget.HomeARecommendBusinessLayout;
import com.dornetro.portal.ui.widget.HomeNestedScrollView;
import com.dornetro.portal.ui.widget.JobApplyLayout;
import com.dornetro.portal.ui.widget.LifeNewsLayout;
import com.dornetro.portal.ui.widget.YellowBookLayout;
import com.umeng.socialize.UMShareAPI;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A home fragment
 */

public class HomeAFragment extends Fragment {
    
    private final String TAG = HomeAFragment.class.getSimpleName();
    /**
     * Application context taken in onCreate; the stored-city and location helpers are read and
     * written through it.
     */
    private Context mContext;

    /**
     * 当前站点城市记录
     */
    private SiteCity mCurrentSiteCity;

    /**
     * Shows the current city name and opens the city selector when tapped. It is blanked when the
     * stored domain fails verification and rewritten when a different city is selected.
     */
    private TextView mSiteCityTV;
    /**
     * Its scroll and focus callbacks drive the lazy loading: every scroll re-runs the visibility
     * check, and window focus gates the first check after the grid response.
     */
    private HomeNestedScrollView mNestedScrollView;

    /**
     * 顶部Banner轮播图View
     */
    private AutoBannerLayout mBannerLayout;
    /**
     * 九宫格
     */
    private FuncModuleLayout mFuncModuleLayout;
    /**
     * 城市头条
     */
    private HomeACityTopLayout mCityTopLayout;
    /**
     * 生活资讯
     */
    private LifeNewsLayout mLifeNewsLayout;
    /**
     * 便民工具
     */
    private ConvenienceToolsLayout mConvenienceToolsLayout;
    /**
     * 同城二手
     */
    private CityResoldLayout mCityResoldLayout;
    /**
     * 黄页
     */
    private YellowBookLayout mYellowBookLayout;
    /**
     * 房产
     */
    private EstateRecommendLayout mEstateRecommendLayout;
    /**
     * 招聘
     */
    private JobApplyLayout mJobApplyLayout;
    /**
     * 推荐商家
     */
    private HomeARecommendBusinessLayout mRecommendBusinessLayout;

    /**
     * Loaded flag for each of the eight lazily loaded layouts. False means the module has not yet
     * requested data for the current city. checkAndRefreshModuleData sets a flag to true right
     * after issuing that module's request, and onSelectCity sets every flag back to false. Banner
     * and grid are not in the map because initData loads them at once.
     */
    private Map<View, Boolean> mViewLoadMap = new HashMap<>();
    /**
     * Numeric id that every module request sends. It stays at -1 until updateCurrentSiteCity first
     * runs, and while it is -1 checkAndRefreshModuleData loads nothing. Example: a stored id of
     * "12" gives 12, and an empty stored id is replaced by "0" in onCreate, giving 0.
     */
    private int mCurrentCityId = -1;
    /**
     * Stops the city selector from being opened twice by onCreate or verifyCityDomain. It is set
     * before either opens the selector and cleared only when onSelectCity receives an event that
     * is not flagged isFromPost.
     */
    private boolean mIsOpenSelectCity = false;
    /**
     * True once checkHomeModuleExist has run for the current views. onCreateView resets it, so
     * only the first successful grid response after each view creation sets section visibility and
     * starts the first lazy check. Later grid responses only refresh the grid and its links.
     */
    private boolean mIsCheckModule = false;
    /**
     * Latest window focus reported by the scroll view. The runnable posted after the first grid
     * response keeps re-posting itself until this becomes true.
     */
    private boolean mIsHasFocus = false;
    /**
     * Main-looper handler created in onCreate. In this class it only carries the focus-polling
     * runnable, and onPause and onDestroy drop anything still queued on it.
     */
    private HomeAWeakHandler handler = null;

    /**
     * Client for the banner list, the function grid list and the city domain check.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    /**
     * Client for the per-module lists that the lazy loads request, each keyed by mCurrentCityId.
     */
    private HNHomeAClientFactory aClientFactory = new HNHomeAClientFactory();

    public static Fragment newInstance() {
        return new HomeAFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) return;
        mContext = getActivity().getApplicationContext();
        handler = new HomeAWeakHandler(Looper.getMainLooper(), this);
        EventBus.getDefault().register(this);
        // A stored city name decides the path. With one, the stored id, domain and name become
        // current. An empty stored id is swapped for "0" because updateCurrentSiteCity parses the
        // id as an int.
        if (!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            updateCurrentSiteCity(TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ? "0" : SiteCityUtils.getAppCityId(mContext),
                    SiteCityUtils.getAppCityDomain(mContext), SiteCityUtils.getAppCityName(mContext));
        } else {
            // No stored city: id 0 with empty domain and name keeps mCurrentCityId numeric. The
            // selector is then opened so the user can pick a city, and the choice comes back later
            // through onSelectCity.
            updateCurrentSiteCity("0", "", "");
            if (!mIsOpenSelectCity) {
                mIsOpenSelectCity = true;
                if (getActivity() != null) CitySelectActivity.open(getActivity(), false);
            }
        }
    }

    /**
     * Undoes onCreate: it stops receiving EventBus events, closes the shared Realm helper, and
     * clears queued banner and polling callbacks so none of them run after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RealmUtils.close();
        mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops banner auto-slide and any focus-polling runnable while the fragment is not in front.
     * onResume restarts only the banner. A polling runnable removed here is not posted again, so
     * the next scroll runs the visibility check instead.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG + ", onPause");
        mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Restarts the banner auto-slide that onPause stopped by clearing the banner handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG + ", onResume");
        mBannerLayout.autoSlideShow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the container attaches the returned fragment
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_home_a, container, false);
        // New views need the module check and the first lazy load again.
        mIsCheckModule = false;
        // initView must run first, because the cache reads and network callbacks started by
        // initData write into the layouts that initView looks up.
        initView(rootView);
        initData();
        return rootView;
    }

    /**
     * Looks up every layout, wires all item, "more" and phone taps, and registers the eight lazy
     * modules in mViewLoadMap as not loaded. Almost every tap ends in openDetailPage with a URL
     * supplied by the layout. Phone taps go to CommonUtil.callTelPhone and need a live activity.
     */
    private void initView(View rootView) {
        mNestedScrollView = rootView.findViewById(R.id.nested_scrollview);
        // Every scroll re-runs the visibility check, which is how modules below the first screen
        // get their first load.
        mNestedScrollView.setOnPageScrollChangedListener((l, t, oldl, oldt) -> checkAndRefreshModuleData());
        mNestedScrollView.setOnWindowFocusChangeListener(hasFocus -> mIsHasFocus = hasFocus);

        mSiteCityTV = rootView.findViewById(R.id.tv_site_city);
        // mCurrentSiteCity was set in onCreate. When its name is empty, the label keeps its layout
        // text.
        String cityName = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(cityName)) {
            mSiteCityTV.setText(cityName);
        }
        // Opening the selector from the label does not set mIsOpenSelectCity; the chosen city
        // still comes back through onSelectCity.
        mSiteCityTV.setOnClickListener(v -> CitySelectActivity.open(getActivity(), false));

        ImageView iv_search = rootView.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(v -> SearchActivity.open(getActivity()));
        ImageView iv_scan = rootView.findViewById(R.id.iv_scan);
        // Uses the same request code that onActivityResult checks for a scan result.
        iv_scan.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), CaptureActivity.class), Constant.CODE_SCAN_RESULT));

        mBannerLayout = rootView.findViewById(R.id.layout_adv);
        // Banner and grid are not registered in mViewLoadMap; initData fills them as soon as the
        // view exists.
        mBannerLayout.setOnClickBannerListener(this::openDetailPage);
        mFuncModuleLayout = rootView.findViewById(R.id.layout_func);
        mFuncModuleLayout.setOnClickModuleListener(this::openDetailPage);

        mCityTopLayout = rootView.findViewById(R.id.view_city_top);
        // Each lazy module starts as not loaded, and checkAndRefreshModuleData flips its flag
        // after the first request.
        mViewLoadMap.put(mCityTopLayout, false);
        mCityTopLayout.setOnClickCityTopListener(this::openDetailPage);
        
        mLifeNewsLayout = rootView.findViewById(R.id.view_life_news);
        mViewLoadMap.put(mLifeNewsLayout, false);
        mLifeNewsLayout.setOnClickNewsListener(new LifeNewsLayout.OnClickNewsListener() {
            @Override
            public void onClickNews(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickMore(String url) {
                openDetailPage(url);
            }
        });
        // Type tabs go to the same detail page flow as the news items and the "more" link.
        mLifeNewsLayout.setOnClickNewsTypeListener(this::openDetailPage);
        
        mConvenienceToolsLayout = rootView.findViewById(R.id.view_convenience_tools);
        // Convenience tools are loaded by the layout itself through refreshConvenienceTools, not
        // by a request made in this class.
        mViewLoadMap.put(mConvenienceToolsLayout, false);
        mConvenienceToolsLayout.setOnClickConvenienceToolListener(this::openDetailPage);
        
        mCityResoldLayout = rootView.findViewById(R.id.view_city_resold);
        mViewLoadMap.put(mCityResoldLayout, false);
        mCityResoldLayout.setOnClickCityResoldListener(new CityResoldLayout.OnClickCityResoldListener() {
            @Override
            public void onClickCityResold(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickMore(String url) {
                openDetailPage(url);
            }
        });
        
        mYellowBookLayout = rootView.findViewById(R.id.view_yellow_book);
        mViewLoadMap.put(mYellowBookLayout, false);
        mYellowBookLayout.setOnClickYellowBookListener(new YellowBookLayout.OnClickYellowBookListener() {
            @Override
            public void onClickYellowBook(String url) {
                openDetailPage(url);
            }

            @Override
            public void onCallBookPhone(String phone) {
                // Phone taps can arrive when the fragment has no activity; they are dropped
                // because calling needs one.
                if (getActivity() == null) return;
                CommonUtil.callTelPhone(getActivity(), phone);
            }

            @Override
            public void onClickMore(String url) {
                openDetailPage(url);
            }
        });
        
        mEstateRecommendLayout = rootView.findViewById(R.id.view_estate_recommend);
        mViewLoadMap.put(mEstateRecommendLayout, false);
        // The estate pager is built with the hosting activity here, before refreshEstate can send
        // it any data.
        mEstateRecommendLayout.initEstateRecommendPagerView(getActivity());
        mEstateRecommendLayout.setOnClickEstateRecommendListener(new EstateRecommendLayout.OnClickEstateRecommendListener() {
            @Override
            public void onClickEstate(String url) {
                openDetailPage(url);
            }

            @Override
            public void onCallRecommendBuildingPhone(String phone) {
                if (getActivity() == null) return;
                CommonUtil.callTelPhone(getActivity(), phone);
            }

            @Override
            public void onClickMore(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickMapHouse(String url) {
                openDetailPage(url);
            }
        });
        mEstateRecommendLayout.setOnClickEstateModuleListener(this::openDetailPage);
        
        mJobApplyLayout = rootView.findViewById(R.id.view_job_apply);
        mViewLoadMap.put(mJobApplyLayout, false);
        // The job pager is likewise built with the activity before refreshJobApply can fill it.
        mJobApplyLayout.initJobApplyPagerView(getActivity());
        mJobApplyLayout.setOnClickJobApplyListener(new JobApplyLayout.OnClickJobApplyListener() {
            @Override
            public void onClickJobApply(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickNewestEnterprise(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickCareerNews(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickMore(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickJobHunting(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickPeopleHunting(String url) {
                openDetailPage(url);
            }
        });

        mRecommendBusinessLayout = rootView.findViewById(R.id.view_recommend_business);
        mViewLoadMap.put(mRecommendBusinessLayout, false);
        mRecommendBusinessLayout.setOnClickRecommendBusinessListener(new HomeARecommendBusinessLayout.OnClickRecommendBusinessListener() {
            @Override
            public void onClickRecommendBusiness(String url) {
                openDetailPage(url);
            }

            @Override
            public void onCallPhone(String phone) {
                if (getActivity() == null) return;
                CommonUtil.callTelPhone(getActivity(), phone);
            }

            @Override
            public void onClickMore(String url) {
                openDetailPage(url);
            }
        });
    }

    /**
     * Fills the grid and banner from the Realm cache first so content can show at once, then asks
     * the network for fresh lists. The banner request uses the current city id, or 0 when no city
     * object exists.
     */
    private void initData() {
        refreshFuncInfosWithCache();
        refreshFuncInfosWithFresh();
        int curCityId = mCurrentSiteCity == null ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId());
        refreshAdvInfosWithCache(curCityId);
        refreshAdvInfosWithFresh(curCityId);
    }

    /**
     * 跳转到详情Activity
     * @param url 详情url
     */
    private void openDetailPage(String url) {
        // Every tap handler in initView ends here; LoadActivity is opened from this fragment with
        // the URL exactly as given.
        LoadActivity.openFromFragment(this, url);
    }
    
    /**
     * Issues the first data request for each lazy module that is not yet loaded and is at least
     * partly on screen, then marks it loaded so later scrolls skip it. getLocalVisibleRect returns
     * true when some part of the view is visible and writes the visible area into rect. Each
     * mViewLoadMap.get result is unboxed, so initView must have registered all eight layouts
     * before this runs. Example: after a city change all flags are false, and only the modules
     * visible right now send requests.
     */
    public void checkAndRefreshModuleData() {
        Rect rect = new Rect();
        mNestedScrollView.getHitRect(rect);
        // -1 is the field's initial value, so nothing loads until a city id has been set.
        if (mCurrentCityId == -1) return;
        if (!mViewLoadMap.get(mCityTopLayout)
                && mCityTopLayout.getLocalVisibleRect(rect)) {
            // The flag is set as soon as the request starts, not when it returns. A scroll during
            // a slow request therefore sends no second request, and a failed request is not sent
            // again until the flags are reset.
            refreshCityTop();
            mViewLoadMap.put(mCityTopLayout, true);
        }
        if (!mViewLoadMap.get(mLifeNewsLayout)
                && mLifeNewsLayout.getLocalVisibleRect(rect)) {
            refreshLifeNews();
            mViewLoadMap.put(mLifeNewsLayout, true);
        }
        if (!mViewLoadMap.get(mConvenienceToolsLayout)
                && mConvenienceToolsLayout.getLocalVisibleRect(rect)) {
            mConvenienceToolsLayout.refreshConvenienceTools();
            mViewLoadMap.put(mConvenienceToolsLayout, true);
        }
        if (!mViewLoadMap.get(mCityResoldLayout)
                && mCityResoldLayout.getLocalVisibleRect(rect)) {
            refreshCityResold();
            mViewLoadMap.put(mCityResoldLayout, true);
        }
        if (!mViewLoadMap.get(mYellowBookLayout)
                && mYellowBookLayout.getLocalVisibleRect(rect)) {
            refreshYellowBook();
            mViewLoadMap.put(mYellowBookLayout, true);
        }
        if (!mViewLoadMap.get(mEstateRecommendLayout)
                && mEstateRecommendLayout.getLocalVisibleRect(rect)) {
            refreshEstate();
            mViewLoadMap.put(mEstateRecommendLayout, true);
        }
        if (!mViewLoadMap.get(mJobApplyLayout)
                && mJobApplyLayout.getLocalVisibleRect(rect)) {
            refreshJobApply();
            mViewLoadMap.put(mJobApplyLayout, true);
        }
        if (!mViewLoadMap.get(mRecommendBusinessLayout)
                && mRecommendBusinessLayout.getLocalVisibleRect(rect)) {
            refreshRecommendBusiness();
            mViewLoadMap.put(mRecommendBusinessLayout, true);
        }
    }

    /**
     * Keeps the numeric id and the SiteCity object in step, reusing one object for the fragment's
     * life. cityId must parse as an int: "25" sets mCurrentCityId to 25. A non-numeric string
     * throws NumberFormatException before any city field changes.
     */
    private void updateCurrentSiteCity(String cityId, String domain, String cityName) {
        if (mCurrentSiteCity == null) mCurrentSiteCity = new SiteCity();
        mCurrentCityId = Integer.parseInt(cityId);
        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(domain);
        mCurrentSiteCity.setChineseName(cityName);
    }

    /**
     * Inside a Realm transaction, shows the cached banner rows. When the cache holds none, it asks
     * the network with the given city id instead.
     */
    private void refreshAdvInfosWithCache(final int cityId) {
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<HomeAdv> cacheAdvInfos = realm.where(HomeAdv.class).findAll();
                if (cacheAdvInfos.isEmpty()) {
                    refreshAdvInfosWithFresh(cityId);
                } else {
                    mBannerLayout.refreshBannerWithCache(cacheAdvInfos);
                }
            }
        });
    }

    /**
     * Loads banners for cityId. A null or empty list hides the banner, and a non-empty one
     * refreshes it. Failure is only logged, so whatever the banner already shows stays.
     * onSelectCity also calls this with the new city id.
     */
    private void refreshAdvInfosWithFresh(int cityId) {
        clientFactory.getAllAdvInfoList(cityId, new HNCallback<List<AdvResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", getAllAdvInfoList failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(List<AdvResp> advDataList) {
                if (advDataList == null || advDataList.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                } else {
                    mBannerLayout.refreshBannerWithFresh(advDataList);
                }
            }
        });
    }

    /**
     * Same cache-first step for the function grid: cached HomeFunc rows fill the grid, and an
     * empty cache falls through to the network request.
     */
    private void refreshFuncInfosWithCache() {
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<HomeFunc> cacheFuncInfos = RealmUtils.getInstance()
                        .where(HomeFunc.class).findAll();
                if (cacheFuncInfos.isEmpty()) {
                    refreshFuncInfosWithFresh();
                } else {
                    mFuncModuleLayout.refreshFuncInfosWithCache(cacheFuncInfos);
                }
            }
        });
    }

    /**
     * Loads the function grid, which also steers the rest of the page. A null or empty list hides
     * the grid and returns before the module check. Section visibility then stays as laid out and
     * no first lazy check is scheduled, though scrolling still triggers loads.
     */
    private void refreshFuncInfosWithFresh() {
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", getAllFunInfoList failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(List<FuncResp> homeFuncs) {
                if (homeFuncs == null || homeFuncs.isEmpty()) {
                    mFuncModuleLayout.setVisibility(View.GONE);
                    return;
                }
                mFuncModuleLayout.refreshFuncInfosWithFresh(homeFuncs);
                // Grid entries also carry each section's "more" link, so the links are refreshed
                // on every successful response.
                refreshModuleMore(homeFuncs);

                // Runs once per created view: set section visibility from the grid codes, then
                // schedule the first lazy check.
                if (!mIsCheckModule) {
                    checkHomeModuleExist(homeFuncs);
                    mIsCheckModule = true;
                    // The first visibility check waits until the scroll view reports window focus,
                    // polling every 100 ms. Once focus is seen, one check runs and the runnable is
                    // not posted again. Example: if focus arrives after 250 ms, runs at about 0,
                    // 100 and 200 ms see no focus, and the fourth run at about 300 ms does the
                    // check.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsHasFocus) {
                                checkAndRefreshModuleData();
                            } else {
                                handler.postDelayed(this, 100);
                            }
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Requests city headlines for mCurrentCityId and maps each response to a CityTopInfo with
     * title, type, show URL and link. The flipper is built with the activity, so both callbacks
     * return early when the fragment has no activity or the layout is missing. Failure passes null
     * to the layout.
     */
    private void refreshCityTop() {
        aClientFactory.getHomeCityTop(mCurrentCityId, new HNCallback<List<CityTopResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (getActivity() == null || mCityTopLayout == null) return;
                mCityTopLayout.refreshCityTopFlipper(getActivity(), null);
            }

            @Override
            public void onSuccess(List<CityTopResp> cityTopResps) {
                if (getActivity() == null || mCityTopLayout == null) return;
                List<CityTopInfo> cityTopInfos = new ArrayList<>();
                for (CityTopResp cityTopResp : cityTopResps) {
                    cityTopInfos.add(new CityTopInfo(cityTopResp.getTitle(), cityTopResp.getType(),
                            cityTopResp.getTopShowUrl(), cityTopResp.getUrl()));
                }
                mCityTopLayout.refreshCityTopFlipper(getActivity(), cityTopInfos);
            }
        });
    }
    
    /**
     * Sends two independent requests for the city, one for news items and one for news types. Each
     * fills its own part of the layout, and they may complete in either order. A failure in one
     * passes null only to its own part.
     */
    private void refreshLifeNews() {
        aClientFactory.getLifeNewsList(mCurrentCityId, new HNCallback<List<LifeNewsResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mLifeNewsLayout == null) return;
                mLifeNewsLayout.refreshLifeNews(null);
            }

            @Override
            public void onSuccess(List<LifeNewsResp> lifeNewsResps) {
                if (mLifeNewsLayout == null) return;
                List<LifeNews> lifeNewsList = new ArrayList<>();
                for (LifeNewsResp lifeNewsResp : lifeNewsResps) {
                    lifeNewsList.add(new LifeNews(lifeNewsResp.getTitle(), lifeNewsResp.getType(),
                            lifeNewsResp.getCommentNum(), lifeNewsResp.getPublishDate(),
                            lifeNewsResp.getLifeNewsShowUrl(), lifeNewsResp.getGroupImgResps(),
                            lifeNewsResp.getUrl()));
                }
                mLifeNewsLayout.refreshLifeNews(lifeNewsList);
            }
        });
        aClientFactory.getLifeNewsTypeList(mCurrentCityId, new HNCallback<List<LifeNewsTypeResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mLifeNewsLayout == null) return;
                mLifeNewsLayout.refreshLifeNewsType(null);
            }

            @Override
            public void onSuccess(List<LifeNewsTypeResp> lifeNewsTypeRespList) {
                if (mLifeNewsLayout == null) return;
                List<LifeNewsType> lifeNewsTypeList = new ArrayList<>();
                for (LifeNewsTypeResp typeResp : lifeNewsTypeRespList) {
                    lifeNewsTypeList.add(new LifeNewsType(typeResp.getType(), typeResp.getUrl()));
                }
                mLifeNewsLayout.refreshLifeNewsType(lifeNewsTypeList);
            }
        });
    }
    
    /**
     * Requests second-hand listings for the city and maps each to CityResold with title, show URL,
     * price, price type, publish date and link. Failure passes null to the layout.
     */
    private void refreshCityResold() {
        aClientFactory.getCityResoldItemList(mCurrentCityId, new HNCallback<List<CityResoldItemResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mCityResoldLayout == null) return;
                mCityResoldLayout.refreshCityResold(null);
            }

            @Override
            public void onSuccess(List<CityResoldItemResp> cityResoldItemRespList) {
                if (mCityResoldLayout == null) return;
                List<CityResold> cityResoldList = new ArrayList<>();
                for (CityResoldItemResp itemResp : cityResoldItemRespList) {
                    cityResoldList.add(new CityResold(itemResp.getTitle(), itemResp.getResoldItemShowUrl(),
                            itemResp.getPrice(), itemResp.getPriceType(), itemResp.getPublishDate(), itemResp.getUrl()));
                }
                mCityResoldLayout.refreshCityResold(cityResoldList);
            }
        });
    }
    
    /**
     * Requests yellow-page entries for the city. Each entry keeps its type, address and phone
     * alongside the show URL and link. Failure passes null to the layout.
     */
    private void refreshYellowBook() {
        aClientFactory.getYellowBookList(mCurrentCityId, new HNCallback<List<YellowBookResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mYellowBookLayout == null) return;
                mYellowBookLayout.refreshYellowBook(null);
            }

            @Override
            public void onSuccess(List<YellowBookResp> yellowBookRespList) {
                if (mYellowBookLayout == null) return;
                List<YellowBook> yellowBookList = new ArrayList<>();
                for (YellowBookResp bookResp : yellowBookRespList) {
                    yellowBookList.add(new YellowBook(bookResp.getTitle(), bookResp.getYellowBookShowUrl(), bookResp.getType(),
                            bookResp.getAddress(), bookResp.getPhone(), bookResp.getUrl()));
                }
                mYellowBookLayout.refreshYellowBook(yellowBookList);
            }
        });
    }
    
    /**
     * Sends the stored longitude and latitude with the city id. An empty stored coordinate is sent
     * as 0, and a non-empty one must parse as a double or Double.parseDouble throws.
     */
    private void refreshRecommendBusiness() {
        double longitude = TextUtils.isEmpty(LocationUtils.getCurrentLongitude(mContext)) ? 0 : Double.parseDouble(LocationUtils.getCurrentLongitude(mContext));
        double latitude = TextUtils.isEmpty(LocationUtils.getCurrentLatitude(mContext)) ? 0 : Double.parseDouble(LocationUtils.getCurrentLatitude(mContext));
        aClientFactory.getRecommendBusinessList(mCurrentCityId, longitude, latitude, new HNCallback<List<RecommendBusinessResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mRecommendBusinessLayout == null) return;
                mRecommendBusinessLayout.refreshRecommendBusiness(null);
            }

            @Override
            public void onSuccess(List<RecommendBusinessResp> recommendBusinessRespList) {
                if (mRecommendBusinessLayout == null) return;
                List<BusinessInfo> businessInfoList = new ArrayList<>();
                for (RecommendBusinessResp businessResp : recommendBusinessRespList) {
                    // Distance, feature flags and specials are copied as delivered; nothing here
                    // sorts or filters the list.
                    BusinessInfo businessInfo = new BusinessInfo(businessResp.getBusinessName(), businessResp.getShowLogoUrl(),
                            businessResp.getAddress(), businessResp.getDistance(), businessResp.getUrl(), businessResp.getPhone(),
                            businessResp.isShowFullView(), businessResp.isShowVideo(), businessResp.isTop(),
                            businessResp.isEnterprise(), businessResp.getSpecials());

                    businessInfoList.add(businessInfo);
                }
                mRecommendBusinessLayout.refreshRecommendBusiness(businessInfoList);
            }
        });
    }
    
    /**
     * Fills the four estate sections with four independent requests: hot, recommended, resold and
     * rent. Each callback touches only its own section, so a failure in one leaves the others to
     * load.
     */
    private void refreshEstate() {
        // hot
        aClientFactory.getEstateHotList(mCurrentCityId, new HNCallback<List<EstateHotResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mEstateRecommendLayout == null) return;
                mEstateRecommendLayout.refreshEstateHot(null);
            }

            @Override
            public void onSuccess(List<EstateHotResp> estateHotRespList) {
                if (mEstateRecommendLayout == null) return;
                List<EstateHotInfo> estateHotInfoList = new ArrayList<>();
                for (EstateHotResp hotResp : estateHotRespList) {
                    // Video, full view and sand table arrive as ints and become booleans through
                    // != 0, so 0 gives false and 1 or 2 gives true. The recommended and resold
                    // mappings use the same conversion.
                    EstateHotInfo hotInfo = new EstateHotInfo(hotResp.getTitle(), hotResp.getHotShowUrl(),
                            hotResp.getArea(), hotResp.getPrice(), hotResp.getPhone(), hotResp.getSaleState(),
                            hotResp.getVideo() != 0, hotResp.getFullView() != 0,
                            hotResp.getSandTable() != 0, hotResp.getUrl());

                    estateHotInfoList.add(hotInfo);
                }
                mEstateRecommendLayout.refreshEstateHot(estateHotInfoList);
            }
        });
        // recommend
        aClientFactory.getEstateRecommendList(mCurrentCityId, new HNCallback<List<EstateRecommendResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mEstateRecommendLayout == null) return;
                mEstateRecommendLayout.refreshRecommendBuilding(null);
            }

            @Override
            public void onSuccess(List<EstateRecommendResp> estateRecommendRespList) {
                if (mEstateRecommendLayout == null) return;
                List<EstateRecommendBuildingInfo> recommendBuildingInfoList = new ArrayList<>();
                for (EstateRecommendResp recommendResp : estateRecommendRespList) {
                    EstateRecommendBuildingInfo recommendBuildingInfo = new EstateRecommendBuildingInfo(
                            recommendResp.getTitle(), recommendResp.getRecommendShowUrl(),
                            recommendResp.getArea(), recommendResp.getUnitPrice(), recommendResp.getSaleState(),
                            recommendResp.getVideo() != 0, recommendResp.getFullView() != 0,
                            recommendResp.getSandTable() != 0, recommendResp.getAddress(),
                            recommendResp.getDistance(), recommendResp.getPhone(), recommendResp.getUrl());

                    recommendBuildingInfoList.add(recommendBuildingInfo);
                }
                mEstateRecommendLayout.refreshRecommendBuilding(recommendBuildingInfoList);
            }
        });
        // resold
        aClientFactory.getEstateResoldList(mCurrentCityId, new HNCallback<List<EstateResoldResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mEstateRecommendLayout == null) return;
                mEstateRecommendLayout.refreshResold(null);
            }

            @Override
            public void onSuccess(List<EstateResoldResp> estateResoldRespList) {
                if (mEstateRecommendLayout == null) return;
                List<EstateResoldInfo> estateResoldInfoList = new ArrayList<>();
                for (EstateResoldResp resoldResp : estateResoldRespList) {
                    // In this constructor call the full-view flag comes before the video flag, the
                    // reverse of the hot and recommended mappings.
                    EstateResoldInfo resoldInfo = new EstateResoldInfo(
                            resoldResp.getTitle(), resoldResp.getResoldShowUrl(),
                            resoldResp.getArea(), resoldResp.getRoom(),
                            resoldResp.getTotalPrice(), resoldResp.getAveragePrice(), resoldResp.getCommunity(),
                            resoldResp.getFullView() != 0, resoldResp.getVideo() != 0, resoldResp.getUrl());

                    estateResoldInfoList.add(resoldInfo);
                }
                mEstateRecommendLayout.refreshResold(estateResoldInfoList);
            }
        });
        // rent
        aClientFactory.getEstateRentList(mCurrentCityId, new HNCallback<List<EstateRentResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mEstateRecommendLayout == null) return;
                mEstateRecommendLayout.refreshRent(null);
            }

            @Override
            public void onSuccess(List<EstateRentResp> estateRentRespList) {
                if (mEstateRecommendLayout == null) return;
                List<EstateRentInfo> estateRentInfoList = new ArrayList<>();
                for (EstateRentResp rentResp : estateRentRespList) {
                    // Rent entries carry no boolean flags; unit price, area, rent type, room,
                    // distance and community are passed as delivered.
                    EstateRentInfo rentInfo = new EstateRentInfo(rentResp.getTitle(), rentResp.getEstateShowUrl(),
                            rentResp.getUnitPrice(), rentResp.getArea(), rentResp.getRentType(), rentResp.getRoom(),
                            rentResp.getDistance(), rentResp.getCommunity(), rentResp.getUrl());

                    estateRentInfoList.add(rentInfo);
                }
                mEstateRecommendLayout.refreshRent(estateRentInfoList);
            }
        });
    }
    
    /**
     * Fills six job sections with six independent requests: enterprise recruits, short-job
     * recruits, short-job applications, newest resumes, career news and newest enterprises. Each
     * callback updates only its own section.
     */
    private void refreshJobApply() {
        // enterprise recruit
        aClientFactory.getEnterpriseRecruitList(mCurrentCityId, new HNCallback<List<EnterpriseRecruitResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) return;
                mJobApplyLayout.refreshEnterpriseRecruit(null);
            }

            @Override
            public void onSuccess(List<EnterpriseRecruitResp> enterpriseRecruitRespList) {
                if (mJobApplyLayout == null) return;
                List<JobEnterpriseRecruit> enterpriseRecruitList = new ArrayList<>();
                for (EnterpriseRecruitResp recruitResp : enterpriseRecruitRespList) {
                    // The first flag argument is computed as getTop() == 0, so 0 gives true and
                    // any other value gives false. The second is true for any property string that
                    // contains the letter u.
                    JobEnterpriseRecruit enterpriseRecruit = new JobEnterpriseRecruit(recruitResp.getTitle(), recruitResp.getSalary(),
                            recruitResp.getPosition(), recruitResp.getWorkYears(), recruitResp.getEducation(),
                            recruitResp.getTop() == 0,
                            recruitResp.getProperty().contains("u"),
                            recruitResp.getUrl());

                    enterpriseRecruitList.add(enterpriseRecruit);
                }
                mJobApplyLayout.refreshEnterpriseRecruit(enterpriseRecruitList);
            }
        });
        // short job recruit
        aClientFactory.getShortJobApplyList(mCurrentCityId, false, new HNCallback<List<ShortJobInfoResp>, HNError>() {
            // getShortJobApplyList with false fills the recruit section, and the same call with
            // true below fills the apply section. Both use the same ShortJobInfo mapping.
            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) return;
                mJobApplyLayout.refreshShortJobRecruit(null);
            }

            @Override
            public void onSuccess(List<ShortJobInfoResp> shortJobInfoRespList) {
                if (mJobApplyLayout == null) return;
                List<ShortJobInfo> shortJobInfoList = new ArrayList<>();
                for (ShortJobInfoResp jobInfoResp : shortJobInfoRespList) {
                    ShortJobInfo shortJobInfo = new ShortJobInfo(
                            jobInfoResp.getTitle(), jobInfoResp.getContact(), jobInfoResp.getPhone(),
                            jobInfoResp.getPublishDate(), jobInfoResp.getUrl());

                    shortJobInfoList.add(shortJobInfo);
                }
                mJobApplyLayout.refreshShortJobRecruit(shortJobInfoList);
            }
        });
        // short job apply
        aClientFactory.getShortJobApplyList(mCurrentCityId, true, new HNCallback<List<ShortJobInfoResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) return;
                mJobApplyLayout.refreshShortJobApply(null);
            }

            @Override
            public void onSuccess(List<ShortJobInfoResp> shortJobInfoRespList) {
                if (mJobApplyLayout == null) return;
                List<ShortJobInfo> shortJobInfoList = new ArrayList<>();
                for (ShortJobInfoResp jobInfoResp : shortJobInfoRespList) {
                    ShortJobInfo shortJobInfo = new ShortJobInfo(
                            jobInfoResp.getTitle(), jobInfoResp.getContact(), jobInfoResp.getPhone(),
                            jobInfoResp.getPublishDate(), jobInfoResp.getUrl());

                    shortJobInfoList.add(shortJobInfo);
                }
                mJobApplyLayout.refreshShortJobApply(shortJobInfoList);
            }
        });
        // newest resume
        aClientFactory.getNewestResumeList(mCurrentCityId, new HNCallback<List<NewestResumeResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) return;
                mJobApplyLayout.refreshNewestResume(null);
            }

            @Override
            public void onSuccess(List<NewestResumeResp> newestResumeRespList) {
                if (mJobApplyLayout == null) return;
                List<NewestResume> resumeList = new ArrayList<>();
                for (NewestResumeResp newestResumeResp : newestResumeRespList) {
                    // Sex code 1 maps to the first fixed label, and every other value, 0 included,
                    // maps to the second.
                    NewestResume resumeInfo = new NewestResume(newestResumeResp.getPhotoUrl(),
                            newestResumeResp.getName(), newestResumeResp.getExpectSalary(),
                            newestResumeResp.getSex() == 1 ? "女" : "男", newestResumeResp.getAge(),
                            newestResumeResp.getWorkYears(), newestResumeResp.getEducation(),
                            newestResumeResp.getExpectPosition(), newestResumeResp.getExpectLocation(),
                            newestResumeResp.getUrl());

                    resumeList.add(resumeInfo);
                }
                mJobApplyLayout.refreshNewestResume(resumeList);
            }
        });
        // career news
        aClientFactory.getCareerNewsList(mCurrentCityId, new HNCallback<List<CareerNewsResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) return;
                mJobApplyLayout.refreshCareerNews(null);
            }

            @Override
            public void onSuccess(List<CareerNewsResp> careerNewsRespList) {
                if (mJobApplyLayout == null) return;
                List<CareerNews> careerNewsList = new ArrayList<>();
                for (CareerNewsResp newsResp : careerNewsRespList) {
                    CareerNews careerNews = new CareerNews(newsResp.getTitle(), newsResp.getNewsShowUrl(),
                            newsResp.getType(), newsResp.getPublishDate(), newsResp.getViewNum(), newsResp.getUrl());

                    careerNewsList.add(careerNews);
                }
                mJobApplyLayout.refreshCareerNews(careerNewsList);
            }
        });
        // new enterprise
        aClientFactory.getNewestEnterpriseList(mCurrentCityId, new HNCallback<List<NewestEnterpriseResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) return;
                mJobApplyLayout.refreshNewEnterprise(null);
            }

            @Override
            public void onSuccess(List<NewestEnterpriseResp> newestEnterpriseRespList) {
                if (mJobApplyLayout == null) return;
                List<NewestEnterprise> newestEnterpriseList = new ArrayList<>();
                for (NewestEnterpriseResp newEnterpriseResp : newestEnterpriseRespList) {
                    NewestEnterprise enterprise = new NewestEnterprise(
                            newEnterpriseResp.getEnterpriseName(), newEnterpriseResp.getLogoUrl(), newEnterpriseResp.getEmployees(),
                            newEnterpriseResp.getEnterpriseType(), newEnterpriseResp.getEnterpriseIndustry(), newEnterpriseResp.getJobNum(),
                            newEnterpriseResp.getUrl());

                    newestEnterpriseList.add(enterprise);
                }
                mJobApplyLayout.refreshNewEnterprise(newestEnterpriseList);
            }
        });
    }


    /**
     * Sets section visibility from the grid's function codes. For each function it counts
     * non-empty codes and, for each section, how many codes equal that layout's moduleCode().
     * Convenience tools need at least two non-empty codes, and every other section needs at least
     * one match. Example: codes "article", "" and "job" give 2 non-empty codes, so the tools show.
     * The recommended-business layout is not changed here.
     */
    private void checkHomeModuleExist(List<FuncResp> homeFuncs) {
        int showSubModuleNum, showCityTopNum, showLifeNewsNum, showCityResoldNum, 
                showYellowBookNum, showEstateNum, showJobApplyNum;
        showSubModuleNum = showCityTopNum = showLifeNewsNum = showCityResoldNum = 
                showYellowBookNum = showEstateNum = showJobApplyNum = 0;
        for (FuncResp function : homeFuncs) {
            showSubModuleNum += TextUtils.isEmpty(function.getCode()) ? 0 : 1;
            // moduleCode() is the receiver of equals, so a null function code counts as no match
            // instead of throwing.
            showCityTopNum += mCityTopLayout.moduleCode().equals(function.getCode()) ? 1 : 0;
            showLifeNewsNum += mLifeNewsLayout.moduleCode().equals(function.getCode()) ? 1 : 0;
            showCityResoldNum += mCityResoldLayout.moduleCode().equals(function.getCode()) ? 1 : 0;
            showYellowBookNum += mYellowBookLayout.moduleCode().equals(function.getCode()) ? 1 : 0;
            showEstateNum += mEstateRecommendLayout.moduleCode().equals(function.getCode()) ? 1 : 0;
            showJobApplyNum += mJobApplyLayout.moduleCode().equals(function.getCode()) ? 1 : 0;
        }

        // With one non-empty code or none the tools are hidden: a count of 1 gives GONE, and 2
        // gives VISIBLE.
        if (showSubModuleNum <= 1) {
            mConvenienceToolsLayout.setVisibility(View.GONE);
        } else {
            mConvenienceToolsLayout.setVisibility(View.VISIBLE);
        }
        if (showCityTopNum < 1) {
            mCityTopLayout.setVisibility(View.GONE);
        } else {
            mCityTopLayout.setVisibility(View.VISIBLE);
        }
        if (showLifeNewsNum < 1) {
            mLifeNewsLayout.setVisibility(View.GONE);
        } else {
            mLifeNewsLayout.setVisibility(View.VISIBLE);
        }
        if (showCityResoldNum < 1) {
            mCityResoldLayout.setVisibility(View.GONE);
        } else {
            mCityResoldLayout.setVisibility(View.VISIBLE);
        }
        if (showYellowBookNum < 1) {
            mYellowBookLayout.setVisibility(View.GONE);
        } else {
            mYellowBookLayout.setVisibility(View.VISIBLE);
        }
        if (showEstateNum < 1) {
            mEstateRecommendLayout.setVisibility(View.GONE);
        } else {
            mEstateRecommendLayout.setVisibility(View.VISIBLE);
        }
        if (showJobApplyNum < 1) {
            mJobApplyLayout.setVisibility(View.GONE);
        } else {
            mJobApplyLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Gives each section the URL of the first grid function whose code equals that section's fixed
     * code, or an empty string when none matches. The business section instead gets the API base
     * URL with "business" appended.
     */
    private void refreshModuleMore(List<FuncResp> homeFuncs) {
        if (mLifeNewsLayout != null) mLifeNewsLayout.refreshMore(getSatisfiedFuncUrl(homeFuncs, "article"));
        if (mCityResoldLayout != null) mCityResoldLayout.refreshMore(getSatisfiedFuncUrl(homeFuncs, "info"));
        if (mYellowBookLayout != null) mYellowBookLayout.refreshMore(getSatisfiedFuncUrl(homeFuncs, "huangye"));
        if (mEstateRecommendLayout != null) mEstateRecommendLayout.refreshUrl(getSatisfiedFuncUrl(homeFuncs, "house"));
        if (mJobApplyLayout != null) mJobApplyLayout.refreshModuleUrl(getSatisfiedFuncUrl(homeFuncs, "job"));
        if (mRecommendBusinessLayout != null) mRecommendBusinessLayout.refreshMore(API.getInstance().getBaseUrl() + "business");
    }
    
    /**
     * Linear search that returns the URL of the first function whose code matches, or "" when none
     * does. Example: with two functions coded "job", the first one's URL is returned. code must be
     * non-null because it is the receiver of equals.
     */
    public String getSatisfiedFuncUrl(List<FuncResp> homeFuncs, String code) {
        for (FuncResp function : homeFuncs) {
            if (code.equals(function.getCode())) {
                return function.getUrl();
            }
        }
        return "";
    }
    
    
    /**
     * Asks the server whether the current domain is still valid, and sends nothing when no domain
     * is set. A state of 100 keeps the city. Any other state clears the city to id 0 with empty
     * domain and name, both in memory and in stored preferences, blanks the label and opens the
     * selector once. Failure is only logged, so the current city stays.
     */
    public void verifyCityDomain() {
        String currentCityDomain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(currentCityDomain)) {
            return;
        }
        clientFactory.verifyCityDomain(currentCityDomain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", verify current city domain failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(JsonObject json) {
                if (json.get("state").getAsInt() == 100) {
                    // current city domain is existed
                } else {
                    updateCurrentSiteCity("0", "", "");
                    // Clearing the stored name means the next onCreate also takes the no-city path
                    // and opens the selector.
                    SiteCityUtils.updateAppCityName(mContext, "");
                    SiteCityUtils.updateAppCityId(mContext, "");
                    SiteCityUtils.updateAppCityDomain(mContext, "");
                    if (mSiteCityTV != null) mSiteCityTV.setText("");
                    if (!mIsOpenSelectCity) {
                        mIsOpenSelectCity = true;
                        if (getActivity() != null) CitySelectActivity.open(getActivity(), false);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to UMShareAPI first, as its own comment requires. After that,
        // only the scan request is handled.
        if (getActivity() == null) return;
        /** attention to this below ,must add this**/
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        // A scan result is opened as a page only when the intent has extras and a non-empty
        // "result" string that contains "http"; any other text is ignored. The early returns skip
        // the super call below.
        if (requestCode == Constant.CODE_SCAN_RESULT && data != null) {
            if (data.getExtras() == null) {
                return;
            }
            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(result)) {
                return;
            }
            if (result.contains("http")) {
                LoadActivity.open(getActivity(), result);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives city selections on the main thread. Events flagged isFromPost are ignored and leave
     * the selector guard set. Any other event clears the guard and acts only when it carries a
     * city whose id differs from the current one. That city is then stored in memory and
     * preferences, shown in the label and used to reload banners. Selecting the same id changes
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        if (event.isFromPost()) {
            return;
        }
        mIsOpenSelectCity = false;
        SiteCityResp selectSiteCity = event.getSiteCity();
        // The event is also dropped when mCurrentSiteCity is null, which happens only when
        // onCreate returned before setting a city.
        if (selectSiteCity != null && mCurrentSiteCity != null && !mCurrentSiteCity.getCityId().equals(selectSiteCity.getCityId())) {
            updateCurrentSiteCity(selectSiteCity.getCityId(), selectSiteCity.getDomain(), selectSiteCity.getChineseName());
            SiteCityUtils.updateAppCityName(mContext, selectSiteCity.getChineseName());
            SiteCityUtils.updateAppCityId(mContext, selectSiteCity.getCityId());
            SiteCityUtils.updateAppCityDomain(mContext, selectSiteCity.getDomain());
            if (mSiteCityTV != null) {
                mSiteCityTV.setText(selectSiteCity.getChineseName());
            }
            // Only the banners are requested again here; the function grid, its links and section
            // visibility stay as they are.
            refreshAdvInfosWithFresh(Integer.parseInt(selectSiteCity.getCityId()));
            // Resetting every flag and then running one check reloads the modules on screen now,
            // and the rest reload as they scroll into view.
            for (Map.Entry<View, Boolean> entry : mViewLoadMap.entrySet()) {
                entry.setValue(false);
            }
            checkAndRefreshModuleData();
        }
    }

    /**
     * Shows a short toast on the main thread through the application context, and does nothing
     * once the fragment has no activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectNetwork(EventOnDisconnectNetwork onDisconnectNetwork) {
        if (getActivity() == null) return;
        Toast.makeText(getActivity().getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
    }



    
    /**
     * Main-looper handler bound to the fragment through HNWeakHandler. handleMessage is empty, and
     * this class only posts and removes Runnables on it, so no message codes are used.
     */
    static class HomeAWeakHandler extends HNWeakHandler<HomeAFragment> {

        HomeAWeakHandler(Looper looper, HomeAFragment homeFragment) {
            super(looper, homeFragment);
        }

        @Override
        protected void handleMessage(HomeAFragment homeFragment, Message msg) {
        }
    }
}
