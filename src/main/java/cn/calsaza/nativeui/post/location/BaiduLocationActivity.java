/*
 * Offers the same place picker built on the Baidu map search library, with fixes delivered through
 * the default EventBus. onStart starts a LocationService with a listener. onLocateSuccess, called
 * on the main thread, stores the coordinates and city and runs a reverse geocode, whose POIs
 * become the nearby entries after the 不显示位置 entry. Typing requests keyword suggestions limited to
 * the current city, and an empty box shows nearby places again. mIsShowNearby tells the click
 * handler which list a position belongs to, and the chosen Location comes back under
 * EXTRA_LOCATION with RESULT_OK.
 */
package cn.calsaza.nativeui.post.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.ProgressBar;

import cn.calsaza.R;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.event.EventOnLocateSuccess;
import cn.calsaza.nativeui.post.location.service.LocationService;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 发动有附近位置选择Activity
 *
 */
public class BaiduLocationActivity extends HNBaseActivity{

    /**
     * Same key as the other picker, so callers read results alike.
     */
    public static final String EXTRA_LOCATION = "cn.calsaza.nativeui.post.location.location";

    private Context mContext;

    private final String TAG = BaiduLocationActivity.class.getSimpleName();

    /**
     * City from the last fix event. It limits suggestions to that city and stays null until an
     * event arrives.
     */
    private String mCity;
    /**
     * The service and its listener are recreated on every onStart; onStop unregisters the listener
     * and stops the service.
     */
    private LocationService mLocationService;

    private LocationListener mLocationListener;

    /**
     * Latitude and longitude are 0.0 until onLocateSuccess sets them; they feed both the reverse
     * geocode and the suggestion request.
     */
    private double mLatitude;

    private double mLongitude;

    /**
     * Index 0 holds the 不显示位置 entry added in onCreate; each reverse geocode replaces only the
     * entries after it.
     */
    private final List<Location> mLocationSearchResultList = new ArrayList<>();
    private final List<Location> mSuggestionLocationList = new ArrayList<>();


    private SearchLocationAdapter mSearchNearByLocationAdapter;
    /**
     * Both search objects are made once in onCreate and destroyed in onDestroy; each search
     * installs a new listener on them.
     */
    private GeoCoder mGeoCoderSearch;
    private SuggestionSearch mSuggestionSearch;
    /**
     * True while the adapter shows nearby places and false while it shows suggestions.
     */
    private boolean mIsShowNearby = false;
    private ProgressBar mProgressNearBy;

    /**
     * Request code 112 identifies this screen's result to the caller.
     */
    public static void open(@NonNull Activity activity) {
        activity.startActivityForResult(new Intent(activity, BaiduLocationActivity.class), 112);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered for the whole life of the activity, matching the unregister in onDestroy.
        EventBus.getDefault().register(this);

        hideSoftKeyboard();

        setContentView(R.layout.activity_location);

        mContext = this;

        Location gpsLocation = new Location();
        gpsLocation.setLatitude(0.00);
        gpsLocation.setLongitude(0.00);
        gpsLocation.setLocationName("不显示位置");

        mLocationSearchResultList.add(gpsLocation);


        // Created before initView, whose text watcher can call searchPoi, which uses
        // mSuggestionSearch.
        mGeoCoderSearch = GeoCoder.newInstance();
        mSuggestionSearch = SuggestionSearch.newInstance();

        initView();

    }

    /**
     * 隐藏输入法键盘
     */
    private void hideSoftKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Releases both search objects; they cannot be used after this.
        mSuggestionSearch.destroy();
        mGeoCoderSearch.destroy();

    }


    @Override
    protected void onStart() {
        super.onStart();
        mLocationListener = new LocationListener();
        mLocationService = new LocationService(this);
        mLocationService.registerListener(mLocationListener);
        // Uses the option set that the service itself provides as its default.
        mLocationService.setLocationOption(mLocationService.getDefaultLocationClientOption());
        mLocationService.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed before the service stops, so no callback reaches it afterwards.
        mLocationService.unregisterListener(mLocationListener);
        mLocationService.stop();
    }




    private void initView() {
        LinearLayout llRoot = findViewById(R.id.layout_root);

        // Top padding equal to the status bar height keeps the content below it.
        llRoot.setPadding(0, getStatusBarHeight(), 0, 0);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> {
            closeSoftKeyboard();
            finish();
        });

        EditText etSearchName = findViewById(R.id.et_search_edit);
        etSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text shows the stored nearby list without a request; any other text starts
                // a new suggestion request on each change.
                if (TextUtils.isEmpty(s.toString())) {
                    showNearby();
                } else {
                    searchPoi(s.toString());
                }
            }
        });

        RecyclerView recyclerSearchNearByList = (RecyclerView) findViewById(R.id
                .recycler_city_search_result);
        recyclerSearchNearByList.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager
                .HORIZONTAL, DensityUtil.dip2px(mContext, 1),
                mContext.getResources().getColor(R.color.recycler_decoration_line)));


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerSearchNearByList.setLayoutManager(linearLayoutManager);

        mSearchNearByLocationAdapter = new SearchLocationAdapter(mContext);
        recyclerSearchNearByList.setAdapter(mSearchNearByLocationAdapter);
        // position indexes the list last passed to refresh, and mIsShowNearby picks that list.
        mSearchNearByLocationAdapter.setOnLocationClickListener((itemView, position) -> {

            Location locationSelected = null;
            if (mIsShowNearby) {
                locationSelected = mLocationSearchResultList.get(position);
            } else {
                locationSelected = mSuggestionLocationList.get(position);
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra(EXTRA_LOCATION, locationSelected);
            setResult(RESULT_OK, resultIntent);
            finish();
        });


        mProgressNearBy = findViewById(R.id.pb_locate);
        // Hidden only when a reverse geocode succeeds; a failed one leaves it visible.
        mProgressNearBy.setVisibility(View.VISIBLE);
    }

    /**
     * 搜索附近
     */
    private void searchNearBy() {

        // The listener is replaced on each call. Only the reverse result is handled; the forward
        // geocode callback stays empty.
        mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详细地址获取失败
                    Log.e(TAG, "onGetReverseGeoCodeResult 查询无结果");
                } else {

                    //遍历所有poi
                    List<PoiInfo> poiInfoList = result.getPoiList();
                    // A further locate event lists the places again after the placeholder.
                    mLocationSearchResultList.subList(1, mLocationSearchResultList.size()).clear();

                    // Each POI becomes a Location with its name, its address and its own
                    // coordinates.
                    for (PoiInfo poi : poiInfoList) {

                        Location locationSearchResult= new Location();
                        locationSearchResult.setLocationName(poi.name);
                        locationSearchResult.setAddress(poi.address);
                        locationSearchResult.setLatitude(poi.location.latitude);
                        locationSearchResult.setLongitude(poi.location.longitude);

                        mLocationSearchResultList.add(locationSearchResult);
                    }

                    showNearby();
                    mProgressNearBy.setVisibility(View.GONE);
                }
            }

        });
        // The reverse geocode request for the stored fix; its POI list fills the nearby entries.
        mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mLatitude, mLongitude)));
    }

    /**
     * 通过关键字，搜索建议地址
     *
     * @param keyword 关键字
     */
    private void searchPoi(String keyword) {

        // The listener is replaced for each keyword, and the results of the request that is
        // answered last fill the list.
        mSuggestionSearch.setOnGetSuggestionResultListener(res -> {

            // A failed request keeps the list the adapter shows; a result replaces it.
            if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.e(TAG, "onGetSuggestionResult，查询无结果");
            } else {
                mSuggestionLocationList.clear();
                for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                    Log.e(TAG, "key=" + info.key + ", district= " +info.district + ", city=" + info
                            .city);

                    // Only a name and an address are set, with no coordinates. The address is the
                    // city followed by the district, for example "上海市" and "浦东新区" give "上海市浦东新区".
                    Location locationSearchResult= new Location();
                    locationSearchResult.setLocationName(info.key);
                    locationSearchResult.setAddress(info.city + info.district);
                    mSuggestionLocationList.add(locationSearchResult);
                }
                showSuggestion();
            }
        });

        SuggestionSearchOption option = new SuggestionSearchOption();
        option.keyword(keyword);
        option.city(mCity);
        // citylimit keeps suggestions inside mCity, and location passes the fix as the reference
        // point.
        option.citylimit(true);
        option.location(new LatLng(mLatitude,mLongitude));
        //施索请求
        mSuggestionSearch.requestSuggestion(option);
    }

    /**
     * 显示所有附近
     */
    private void showNearby() {

        mSearchNearByLocationAdapter.refresh(mLocationSearchResultList);
        mIsShowNearby = true;
    }

    /**
     * 显示搜索建议
     */
    private void showSuggestion() {

        mSearchNearByLocationAdapter.refresh(mSuggestionLocationList);
        mIsShowNearby = false;
    }

    /**
     * Runs on the main thread for each fix event, so every fix reruns the reverse geocode and
     * rebuilds the nearby list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocateSuccess(EventOnLocateSuccess event) {
        Log.e(TAG, "成功定位，location：" + event.getLocation());
        mLatitude = event.getLatitude();
        mLongitude = event.getLongitude();
        mCity = event.getCity();
        searchNearBy();
    }

}
