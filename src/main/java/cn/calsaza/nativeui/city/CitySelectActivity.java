/*
 * Shows a city picker that loads the full site-city list, lets the user browse it by letter or
 * filter it by typed keywords, and detects the device's current city. onStart picks one of three
 * location providers from the app config. Each provider yields a province, city and district,
 * which updateLocationCity checks with the server before the current-city row becomes clickable. A
 * tap on any list entry or on the located row goes through closeCitySelect, which writes the city
 * JSON into cookies (and into the stored app city when not opened from the post flow), posts
 * EventOnSelectCity and finishes. A static flag stops open from starting a second instance until
 * onDestroy clears it.
 */
package cn.calsaza.nativeui.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.CookieHelper;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnLocateSuccess;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.post.location.LocationListener;
import cn.calsaza.nativeui.post.location.RecyclerViewDivider;
import cn.calsaza.nativeui.post.location.service.LocationService;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.SiteCityResp;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CitySelectActivity extends HNBaseActivity {

    /**
     * Intent extra key read in onCreate into mIsFromPost; closeCitySelect uses that flag to decide
     * whether the stored app city and main cookie are also updated.
     */
    private static final String EXTRA_IS_FROM_POST = "cn.calsaza.nativeui.city.isFromPost";

    private final String TAG = CitySelectActivity.class.getSimpleName();

    /**
     * Static so the static mHideAlphaToastRunnable can reach it; each onCreate replaces it, so the
     * runnable always targets the handler of the most recently created instance.
     */
    private static CitySelectHandler mHandler;
    private static final int MSG_HIDE_ALPHA_TOAST = 101;

    private EditText mCitySearchET;
    private TextView mAlphaToastTV;
    private TextView mCurrentCityTV;
    private LinearLayout mCityLayout;
    private RecyclerView mCityRecycler;
    private LinearLayout mCitySearchResultLayout;

    private CityAlphaBar mCityAlphaBar;
    private CityAdapter mCityAdapter;
    private CitySearchResultAdapter mCitySearchResultAdapter;

    /**
     * Full city list from the server; if initData's request fails it stays empty, so the alphabet
     * bar and grouped list are never filled and searches run against an empty list.
     */
    private final List<SiteCityResp> mSiteCityList = new ArrayList<>();
    private final List<SiteCityResp> mCitySearchResultList = new ArrayList<>();
    private final List<String> mAlphabet = new ArrayList<>();

    private HNClientFactory clientFactory = new HNClientFactory();

    private LocationListener mLocationListener;
    private AMapLocationListener mAMapLocationListener;

    private LocationService mLocationService;
    private AMapLocationClient mAMapLocationClient;
    private GoogleApiClient mGoogleApiClient;
    private GoogleApiClient.ConnectionCallbacks mGoogleConnectionCallbacks;

    /**
     * City confirmed by the server. It starts as an empty instance and becomes null after a failed
     * verification, but in both cases the current-city row is disabled, so its click never passes
     * these to closeCitySelect.
     */
    private SiteCityResp mLocationCity = new SiteCityResp();

    private boolean mIsFromPost = false;

    /**
     * Static guard shared by all instances: open sets it and only onDestroy clears it, so a second
     * open call while the screen exists does nothing.
     */
    private static boolean mIsOpenCitySelect = false;

    /**
     * Starts the screen for a result with request code 113; returns silently on a null activity or
     * while the guard is set.
     */
    public static void open(Activity activity, boolean isFromPost) {
        if (activity == null) return;

        if (!mIsOpenCitySelect) {
            Intent intent = new Intent(activity, CitySelectActivity.class);
            intent.putExtra(EXTRA_IS_FROM_POST, isFromPost);
            activity.startActivityForResult(intent, 113);

            mIsOpenCitySelect = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_city_select);

        // Bound to the main looper so the hide message touches the overlay view on the UI thread.
        mHandler = new CitySelectHandler(Looper.getMainLooper(), this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra leaves false, which selects the normal, non-post path in
            // closeCitySelect.
            mIsFromPost = intent.getBooleanExtra(EXTRA_IS_FROM_POST, false);
        }

        // Keeps the keyboard closed on entry even though the search field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // initView must run first: initData's success callback uses mCityAlphaBar and
        // mCityAdapter, which initView creates.
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The provider is chosen again on every start. A null config falls back to "baidu"; any
        // other map type matches none of the branches, so no locate starts and the row stays
        // disabled.
        String mapType;
        AppConfigModel appConfigModel = AccountUtils.getAppConfigs(getApplicationContext());
        if (appConfigModel == null) {
            mapType = "baidu";
        } else {
            mapType = appConfigModel.getCurrentMapType();
        }

        // 百度地图
        if ("baidu".equals(mapType)) {
            startBaiduLocate();
        } else if ("google".equals(mapType)) { // google地图
            startGoogleLocate();
        } else if ("amap".equals(mapType)) { // 高德地图
            startAMapLocate();
        }
    }

    /**
     * Each call makes a new listener and service, after stopping the ones held in the fields.
     * onStop and onLocateSuccess release the instance held in the fields.
     */
    private void startBaiduLocate() {
        // A locate still running from an earlier start or relocate tap is stopped first.
        if (mLocationService != null) {
            mLocationService.unregisterListener(mLocationListener);
            mLocationService.stop();
        }
        mLocationListener = new LocationListener();

        mLocationService = new LocationService(this);
        mLocationService.registerListener(mLocationListener);
        mLocationService.setLocationOption(mLocationService.getDefaultLocationClientOption());
        mLocationService.start();
    }

    private void startGoogleLocate() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.unregisterConnectionCallbacks(mGoogleConnectionCallbacks);
            mGoogleApiClient.disconnect();
        }
        mGoogleConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                // The last known fix is tried first; only when it is null are updates requested.
                // The return below keeps that path from also geocoding a null location. Each
                // delivered update schedules its own geocode until the client is disconnected in
                // onStop or replaced by a relocate.
                Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (lastLocation == null) {
                    LocationRequest locationRequest = new LocationRequest();
                    locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, new com.google.android.gms.location.LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            ScheduleThreadPoolManager.getInstance().schedule(() -> getGoogleAddressAndSave(location.getLatitude(), location.getLongitude()), 0, TimeUnit.MILLISECONDS);
                        }
                    });
                    return;
                }

                // The geocoder's network lookup runs off the main thread that delivers this.
                ScheduleThreadPoolManager.getInstance().schedule(() -> getGoogleAddressAndSave(lastLocation.getLatitude(), lastLocation.getLongitude()), 0, TimeUnit.MILLISECONDS);
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        };

        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(mGoogleConnectionCallbacks)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        // Failure is only logged, so the current-city row keeps its disabled
                        // state.
                        Log.e("google", "google connect failed");
                    }
                })
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    private void startAMapLocate() {
        if (mAMapLocationClient != null) {
            // The previous client is destroyed so only one AMap client reports into
            // updateLocationCity.
            mAMapLocationClient.onDestroy();
        }
        mAMapLocationClient = new AMapLocationClient(getApplicationContext());
        mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation == null) return;

                // An error code of 0 is AMap's success code; any other code is only logged,
                // leaving the row unchanged.
                if (aMapLocation.getErrorCode() == 0) {
                    String province = aMapLocation.getProvince();
                    String city = aMapLocation.getCity();
                    String district = aMapLocation.getDistrict();
                    Logger.i(TAG + ", amap province=" + province + "  city=" + city + "  district=" + district);

                    updateLocationCity(province, city, district);
                } else {
                    Logger.e(TAG + ", gaode location Error  ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        };
        mAMapLocationClient.setLocationListener(mAMapLocationListener);

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        // Asks for a single fix with address fields, at high accuracy and with a 20000 ms timeout
        // on its network requests.
        option.setOnceLocation(true);
        option.setHttpTimeOut(20000);
        mAMapLocationClient.setLocationOption(option);

        mAMapLocationClient.startLocation();
    }

    private void getGoogleAddressAndSave(double latitude, double longitude) {
        // Runs on the pool thread, so updateLocationCity is also called from there on this path.
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            // At most one result is requested. An empty list makes get(0) throw; that exception is
            // caught and printed, so no verification happens.
            List<Address> googleAddressList = geocoder.getFromLocation(latitude, longitude, 1);
            updateLocationCity(googleAddressList.get(0).getAdminArea(), googleAddressList.get(0).getLocality(), googleAddressList.get(0).getSubLocality());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Releases whichever providers were started. The AMap client is only stopped here and is
        // destroyed in onDestroy; onStart begins a fresh locate when the screen returns to the
        // foreground.
        if (mLocationService != null) {
            mLocationService.unregisterListener(mLocationListener);
            mLocationService.stop();
        }

        if (mAMapLocationClient != null) {
            mAMapLocationClient.unRegisterLocationListener(mAMapLocationListener);
            mAMapLocationClient.stopLocation();
        }

        if (mGoogleApiClient != null) {
            mGoogleApiClient.unregisterConnectionCallbacks(mGoogleConnectionCallbacks);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Drops any pending hide runnable or message so none runs after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mAMapLocationClient != null) {
            mAMapLocationClient.onDestroy();
        }
        // Clears the static guard so a later open call can start the screen again.
        mIsOpenCitySelect = false;
    }

    private void initView() {
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(view -> {
            finish();
            closeSoftKeyboard();
        });

        mCitySearchET = findViewById(R.id.et_city_search);
        mCitySearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keywords = editable.toString();
                searchCityAndShow(keywords);
            }
        });
        ImageView citySearchIV = findViewById(R.id.iv_city_search);
        citySearchIV.setOnClickListener(view -> {
            searchCityAndShow(mCitySearchET.getText().toString());
        });

        mCurrentCityTV = findViewById(R.id.tv_current_city);
        // Disabled until updateLocationCity gets a state 100 response, so closeCitySelect is not
        // reached from this row before a city is confirmed.
        mCurrentCityTV.setEnabled(false);
        mCurrentCityTV.setOnClickListener(view -> {
            closeCitySelect(mLocationCity);
        });

        TextView relocateTV = findViewById(R.id.tv_relocate);
        // Resets the row to the placeholder text, disables it, and repeats onStart's provider
        // choice; each start method first stops any locate still running.
        relocateTV.setOnClickListener(view -> {
            mCurrentCityTV.setText("定位中...");
            mCurrentCityTV.setEnabled(false);

            AppConfigModel configModel = AccountUtils.getAppConfigs(getApplicationContext());
            String mapType = configModel == null ? "baidu" : configModel.getCurrentMapType();

            if ("baidu".equals(mapType)) {
                startBaiduLocate();
            } else if ("google".equals(mapType)) {
                startGoogleLocate();
            } else if ("amap".equals(mapType)) {
                startAMapLocate();
            }
        });

        mCityLayout = findViewById(R.id.layout_city);
        mCityLayout.setVisibility(View.VISIBLE);

        mCitySearchResultLayout = findViewById(R.id.layout_city_search_result);
        mCitySearchResultLayout.setVisibility(View.GONE);

        mAlphaToastTV = findViewById(R.id.tv_alpha_toast);
        mAlphaToastTV.setVisibility(View.GONE);

        mCityAlphaBar = findViewById(R.id.city_alpha_bar);
        mCityAlphaBar.setCityAlphaBarTouchListener((position, alpha) -> {
            // Cancels the earlier pending hide so the overlay stays up for a full 2000 ms after
            // the latest touch. For example, touches at 0 ms and 1500 ms hide it at about 3500 ms,
            // not 2000 ms.
            mHandler.removeCallbacksAndMessages(null);

            mAlphaToastTV.setVisibility(View.VISIBLE);
            mAlphaToastTV.setText(alpha);

            // mCityRecycler is assigned further down, but this listener only runs on a touch,
            // after initView has returned.
            LinearLayoutManager layoutManager = (LinearLayoutManager) mCityRecycler.getLayoutManager();
            // Puts the first item of the touched letter's group at the top, with no offset.
            layoutManager.scrollToPositionWithOffset(position, 0);

            // positive direction: can still scroll down
            boolean canScrollVertically = mCityRecycler.canScrollVertically(1);
            if (canScrollVertically) {
                Logger.i(TAG + ", cityRecycler 未滑动到底部");
                // When the list can still scroll down after the jump, the layout manager is
                // switched to stacking items from the end.
                layoutManager.setStackFromEnd(true);
            } else {
                Logger.i(TAG + ", cityRecycler 已经到底部");
            }

            // After 2000 ms the runnable sends MSG_HIDE_ALPHA_TOAST, and CitySelectHandler then
            // hides the overlay.
            mHandler.postDelayed(mHideAlphaToastRunnable, 2000);
        });

        mCityRecycler = findViewById(R.id.recycler_city);
        mCityRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mCityAdapter = new CityAdapter(getApplicationContext());
        // Both adapters route a tapped city into closeCitySelect, the same as the located-city
        // row.
        mCityAdapter.setOnClickCityListener((view, position, city) -> closeCitySelect(city));
        mCityRecycler.setAdapter(mCityAdapter);

        RecyclerView citySearchResultRecycler = findViewById(R.id.recycler_city_search_result);
        citySearchResultRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        mCitySearchResultAdapter = new CitySearchResultAdapter(getApplicationContext());
        mCitySearchResultAdapter.setOnClickCityListener((view, position, city) -> closeCitySelect(city));

        // Adds a 1 dp divider in #f8f8f8 between search results.
        citySearchResultRecycler.addItemDecoration(new RecyclerViewDivider(getApplicationContext(), 0, DensityUtil.dip2px(getApplicationContext(), 1), Color.parseColor("#f8f8f8")));
        citySearchResultRecycler.setAdapter(mCitySearchResultAdapter);
    }

    private void initData() {
        // Asynchronous; onFail only logs, leaving the lists and bar empty.
        clientFactory.getAllSiteCity(new HNCallback<List<SiteCityResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", get all siteCity failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(List<SiteCityResp> respList) {
                // Clear before addAll, so a repeated success replaces the list instead of
                // appending to it.
                mSiteCityList.clear();
                mSiteCityList.addAll(respList);

                mAlphabet.clear();
                // The bar's letters and the adapter's groups are both derived from the same list,
                // which keeps letter positions and list rows aligned.
                mAlphabet.addAll(CityUtils.getUpperAlphabet(mSiteCityList));
                mCityAlphaBar.updateBar(mAlphabet);

                mCityAdapter.refresh(CityUtils.groupCityByAlpha(mSiteCityList));
            }
        });
    }

    private void showCitySearchResult() {
        mCityLayout.setVisibility(View.GONE);
        mCitySearchResultLayout.setVisibility(View.VISIBLE);
    }

    private void hideCitySearchResult() {
        mCitySearchResultLayout.setVisibility(View.GONE);
        mCityLayout.setVisibility(View.VISIBLE);
    }

    private void searchCityAndShow(String keywords) {
        // Null or empty keywords hide the results instead of searching.
        if (TextUtils.isEmpty(keywords)) {
            hideCitySearchResult();
            return;
        }

        // Results are recomputed from the full list on each call, not narrowed from the previous
        // results.
        mCitySearchResultList.clear();
        mCitySearchResultList.addAll(CityUtils.getCitySearchList(mSiteCityList, keywords));
        mCitySearchResultAdapter.refresh(mCitySearchResultList);

        showCitySearchResult();
    }

    private void closeCitySelect(SiteCityResp clickCity) {
        // One Gson serialization of the chosen city feeds every cookie and storage update below.
        String json = new Gson().toJson(clickCity);

        // Runs for both flows, whatever the value of mIsFromPost.
        CookieUtils.syncCookieByCity(getApplicationContext(), json);

        // Outside the post flow only: the stored app city is updated, the main cookie is rebuilt
        // from the current cookie and the JSON, and then the cookies are synced.
        if (!mIsFromPost) {
            SiteCityUtils.updateAppCityJson(getApplicationContext(), json);

            CookieHelper.updateHNCookie(CookieUtils.getCookie(), json);

            CookieUtils.syncCookie(getApplicationContext());
        }

        // Subscribers receive the city together with the flag so they can tell the two flows
        // apart.
        EventBus.getDefault().post(new EventOnSelectCity(clickCity, mIsFromPost));

        closeSoftKeyboard();
        finish();
    }

    /**
     * The base class passes the activity into handleMessage together with each message.
     */
    private static class CitySelectHandler extends HNWeakHandler<CitySelectActivity> {
        CitySelectHandler(Looper looper, CitySelectActivity activity) {
            super(looper, activity);
        }

        @Override
        protected void handleMessage(CitySelectActivity activity, Message msg) {
            switch (msg.what) {
                case MSG_HIDE_ALPHA_TOAST:
                    // This is the only message handled; any other what value is ignored.
                    activity.mAlphaToastTV.setVisibility(View.GONE);
                    break;
                default:
            }
        }
    }

    /**
     * Static, so it reads the static mHandler when it runs, not when it was posted.
     */
    private static final Runnable mHideAlphaToastRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_HIDE_ALPHA_TOAST);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocateSuccess(EventOnLocateSuccess event) {
        // Only the Baidu service is touched here; it is stopped and detached, then the reported
        // place is verified like any other provider's.
        if (mLocationService != null) {
            mLocationService.stop();
            mLocationService.unregisterListener(mLocationListener);
        }

        updateLocationCity(event.getProvince(), event.getCity(), event.getDistrict());
    }

    private void updateLocationCity(String province, String city, String district) {
        // Shared by all three providers. The server decides whether the reported province, city
        // and district match a site city.
        clientFactory.verifyLocationCity(province, city, district, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", verifyLocationCity failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(JsonObject respJsonObject) {
                // A state of 100 means "info" holds a city object, which fastjson parses into
                // SiteCityResp; the row shows its Chinese name and becomes clickable.
                int state = respJsonObject.get("state").getAsInt();
                if (state == 100) {
                    Logger.i(TAG + ", info=" + respJsonObject.getAsJsonObject("info").toString());
                    mLocationCity = com.alibaba.fastjson.JSONObject.parseObject(respJsonObject.get("info").toString(), SiteCityResp.class);
                    mCurrentCityTV.setText(mLocationCity.getChineseName());

                    mCurrentCityTV.setEnabled(true);
                } else {
                    // Any other state means "info" is a message string; it is shown on the row,
                    // the row is disabled, and mLocationCity becomes null.
                    String msg = respJsonObject.get("info").getAsString();
                    mLocationCity = null;
                    mCurrentCityTV.setText(msg);

                    mCurrentCityTV.setEnabled(false);
                }
            }
        });
    }

}
