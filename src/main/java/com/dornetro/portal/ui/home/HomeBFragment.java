/*
 * Drives a scrolling home screen whose sections are filled by network requests keyed by the
 * current city id. The top banner and the function modules load when the view is created, from the
 * Realm cache first and then from the server. Every other section is fetched lazily, at most once
 * per city, when checkAndRefreshModuleData finds it on screen while its entry in mViewLoadMap is
 * still false. The first successful function-module fetch decides which sections are visible and
 * starts a poll that waits for window focus before running the first lazy check. HomeBWeakHandler
 * carries the flash-sale countdown and that check onto the main thread, and a city picked through
 * EventBus resets every lazy flag and reloads.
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

import cn.calsaza.business.API;
import cn.calsaza.business.Constant;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.city.CitySelectActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HomeAdv;
import cn.calsaza.nativeui.realm.HomeFunc;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.scan.CaptureActivity;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HNHomeAClientFactory;
import cn.calsaza.nativeui.server.client.HNHomeBClientFactory;
import cn.calsaza.nativeui.server.resp.AdvResp;
import cn.calsaza.nativeui.server.resp.CellAdsImgResp;
import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.nativeui.server.resp.CityResoldItemResp;
import cn.calsaza.nativeui.server.resp.CityTopResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HomeBSingleBanner;
import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.nativeui.server.resp.RecommendBusinessResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;

import com.google.gson.JsonObject;
import com.dornetro.portal.R;
import com.dornetro.portal.model.BusinessInfo;
import com.dornetro.portal.model.CellAdImg;
import com.dornetro.portal.model.CityActivity;
import com.dornetro.portal.model.CityResold;
import com.dornetro.portal.model.CityTopInfo;
import com.dornetro.portal.model.DatingUserAvatar;
import com.dornetro.portal.model.EstateRentInfo;
import com.dornetro.portal.model.JobApplyHunting;
import com.dornetro.portal.model.SiteCity;
import com.dornetro.portal.ui.LoadActivity;
import com.dornetro.portal.ui.SearchActivity;
import com.dornetro.portal.ui.widget.AdsFlashSalesLayout;
import com.dornetro.portal.ui.widget.AutoBannerLayout;
import com.dornetro.portal.ui.widget.CityActivityLayout;
import com.dornetro.portal.ui.widget.ClassifiedInfoLayout;
import com.dornetro.portal.ui.widget.DatingLayout;
import com.dornetro.portal.ui.widget.FuncModuleLayout;
import com.dornetro.portal.ui.widget.HomeBCellAdsMiddleLayout;
import com.dornetro.portal.ui.widget.HomeBCellAdsTopLayout;
import com.dornetro.portal.ui.widget.HomeBCityTopLayout;
import com.dornetro.portal.ui.widget.HomeBJobApplyLayout;
import com.dornetro.portal.ui.widget.HomeBRecommendBusinessLayout;
import com.dornetro.portal.ui.widget.HomeNestedScrollView;
import com.dornetro.portal.ui.widget.JobRecruitLayout;
import com.dornetro.portal.ui.widget.RentHouseLayout;
import com.umeng.socialize.UMShareAPI;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeBFragment extends Fragment {

    private final String TAG = HomeBFragment.class.getSimpleName();

    /**
     * Bundle keys under which mUpdateSalesTimeTask passes the split countdown to handleMessage;
     * both sides must use these same constants.
     */
    private static final String KEY_HOUR = "cn.calsaza.ui.home.HomeBFragment.keyHour";
    private static final String KEY_MINUTE = "cn.calsaza.ui.home.HomeBFragment.keyMinute";
    private static final String KEY_SECOND = "cn.calsaza.ui.home.HomeBFragment.keySecond";

    /**
     * Message ids that handleMessage switches on; any other what value is ignored.
     */
    private static final int MSG_UPDATE_SALES_TIME = 110;
    private static final int MSG_CHECK_FUNC_MODULE = 111;

    private HomeNestedScrollView mNestedScrollView;
    private FuncModuleLayout mFuncModuleLayout;
    private AutoBannerLayout mTopBannerLayout;
    private AdsFlashSalesLayout mAdsFlashSalesLayout;
    private HomeBCellAdsTopLayout mTopCellAdsLayout;
    private HomeBCellAdsMiddleLayout mMiddleCellAdsLayout;
    private DatingLayout mDatingLayout;
    private HomeBCityTopLayout mCityTopLayout;
    private JobRecruitLayout mJobRecruitLayout;
    private CityActivityLayout mCityActivityLayout;
    private RentHouseLayout mRentHouseLayout;
    private ClassifiedInfoLayout mClassifiedInfoLayout;
    private HomeBJobApplyLayout mJobApplyLayout;
    private HomeBRecommendBusinessLayout mRecommendBusinessLayout;

    private Context mContext;

    /**
     * Maps each lazily loaded section to whether its data has been requested for the current city.
     * Every view tested in checkAndRefreshModuleData must be put here in initView, because get()
     * on a missing key returns null and unboxing it throws.
     */
    private Map<View, Boolean> mViewLoadMap = new HashMap<>();

    /**
     * -1 means no city has been applied yet; checkAndRefreshModuleData loads nothing until
     * updateCurrentSiteCity stores a parsed id.
     */
    private int mCurrentCityId = -1;

    /**
     * mIsOpenSelectCity stops the city picker from opening again until onSelectCity clears it;
     * mIsCheckModule records that section visibility was decided for the current view; mIsHasFocus
     * mirrors the scroll view's window focus.
     */
    private boolean mIsOpenSelectCity = false;
    private boolean mIsCheckModule = false;
    private boolean mIsHasFocus = false;

    private SiteCity mCurrentSiteCity;

    private TextView mSiteCityTV;

    /**
     * Created in onCreate; both runnables below return at once while it is still null.
     */
    private HomeBWeakHandler handler = null;
    /**
     * The three factories split the endpoints: clientFactory serves banners, function modules and
     * domain checks, aClientFactory the city top, rent, classified and business lists, and
     * bClientFactory the other sections and the flash-sale timing.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    private HNHomeAClientFactory aClientFactory = new HNHomeAClientFactory();
    private HNHomeBClientFactory bClientFactory = new HNHomeBClientFactory();

    private boolean mIsUpdatingSalesTime = true;
    /**
     * True between onPause and onResume; the countdown keeps counting meanwhile but posts no
     * display updates.
     */
    private boolean mIsOnPause = false;

    /**
     * Seconds left until the next flash sale, set from the server's times in refreshFlashSales and
     * decremented once per tick by mUpdateSalesTimeTask.
     */
    private long left;

    /**
     * Ticks once per second: splits left into hours, minutes and seconds, hands them to the
     * handler for display, counts down and reposts itself. For left = 3725 it sends 1, 2 and 5,
     * since 3725/3600 = 1, 3725/60 = 62 with 62%60 = 2, and 3725%60 = 5.
     */
    private Runnable mUpdateSalesTimeTask = new Runnable(){

        @Override
        public void run() {
            if(handler == null) return;

            // At zero the countdown stops and the timing is fetched again; that fetch's success
            // restarts this task from a new left value.
            if(left < 1){
                handler.removeCallbacks(this);

                refreshFlashSales();
                return;
            }

            int hour = (int) (left / 3600);
            int minute = (int) (left/60%60);
            int second = (int) (left%60);

            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_HOUR, hour);
            bundle.putInt(KEY_MINUTE, minute);
            bundle.putInt(KEY_SECOND, second);
            message.what = MSG_UPDATE_SALES_TIME;
            message.setData(bundle);

            // While paused the message is skipped but left still decreases, so the display is
            // correct again on the first tick after resuming.
            if(!mIsOnPause){
                handler.sendMessage(message);
            }
            left--;

            handler.postDelayed(this, 1000);
        }

    };

    /**
     * Polls every 100 ms until the scroll view has window focus, then sends one
     * MSG_CHECK_FUNC_MODULE so the first lazy check runs once the layout is on screen. After
     * sending it does not repost itself.
     */
    private Runnable mCheckFuncModuleTask = new Runnable(){

        @Override
        public void run() {
            if(handler == null) return;

            if(mIsHasFocus){
                handler.sendEmptyMessage(MSG_CHECK_FUNC_MODULE);
            }else {
                handler.postDelayed(this, 100);
            }
        }
    };

    public static Fragment newInstance(){
        return new HomeBFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an activity no context, handler or city is set up, so mCurrentCityId stays -1
        // and no lazy section will load.
        if(getActivity() == null) return;

        mContext = getActivity().getApplicationContext();

        // The handler is bound to the main looper so that its messages touch views on the UI
        // thread. HomeBWeakHandler is given the fragment as its uiRef, and handleMessage returns
        // early when that reference is null.
        handler = new HomeBWeakHandler(Looper.getMainLooper(), this);

        // Lets onSelectCity receive city picks; the registration is undone in onDestroy.
        EventBus.getDefault().register(this);

        // 首次进入时要让用户选择城市
        if(!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))){
            // A stored name with an empty id falls back to id 0. The id must be a decimal integer
            // string, because updateCurrentSiteCity parses it with Integer.parseInt.
            String cityId = TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext))?"0":SiteCityUtils.getAppCityId(mContext);

            updateCurrentSiteCity(cityId, SiteCityUtils.getAppCityDomain(mContext),
                    SiteCityUtils.getAppCityName(mContext));
        }else {
            // With no stored city the fragment still uses city 0, so sections can load before the
            // picker returns a choice.
            updateCurrentSiteCity("0", "", "");

            // 还没有设置城市
            if(!mIsOpenSelectCity){
                mIsOpenSelectCity = true;
                if(getActivity() != null){
                    CitySelectActivity.open(getActivity(), false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown mirrors setup: the EventBus registration, the Realm instance and all pending
        // handler work are released.
        EventBus.getDefault().unregister(this);

        RealmUtils.close();

        // Banner auto-slide runs on its own handler and is cleared separately. The last call drops
        // every remaining callback and message on this fragment's handler, which also covers the
        // two tasks removed just before it.
        mTopBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        handler.removeCallbacks(mCheckFuncModuleTask);
        handler.removeCallbacks(mUpdateSalesTimeTask);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.i(TAG + ", onPause");

        // Only the banner slide and the focus poll stop here; mUpdateSalesTimeTask keeps running
        // so left stays in step with real time.
        mIsOnPause = true;

        mTopBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        handler.removeCallbacks(mCheckFuncModuleTask);
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.i(TAG + ", onResume");

        mIsOnPause = false;

        // Restarts the banner sliding that onPause stopped.
        mTopBannerLayout.autoSlideShow();

        // Once visibility has been decided, a resumed fragment polls for focus again so the lazy
        // check runs once more when the window is focused.
        if(mIsCheckModule){
            handler.post(mCheckFuncModuleTask);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_b, container, false);
        // New views need the module check and the first lazy load again.
        mIsCheckModule = false;

        // Views must exist before initData, because its cache path and callbacks write straight
        // into the banner and function layouts.
        initView(view);

        initData();

        return view;
    }

    private void initView(View view){
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        // Every scroll movement re-runs the lazy check; sections already marked loaded are
        // skipped, so repeated calls cost only the visibility tests.
        mNestedScrollView.setOnPageScrollChangedListener((x, y, oldX, oldY) -> checkAndRefreshModuleData());
        mNestedScrollView.setOnWindowFocusChangeListener(hasFocus -> mIsHasFocus = hasFocus);

        mSiteCityTV = view.findViewById(R.id.tv_site_city);
        // mCurrentSiteCity is set in onCreate, which runs before this; an empty name leaves the
        // label's layout text in place.
        String chineseName = mCurrentSiteCity == null?"":mCurrentSiteCity.getChineseName();
        if(!TextUtils.isEmpty(chineseName)){
            mSiteCityTV.setText(chineseName);
        }
        mSiteCityTV.setOnClickListener(v -> CitySelectActivity.open(getActivity(), false));

        ImageView searchIV = view.findViewById(R.id.iv_search);
        searchIV.setOnClickListener(v -> SearchActivity.open(getActivity()));

        ImageView scanIV = view.findViewById(R.id.iv_scan);
        scanIV.setOnClickListener(v -> {
            if(getActivity() == null) return;

            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            // The request code is matched in onActivityResult to read the scanned text.
            startActivityForResult(intent, Constant.CODE_SCAN_RESULT);
        });

        mTopBannerLayout = view.findViewById(R.id.layout_adv);
        // Every click listener set in this method routes its URL through openDetailPage, which
        // opens it via LoadActivity; only onCallPhone below differs.
        mTopBannerLayout.setOnClickBannerListener(url -> openDetailPage(url));

        mFuncModuleLayout = view.findViewById(R.id.layout_func);
        mFuncModuleLayout.setOnClickModuleListener(url -> openDetailPage(url));

        mTopCellAdsLayout = view.findViewById(R.id.layout_cell_ads_top);
        // Each lazy section starts unloaded for the new view. The banner and function layouts are
        // not in the map because initData loads them directly.
        mViewLoadMap.put(mTopCellAdsLayout, false);
        mTopCellAdsLayout.setOnClickCellAdListener(url -> openDetailPage(url));

        mDatingLayout = view.findViewById(R.id.layout_dating);
        mViewLoadMap.put(mDatingLayout, false);
        mDatingLayout.setOnClickDatingListener(url -> openDetailPage(url));

        mAdsFlashSalesLayout = view.findViewById(R.id.layout_flash_sales);
        mViewLoadMap.put(mAdsFlashSalesLayout, false);
        mAdsFlashSalesLayout.setOnClickCellAdListener(url -> openDetailPage(url));

        mCityTopLayout = view.findViewById(R.id.layout_city_top);
        mViewLoadMap.put(mCityTopLayout, false);
        mCityTopLayout.setOnClickCityTopListener(url -> openDetailPage(url));

        mJobRecruitLayout = view.findViewById(R.id.layout_job_recruit);
        mViewLoadMap.put(mJobRecruitLayout, false);
        mJobRecruitLayout.setOnClickCellAdListener(new JobRecruitLayout.OnClickCellAdListener() {
            @Override
            public void onClickCellAd(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickMore(String url) {
                openDetailPage(url);
            }
        });

        mMiddleCellAdsLayout = view.findViewById(R.id.layout_cell_ads_middle);
        mViewLoadMap.put(mMiddleCellAdsLayout, false);
        mMiddleCellAdsLayout.setOnClickCellAdListener(url -> openDetailPage(url));


        mCityActivityLayout = view.findViewById(R.id.layout_city_activity);
        mViewLoadMap.put(mCityActivityLayout, false);
        mCityActivityLayout.setOnClickActivityListener(new CityActivityLayout.OnClickActivityListener() {
            @Override
            public void onClickActivity(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickMore(String url) {
                openDetailPage(url);
            }
        });

        mRentHouseLayout = view.findViewById(R.id.layout_rent_house);
        mViewLoadMap.put(mRentHouseLayout, false);
        mRentHouseLayout.setOnClickRentHouseListener(new RentHouseLayout.OnClickRentHouseListener() {
            @Override
            public void onClickRentHouse(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickMore(String url) {
                openDetailPage(url);
            }
        });

        mClassifiedInfoLayout = view.findViewById(R.id.layout_classified_info);
        mViewLoadMap.put(mClassifiedInfoLayout, false);
        mClassifiedInfoLayout.setOnClickInfoListener(new ClassifiedInfoLayout.OnClickInfoListener() {
            @Override
            public void onClickInfo(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickMore(String url) {
                openDetailPage(url);
            }
        });

        mJobApplyLayout = view.findViewById(R.id.layout_job_apply);
        mViewLoadMap.put(mJobApplyLayout, false);
        mJobApplyLayout.setOnClickJobInfoListener(new HomeBJobApplyLayout.OnClickJobInfoListener() {
            @Override
            public void onClickJobApplyHunting(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickMore(String url) {
                openDetailPage(url);
            }
        });

        mRecommendBusinessLayout = view.findViewById(R.id.layout_recommend_business);
        mViewLoadMap.put(mRecommendBusinessLayout, false);
        mRecommendBusinessLayout.setOnClickRecommendBusinessListener(new HomeBRecommendBusinessLayout.OnClickRecommendBusinessListener() {
            @Override
            public void onClickRecommendBusiness(String url) {
                openDetailPage(url);
            }

            @Override
            public void onCallPhone(String phone) {
                // Phone taps bypass URL handling and dial through CommonUtil, only while the
                // fragment still has an activity.
                if(getActivity() == null) return;

                CommonUtil.callTelPhone(getActivity(), phone);
            }

            @Override
            public void onClickMore(String url) {
                openDetailPage(url);
            }
        });
    }

    /**
     * Each pair shows cached data first and then requests fresh data. When a cache is empty the
     * cache method also calls the fresh method, so two requests for the same data go out.
     */
    private void initData(){
        refreshFuncInfosWithCache();
        refreshFuncInfosWithFresh();

        // City id 0 is used only when no city object exists; otherwise the stored id string is
        // parsed.
        int cityId = mCurrentSiteCity == null?0:Integer.parseInt(mCurrentSiteCity.getCityId());
        refreshAdvInfosWithCache(cityId);
        refreshAdvInfosWithFresh(cityId);
    }

    private void openDetailPage(String url){
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * A section is fetched only when its map entry is false and getLocalVisibleRect reports part
     * of it on screen; its entry is then set true so later scrolls do not fetch it again for the
     * same city. Each section is tested independently, so one call can start several loads.
     */
    public void checkAndRefreshModuleData(){
        Rect rect = new Rect();
        // rect also serves as the output buffer of every getLocalVisibleRect call below, each of
        // which overwrites it with that view's visible area.
        mNestedScrollView.getHitRect(rect);

        // No section loads until a city id has been set.
        if(mCurrentCityId == -1) return;

        if(!mViewLoadMap.get(mTopCellAdsLayout) && mTopCellAdsLayout.getLocalVisibleRect(rect)){
            refreshTopCellAds();
            mViewLoadMap.put(mTopCellAdsLayout, true);
        }

        if(!mViewLoadMap.get(mDatingLayout) && mDatingLayout.getLocalVisibleRect(rect)){
            refreshDating();
            mViewLoadMap.put(mDatingLayout, true);
        }

        if(!mViewLoadMap.get(mAdsFlashSalesLayout) && mAdsFlashSalesLayout.getLocalVisibleRect(rect)){
            // A running countdown is stopped before the timing is fetched again; refreshFlashSales
            // restarts it on success.
            handler.removeCallbacks(mUpdateSalesTimeTask);

            refreshFlashSales();
            mViewLoadMap.put(mAdsFlashSalesLayout, true);
        }

        if(!mViewLoadMap.get(mCityTopLayout) && mCityTopLayout.getLocalVisibleRect(rect)){
            refreshCityTop();
            mViewLoadMap.put(mCityTopLayout, true);
        }

        if(!mViewLoadMap.get(mJobRecruitLayout) && mJobRecruitLayout.getLocalVisibleRect(rect)){
            refreshJobRecruit();
            mViewLoadMap.put(mJobRecruitLayout, true);
        }

        if(!mViewLoadMap.get(mMiddleCellAdsLayout) && mMiddleCellAdsLayout.getLocalVisibleRect(rect)){
            refreshMiddleCellAds();
            mViewLoadMap.put(mMiddleCellAdsLayout, true);
        }

        if(!mViewLoadMap.get(mCityActivityLayout) && mCityActivityLayout.getLocalVisibleRect(rect)){
            refreshCityActivity();
            mViewLoadMap.put(mCityActivityLayout, true);
        }

        if(!mViewLoadMap.get(mRentHouseLayout) && mRentHouseLayout.getLocalVisibleRect(rect)){
            refreshRentHouse();
            mViewLoadMap.put(mRentHouseLayout, true);
        }

        if(!mViewLoadMap.get(mClassifiedInfoLayout) && mClassifiedInfoLayout.getLocalVisibleRect(rect)){
            refreshClassifiedInfo();
            mViewLoadMap.put(mClassifiedInfoLayout, true);
        }

        if(!mViewLoadMap.get(mJobApplyLayout) && mJobApplyLayout.getLocalVisibleRect(rect)){
            refreshJobApply();
            mViewLoadMap.put(mJobApplyLayout, true);
        }

        if(!mViewLoadMap.get(mRecommendBusinessLayout) && mRecommendBusinessLayout.getLocalVisibleRect(rect)){
            refreshRecommendBusiness();
            mViewLoadMap.put(mRecommendBusinessLayout, true);
        }
    }

    /**
     * Keeps mCurrentCityId and mCurrentSiteCity in step. cityId must parse as an int, or
     * Integer.parseInt throws before either is changed. The object is created once and then
     * mutated, so holders of it see the new values.
     */
    private void updateCurrentSiteCity(String cityId, String domain, String chineseName){
        if(mCurrentSiteCity == null){
            mCurrentSiteCity = new SiteCity();
        }

        mCurrentCityId = Integer.parseInt(cityId);

        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(domain);
        mCurrentSiteCity.setChineseName(chineseName);
    }

    /**
     * Reads all cached HomeAdv rows inside a Realm transaction. Rows are not filtered by cityId;
     * the id is used only for the fresh request made when the cache is empty.
     */
    private void refreshAdvInfosWithCache(final int cityId){
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<HomeAdv> results = realm.where(HomeAdv.class).findAll();
                if(results.isEmpty()){
                    refreshAdvInfosWithFresh(cityId);
                }else {
                    mTopBannerLayout.refreshBannerWithCache(results);
                }
            }
        });
    }

    /**
     * A null or empty list hides the banner, while a failure only logs and leaves whatever the
     * cache had shown.
     */
    private void refreshAdvInfosWithFresh(int cityId){
        clientFactory.getAllAdvInfoList(cityId, new HNCallback<List<AdvResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                Logger.i(TAG + ", getAllAdvInfoList failed, errCode:" + e.code() + "  errMsg:" + e.msg());
            }

            @Override
            public void onSuccess(List<AdvResp> result) {
                if(result == null || result.isEmpty()){
                    mTopBannerLayout.setVisibility(View.GONE);
                    return;
                }

                mTopBannerLayout.refreshBannerWithFresh(result);
            }
        });
    }

    /**
     * Same cache-first pattern as the banner, applied to cached HomeFunc rows.
     */
    private void refreshFuncInfosWithCache(){
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<HomeFunc> results = RealmUtils.getInstance().where(HomeFunc.class).findAll();
                if(results.isEmpty()){
                    refreshFuncInfosWithFresh();
                }else {
                    mFuncModuleLayout.refreshFuncInfosWithCache(results);
                }

            }
        });
    }

    private void refreshFuncInfosWithFresh(){
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                Logger.i(TAG + ", getAllFunInfoList failed, errCode:" + e.code() + "  errMsg:" + e.msg());
            }

            // Success updates the module grid, then the 'more' links of the sections. Only on the
            // first success since onCreateView does it decide which sections exist and start the
            // focus poll that triggers the first lazy load.
            @Override
            public void onSuccess(List<FuncResp> result) {
                if(result == null || result.isEmpty()){
                    mFuncModuleLayout.setVisibility(View.GONE);
                    return;
                }

                mFuncModuleLayout.refreshFuncInfosWithFresh(result);

                refreshModuleMore(result);

                if(!mIsCheckModule){
                    checkHomeModuleExist(result);
                    mIsCheckModule = true;
                    handler.post(mCheckFuncModuleTask);
                }
            }
        });
    }

    /**
     * Three independent requests fill the four-image row, the three-image row and the single
     * banner of the top section; a failed request passes null to its own part only, so the other
     * parts still show.
     */
    private void refreshTopCellAds(){
        bClientFactory.getTopFourImgCellAds(mCurrentCityId, new HNCallback<List<CellAdsImgResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mTopCellAdsLayout == null) return;

                mTopCellAdsLayout.refreshFourFuncAds(null);
            }

            @Override
            public void onSuccess(List<CellAdsImgResp> result) {
                if(mTopCellAdsLayout == null) return;

                List<CellAdImg> cellAdImgList = new ArrayList<>();
                // Each response item becomes a CellAdImg of image URL and link, in the order the
                // server returned them.
                for(CellAdsImgResp cellAdsImgResp:result) {
                    cellAdImgList.add(new CellAdImg(cellAdsImgResp.getImgUrl(), cellAdsImgResp.getLink()));
                }

                mTopCellAdsLayout.refreshFourFuncAds(cellAdImgList);
            }
        });

        bClientFactory.getTopThreeImgCellAds(mCurrentCityId, new HNCallback<List<CellAdsImgResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mTopCellAdsLayout == null) return;

                mTopCellAdsLayout.refreshThreeAds(null);
            }

            @Override
            public void onSuccess(List<CellAdsImgResp> result) {
                if(mTopCellAdsLayout == null) return;

                List<CellAdImg> cellAdImgList = new ArrayList<>();
                for(CellAdsImgResp cellAdsImgResp:result) {
                    cellAdImgList.add(new CellAdImg(cellAdsImgResp.getImgUrl(), cellAdsImgResp.getLink()));
                }

                mTopCellAdsLayout.refreshThreeAds(cellAdImgList);
            }
        });

        bClientFactory.getShopSingleBanner(mCurrentCityId, new HNCallback<HomeBSingleBanner, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mTopCellAdsLayout == null) return;

                mTopCellAdsLayout.refreshBanner(null);
            }

            @Override
            public void onSuccess(HomeBSingleBanner result) {
                if(mTopCellAdsLayout == null) return;

                CellAdImg cellAdImg = new CellAdImg(result.getImgUrl(), result.getLink());

                mTopCellAdsLayout.refreshBanner(cellAdImg);
            }
        });
    }

    private void refreshDating(){
        bClientFactory.getDatingInfo(mCurrentCityId, new HNCallback<List<DatingResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mDatingLayout == null) return;

                mDatingLayout.refreshUserAvatarList(null);
            }

            @Override
            public void onSuccess(List<DatingResp> result) {
                if(mDatingLayout == null) return;

                List<DatingUserAvatar> datingUserAvatarList = new ArrayList<>();
                for(DatingResp datingResp:result) {
                    datingUserAvatarList.add(new DatingUserAvatar(datingResp.getUserAvatarUrl(), datingResp.getLink()));
                }

                // At most three avatars are shown: with five results the list is cut to the first
                // three by subList; with two, both pass through unchanged.
                if(datingUserAvatarList.size() >= 3){
                    mDatingLayout.refreshUserAvatarList(datingUserAvatarList.subList(0, 3));
                }else {
                    mDatingLayout.refreshUserAvatarList(datingUserAvatarList);
                }

            }
        });
    }

    /**
     * Makes two requests: one for the timing, which sets left and starts the countdown, and one
     * for the flash-sale ads.
     */
    private void refreshFlashSales(){
        bClientFactory.getFlashSaleTime(new HNCallback<FlashSaleTimeResp, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mAdsFlashSalesLayout == null) return;

                // On failure the hour field shows 0 and no countdown is started.
                mAdsFlashSalesLayout.refreshHourField(0);
            }

            @Override
            public void onSuccess(FlashSaleTimeResp resp) {
                if(getActivity() == null || mAdsFlashSalesLayout == null) return;

                // Both times are in seconds, as the multiplication by 1000 below treats them. With
                // current 1000 and next 4600, left is 3600, which the countdown shows as 1, 0 and
                // 0.
                left = resp.getNextFlashTime() - resp.getCurrentTime();

                // Calendar.getInstance(Locale) keeps the device's default time zone, so the hour
                // of day is local to the device; the locale does not change it.
                Calendar cal = Calendar.getInstance(Locale.CHINA);
                cal.setTime(new Date(resp.getCurrentTime() * 1000));
                int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);

                mAdsFlashSalesLayout.refreshHourField(hourOfDay);

                mIsUpdatingSalesTime = true;
                // Posting the task again restarts the countdown from the new left value; a
                // countdown still running from an earlier fetch is stopped first.
                handler.removeCallbacks(mUpdateSalesTimeTask);
                handler.post(mUpdateSalesTimeTask);
            }
        });

        bClientFactory.getFlashSalesAds(mCurrentCityId, new HNCallback<List<CellAdsImgResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mAdsFlashSalesLayout == null) return;

                mAdsFlashSalesLayout.refreshAds(null);
            }

            @Override
            public void onSuccess(List<CellAdsImgResp> result) {
                if(mAdsFlashSalesLayout == null) return;

                List<CellAdImg> cellAdImgList = new ArrayList<>();
                for(CellAdsImgResp cellAdsImgResp:result) {
                    cellAdImgList.add(new CellAdImg(cellAdsImgResp.getImgUrl(), cellAdsImgResp.getLink()));
                }

                mAdsFlashSalesLayout.refreshAds(cellAdImgList);
            }
        });
    }

    private void refreshCityTop(){
        aClientFactory.getHomeCityTop(mCurrentCityId, new HNCallback<List<CityTopResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                // The city-top flipper needs the activity as well as the layout, so the callback
                // returns unless both are present.
                if(getActivity() == null || mCityTopLayout == null) return;

                mCityTopLayout.refreshCityTopFlipper(getActivity(), null);
            }

            @Override
            public void onSuccess(List<CityTopResp> result) {
                if(getActivity() == null || mCityTopLayout == null) return;

                List<CityTopInfo> cityTopInfoList = new ArrayList<>();
                for(CityTopResp cityTopResp:result) {
                    cityTopInfoList.add(new CityTopInfo(cityTopResp.getTitle(), cityTopResp.getType(),
                            cityTopResp.getTopShowUrl(), cityTopResp.getUrl()));
                }

                mCityTopLayout.refreshCityTopFlipper(getActivity(), cityTopInfoList);
            }
        });
    }

    private void refreshJobRecruit(){
        bClientFactory.getJobRecruitAds(mCurrentCityId, new HNCallback<List<CellAdsImgResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mJobRecruitLayout == null) return;

                mJobRecruitLayout.refreshAds(null);
            }

            @Override
            public void onSuccess(List<CellAdsImgResp> result) {
                if(mJobRecruitLayout == null) return;

                List<CellAdImg> cellAdImgList = new ArrayList<>();
                for(CellAdsImgResp cellAdsImgResp:result) {
                    cellAdImgList.add(new CellAdImg(cellAdsImgResp.getImgUrl(), cellAdsImgResp.getLink()));
                }

                mJobRecruitLayout.refreshAds(cellAdImgList);
            }
        });
    }

    private void refreshMiddleCellAds(){
        bClientFactory.getDecorationSingleBanner(mCurrentCityId, new HNCallback<HomeBSingleBanner, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mMiddleCellAdsLayout == null) return;

                mMiddleCellAdsLayout.refreshBanner(null);
            }

            @Override
            public void onSuccess(HomeBSingleBanner result) {
                if(mMiddleCellAdsLayout == null) return;

                CellAdImg cellAdImg = new CellAdImg(result.getImgUrl(), result.getLink());

                mMiddleCellAdsLayout.refreshBanner(cellAdImg);
            }
        });

        bClientFactory.getMiddleCellAds(mCurrentCityId, new HNCallback<List<CellAdsImgResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mMiddleCellAdsLayout == null) return;

                mMiddleCellAdsLayout.refreshCellAds(null);
            }

            @Override
            public void onSuccess(List<CellAdsImgResp> result) {
                if(mMiddleCellAdsLayout == null) return;

                List<CellAdImg> cellAdImgList = new ArrayList<>();
                for(CellAdsImgResp cellAdsImgResp:result) {
                    cellAdImgList.add(new CellAdImg(cellAdsImgResp.getImgUrl(), cellAdsImgResp.getLink()));
                }

                mMiddleCellAdsLayout.refreshCellAds(cellAdImgList);
            }
        });
    }

    private void refreshCityActivity(){
        bClientFactory.getCityActivities(mCurrentCityId, new HNCallback<List<CityActivityResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mCityActivityLayout == null) return;

                mCityActivityLayout.refreshCityActivity(null);
            }

            @Override
            public void onSuccess(List<CityActivityResp> result) {
                if(mCityActivityLayout == null) return;

                List<CityActivity> cityActivityList = new ArrayList<>();
                for(CityActivityResp cityActivityResp:result) {
                    cityActivityList.add(new CityActivity(cityActivityResp.getActivityImgUrl(), cityActivityResp.getUserAvatarUrl(),
                            cityActivityResp.getTitle(), cityActivityResp.getSignNum(), cityActivityResp.getPrice(),
                            cityActivityResp.getActivityDate(), cityActivityResp.getLink()));
                }

                mCityActivityLayout.refreshCityActivity(cityActivityList);
            }
        });
    }

    private void refreshRentHouse(){
        aClientFactory.getEstateRentList(mCurrentCityId, new HNCallback<List<EstateRentResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mRentHouseLayout == null) return;

                mRentHouseLayout.refreshRentHouse(null);
            }

            @Override
            public void onSuccess(List<EstateRentResp> result) {
                if(mRentHouseLayout == null) return;

                // Fields are copied one to one into the model, in its constructor's order, keeping
                // the server's item order.
                List<EstateRentInfo> estateRentInfoList = new ArrayList<>();
                for(EstateRentResp estateRentResp:result) {
                    estateRentInfoList.add(new EstateRentInfo(estateRentResp.getTitle(), estateRentResp.getEstateShowUrl(),
                            estateRentResp.getUnitPrice(), estateRentResp.getArea(), estateRentResp.getRentType(),
                            estateRentResp.getRoom(), estateRentResp.getDistance(), estateRentResp.getCommunity(),
                            estateRentResp.getUrl()));
                }

                mRentHouseLayout.refreshRentHouse(estateRentInfoList);
            }
        });
    }

    private void refreshClassifiedInfo(){
        aClientFactory.getCityResoldItemList(mCurrentCityId, new HNCallback<List<CityResoldItemResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mClassifiedInfoLayout == null) return;

                mClassifiedInfoLayout.refreshClassifiedInfo(null);
            }

            @Override
            public void onSuccess(List<CityResoldItemResp> result) {
                if(mClassifiedInfoLayout == null) return;

                List<CityResold> cityResoldList = new ArrayList<>();
                for(CityResoldItemResp cityResoldItemResp:result) {
                    cityResoldList.add(new CityResold(cityResoldItemResp.getTitle(), cityResoldItemResp.getResoldItemShowUrl(),
                            cityResoldItemResp.getPrice(), cityResoldItemResp.getPriceType(),
                            cityResoldItemResp.getPublishDate(), cityResoldItemResp.getAddress(),
                            cityResoldItemResp.getUrl()));
                }

                mClassifiedInfoLayout.refreshClassifiedInfo(cityResoldList);
            }
        });
    }

    private void refreshJobApply(){
        bClientFactory.getHomeBJobApplyHunting(mCurrentCityId, new HNCallback<List<JobApplyHuntingResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mJobApplyLayout == null) return;

                mJobApplyLayout.refreshJobApplyHunting(null);
            }

            @Override
            public void onSuccess(List<JobApplyHuntingResp> result) {
                if(mJobApplyLayout == null) return;

                List<JobApplyHunting> jobApplyHuntingList = new ArrayList<>();
                for(JobApplyHuntingResp jobApplyHuntingResp:result) {
                    // Each response is mapped field by field, including the top and delivery
                    // flags, before the whole list is handed to the layout at once.
                    JobApplyHunting jobApplyHunting = new JobApplyHunting(jobApplyHuntingResp.getCompanyInfo(),
                            jobApplyHuntingResp.getJobPosition(), jobApplyHuntingResp.getSalary(),
                            jobApplyHuntingResp.getCity(), jobApplyHuntingResp.getWorkingYears(),
                            jobApplyHuntingResp.getEducation(), jobApplyHuntingResp.getJobType(), jobApplyHuntingResp.getUpdateDate(),
                            jobApplyHuntingResp.isTop(), jobApplyHuntingResp.isDelivery(), jobApplyHuntingResp.getLink());

                    jobApplyHuntingList.add(jobApplyHunting);
                }

                mJobApplyLayout.refreshJobApplyHunting(jobApplyHuntingList);
            }
        });
    }

    private void refreshRecommendBusiness(){

        // Stored coordinates arrive as strings; an empty one becomes 0, and a non-empty one must
        // parse as a double or parseDouble throws.
        double longitude = TextUtils.isEmpty(LocationUtils.getCurrentLongitude(mContext))?
                0:Double.parseDouble(LocationUtils.getCurrentLongitude(mContext));
        double latitude = TextUtils.isEmpty(LocationUtils.getCurrentLatitude(mContext))?
                0:Double.parseDouble(LocationUtils.getCurrentLatitude(mContext));

        aClientFactory.getRecommendBusinessList(mCurrentCityId, longitude, latitude,
                new HNCallback<List<RecommendBusinessResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                if(mRecommendBusinessLayout == null) return;

                mRecommendBusinessLayout.refreshRecommendBusiness(null);
            }

            @Override
            public void onSuccess(List<RecommendBusinessResp> result) {
                if(mRecommendBusinessLayout == null) return;

                List<BusinessInfo> businessInfoList = new ArrayList<>();
                for(RecommendBusinessResp recommendBusinessResp:result) {
                    BusinessInfo businessInfo = new BusinessInfo(recommendBusinessResp.getBusinessName(),
                            recommendBusinessResp.getShowLogoUrl(), recommendBusinessResp.getAddress(), recommendBusinessResp.getDistance(),
                            recommendBusinessResp.getUrl(), recommendBusinessResp.getPhone(), recommendBusinessResp.isShowFullView(),
                            recommendBusinessResp.isShowVideo(), recommendBusinessResp.isTop(),
                            recommendBusinessResp.isEnterprise(), recommendBusinessResp.getSpecials());

                    businessInfoList.add(businessInfo);
                }

                mRecommendBusinessLayout.refreshRecommendBusiness(businessInfoList);
            }
        });
    }

    /**
     * Counts how many returned function codes equal each section's moduleCode and shows a section
     * when the count is at least one, otherwise sets it GONE. If no returned code equals the
     * dating layout's code, datingCount stays 0 and dating is hidden. The top and middle cell ads,
     * flash sales and recommended business are not toggled here.
     */
    private void checkHomeModuleExist(List<FuncResp> funcRespList){
        int datingCount = 0;
        int cityTopCount = 0;
        int jobRecruitCount = 0;
        int cityActivityCount = 0;
        int rentHouseCount = 0;
        int classifiedInfoCount = 0;
        int jobApplyCount = 0;

        for(FuncResp funcResp:funcRespList){
            datingCount += mDatingLayout.moduleCode().equals(funcResp.getCode())?1:0;
            cityTopCount += mCityTopLayout.moduleCode().equals(funcResp.getCode())?1:0;
            jobRecruitCount += mJobRecruitLayout.moduleCode().equals(funcResp.getCode())?1:0;
            cityActivityCount += mCityActivityLayout.moduleCode().equals(funcResp.getCode())?1:0;
            rentHouseCount += mRentHouseLayout.moduleCode().equals(funcResp.getCode())?1:0;
            classifiedInfoCount += mClassifiedInfoLayout.moduleCode().equals(funcResp.getCode())?1:0;
            jobApplyCount += mJobApplyLayout.moduleCode().equals(funcResp.getCode())?1:0;
        }

        if(datingCount < 1){
            mDatingLayout.setVisibility(View.GONE);
        }else {
            mDatingLayout.setVisibility(View.VISIBLE);
        }
        if(cityTopCount < 1){
            mCityTopLayout.setVisibility(View.GONE);
        }else {
            mCityTopLayout.setVisibility(View.VISIBLE);
        }
        if(jobRecruitCount < 1){
            mJobRecruitLayout.setVisibility(View.GONE);
        }else {
            mJobRecruitLayout.setVisibility(View.VISIBLE);
        }
        if(cityActivityCount < 1){
            mCityActivityLayout.setVisibility(View.GONE);
        }else {
            mCityActivityLayout.setVisibility(View.VISIBLE);
        }
        if(rentHouseCount < 1){
            mRentHouseLayout.setVisibility(View.GONE);
        }else {
            mRentHouseLayout.setVisibility(View.VISIBLE);
        }
        if(classifiedInfoCount < 1){
            mClassifiedInfoLayout.setVisibility(View.GONE);
        }else {
            mClassifiedInfoLayout.setVisibility(View.VISIBLE);
        }
        if(jobApplyCount < 1){
            mJobApplyLayout.setVisibility(View.GONE);
        }else {
            mJobApplyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands each section its 'more' link looked up by a fixed code. The job recruit and job apply
     * sections both take the 'job' entry, and recommended business gets the base URL plus
     * 'business' whatever the list contains.
     */
    private void refreshModuleMore(List<FuncResp> funcRespList){
        if(mDatingLayout != null){
            mDatingLayout.refreshMore(getSatisfiedFuncUrl(funcRespList, "dating"));
        }

        if(mJobRecruitLayout != null){
            mJobRecruitLayout.refreshMore(getSatisfiedFuncUrl(funcRespList, "job"));
        }

        if(mCityActivityLayout != null){
            mCityActivityLayout.refreshMore(getSatisfiedFuncUrl(funcRespList, "huodong"));
        }

        if(mRentHouseLayout != null){
            mRentHouseLayout.refreshMore(getSatisfiedFuncUrl(funcRespList, "house"));
        }

        if(mClassifiedInfoLayout != null){
            mClassifiedInfoLayout.refreshMore(getSatisfiedFuncUrl(funcRespList, "info"));
        }

        if(mJobApplyLayout != null){
            mJobApplyLayout.refreshMore(getSatisfiedFuncUrl(funcRespList, "job"));
        }

        if(mRecommendBusinessLayout != null){
            mRecommendBusinessLayout.refreshMore(API.getInstance().getBaseUrl() + "business");
        }
    }

    /**
     * Linear search that returns the URL of the first item whose code equals the given one; with
     * no match, or an empty list, it returns an empty string.
     */
    public String getSatisfiedFuncUrl(List<FuncResp> funcRespList, String code){
        for(FuncResp funcResp:funcRespList){
            if(code.equals(funcResp.getCode())){
                return funcResp.getUrl();
            }
        }
        return "";
    }

    /**
     * Returns at once when no domain is known; otherwise asks the server about the current domain,
     * and a failed request only logs.
     */
    public void verifyCityDomain(){
        String cityDomain = mCurrentSiteCity == null?"":mCurrentSiteCity.getDomain();
        if(TextUtils.isEmpty(cityDomain)) return;

        clientFactory.verifyCityDomain(cityDomain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError e) {
                Logger.i(TAG + ", verify current city domain failed, errCode:" + e.code() + "  errMsg:" + e.msg());
            }

            @Override
            public void onSuccess(JsonObject result) {
                // Any state other than 100 resets the city to id 0 in memory, clears the saved
                // name, id and domain and the label, then opens the picker unless it is already
                // open.
                int state = result.get("state").getAsInt();

                if(state == 100) return;

                updateCurrentSiteCity("0", "", "");
                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");
                if(mSiteCityTV != null){
                    mSiteCityTV.setText("");
                }

                // 城市域名无效，让用户重新选择城市
                if(!mIsOpenSelectCity){
                    mIsOpenSelectCity = true;
                    if(getActivity() != null){
                        CitySelectActivity.open(getActivity(), false);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to UMShareAPI first, whatever its request code.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);

        //扫描二维码跳转
        if(requestCode == Constant.CODE_SCAN_RESULT&&data!=null){

            if(data.getExtras() == null) return;

            String scanResult = data.getStringExtra("result");

            if(TextUtils.isEmpty(scanResult)) return;

            // Only text containing 'http' opens LoadActivity; any other scan result is dropped.
            if(scanResult.contains("http")){
                LoadActivity.open(getActivity(), scanResult);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event){
        // Runs on the main thread for each city pick. Events flagged isFromPost are ignored
        // without clearing mIsOpenSelectCity; otherwise the flag is cleared, and a null city or
        // the same city id as now changes nothing more.
        if(event.isFromPost()){
            return;
        }

        mIsOpenSelectCity = false;

        SiteCityResp siteCityResp = event.getSiteCity();

        if(siteCityResp == null || mCurrentSiteCity == null
                || mCurrentSiteCity.getCityId().equals(siteCityResp.getCityId())){
            return;
        }

        // A new city is stored in memory and through SiteCityUtils, the label is updated and the
        // banner is fetched for the new id; the function modules are not fetched again.
        updateCurrentSiteCity(siteCityResp.getCityId(), siteCityResp.getDomain(), siteCityResp.getChineseName());

        SiteCityUtils.updateAppCityName(mContext, siteCityResp.getChineseName());
        SiteCityUtils.updateAppCityId(mContext, siteCityResp.getCityId());
        SiteCityUtils.updateAppCityDomain(mContext, siteCityResp.getDomain());
        if(mSiteCityTV != null){
            mSiteCityTV.setText(siteCityResp.getChineseName());
        }

        refreshAdvInfosWithFresh(Integer.parseInt(siteCityResp.getCityId()));

        // All lazy sections are marked unloaded and the check runs at once, so visible sections
        // reload for the new city and the rest reload when scrolled into view.
        for(Map.Entry<View, Boolean> entry:mViewLoadMap.entrySet()){
            entry.setValue(false);
        }
        checkAndRefreshModuleData();
    }

    /**
     * Main-thread handler that hands each message to handleMessage together with the fragment it
     * was constructed with, as uiRef.
     */
    static class HomeBWeakHandler extends HNWeakHandler<HomeBFragment> {

        HomeBWeakHandler(Looper looper, HomeBFragment uiRef) {
            super(looper, uiRef);
        }

        @Override
        protected void handleMessage(HomeBFragment uiRef, Message msg) {
            if (uiRef == null) return;

            // MSG_UPDATE_SALES_TIME shows the countdown parts, read back with 0 as the default for
            // a missing key; MSG_CHECK_FUNC_MODULE runs the lazy section check.
            switch (msg.what){
                case MSG_UPDATE_SALES_TIME:
                    Bundle data = msg.getData();
                    int hour = data.getInt(KEY_HOUR, 0);
                    int minute = data.getInt(KEY_MINUTE, 0);
                    int second = data.getInt(KEY_SECOND, 0);
                    uiRef.mAdsFlashSalesLayout.refreshTime(hour, minute, second);
                    break;
                case MSG_CHECK_FUNC_MODULE:
                    uiRef.checkAndRefreshModuleData();
                    break;
                default:
                    break;
            }
        }
    }

}
