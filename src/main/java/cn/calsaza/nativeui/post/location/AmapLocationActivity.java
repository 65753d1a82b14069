/*
 * Lets the user pick a place, either from nearby places or by keyword, and returns it to the
 * caller. open starts the screen for a result. onCreate puts the 不显示位置 entry first in the nearby
 * list and builds the views, and onStart asks the AMap client for one fix. A successful fix stores
 * the coordinates and city and starts a nearby POI search within 2000 m. Typing in the box
 * switches the shared adapter to keyword suggestions, and clearing it switches back; mIsShowNearby
 * records which list is shown, so a tapped position is read from that list. The chosen Location
 * comes back under EXTRA_LOCATION with RESULT_OK.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.calsaza.R;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.HNBaseActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 发动有附近位置选择Activity
 *
 */
public class AmapLocationActivity extends HNBaseActivity{

    /**
     * Result extra key; both picker activities define the same string, so a caller reads the
     * result the same way whichever screen it opened.
     */
    public static final String EXTRA_LOCATION = "cn.calsaza.nativeui.post.location.location";

    private Context mContext;

    private final String TAG = AmapLocationActivity.class.getSimpleName();

    /**
     * Latitude and longitude are 0.0 until the first successful fix; both searches use them as the
     * centre of their 2000 m bound.
     */
    private double mLatitude;

    private double mLongitude;

    /**
     * City from the fix, passed to both POI queries; it stays null until a fix arrives.
     */
    private String mCity;

    /**
     * Nearby list; index 0 is always the "不显示位置" entry added in onCreate, and each nearby result
     * replaces the places after it.
     */
    private final List<Location> mLocationSearchResultList = new ArrayList<>();
    /**
     * Keyword results, rebuilt on each successful keyword search; it has no placeholder, so a
     * position maps straight to a search result.
     */
    private final List<Location> mSuggestionLocationList = new ArrayList<>();

    /**
     * A new client and listener are created on every onStart and released from use in onStop.
     */
    private AMapLocationClient mAMapLocationClient;
    private AMapLocationListener mAMapLocationListener;
    private SearchLocationAdapter mSearchNearByLocationAdapter;

    /**
     * Each call of searchNearBy or searchPoi replaces both fields, so they hold only the most
     * recent search.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    /**
     * True while the adapter shows the nearby list and false while it shows suggestions; the click
     * handler relies on it to index the right list.
     */
    private boolean mIsShowNearby = false;
    private ProgressBar mProgressNearBy;

    /**
     * Request code 112 lets the caller's onActivityResult tell this screen's result apart.
     */
    public static void open(@NonNull Activity activity) {
        activity.startActivityForResult(new Intent(activity, AmapLocationActivity.class), 112);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        hideSoftKeyboard();

        setContentView(R.layout.activity_location);

        mContext = this;

        // Zero coordinates with the 不显示位置 name stand for choosing no place; the caller receives it
        // like any other Location.
        Location gpsLocation = new Location();
        gpsLocation.setLatitude(0.00);
        gpsLocation.setLongitude(0.00);
        gpsLocation.setLocationName("不显示位置");

        mLocationSearchResultList.add(gpsLocation);

        // initView looks up views in the layout, so it has to run after setContentView.
        initView();

    }

    /**
     * 隐藏输入法键盘
     */
    private void hideSoftKeyboard() {
        // Keeps the keyboard closed when the window opens, even though the screen holds a text
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Locating starts on every onStart, so coming back to the screen gives a new single fix
        // and a fresh nearby search.
        startAMapLocate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed before stopping, so no fix reaches this activity once it is
        // hidden.
        if (mAMapLocationClient != null) {
            mAMapLocationClient.unRegisterLocationListener(mAMapLocationListener);
            mAMapLocationClient.stopLocation();
        }
    }

    private void startAMapLocate() {

        // Replaces any client from an earlier onStart; that one was stopped in onStop.
        mAMapLocationClient = new AMapLocationClient(getApplicationContext());
        mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {

                if (amapLocation == null) {
                    return;
                }

                // Error code 0 means success. Only then are the fields updated and the nearby
                // search started; on failure the progress bar stays visible.
                if (amapLocation.getErrorCode() == 0) {
                    mLatitude = amapLocation.getLatitude();
                    mLongitude = amapLocation.getLongitude();
                    mCity = amapLocation.getCity();

                    Logger.i(TAG + ", amap latitude=" + mLatitude + "  longitude=" + mLongitude +
                            "  city=" +mCity);
                    searchNearBy();

                } else {
                    // 定位错误处理
                    Logger.e(TAG + ", gaode location Error  ErrCode:" + amapLocation.getErrorCode() +
                            ", errInfo:" + amapLocation.getErrorInfo());
                }
            }
        };

        mAMapLocationClient.setLocationListener(mAMapLocationListener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // High-accuracy mode with address data, so getCity has a value. Once mode delivers a
        // single fix, and network lookups time out after 20000 ms.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setHttpTimeOut(20000L);
        mAMapLocationClient.setLocationOption(option);
        mAMapLocationClient.startLocation();
    }

    private void initView() {

        LinearLayout llRoot = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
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
                // An empty box shows the stored nearby list again without a request. Every other
                // change, including each keystroke, starts a new keyword search.
                if (TextUtils.isEmpty(s.toString())) {
                    showNearby();
                } else {
                    searchPoi(s.toString());
                }
            }
        });

        RecyclerView recyclerSearchNearByList = (RecyclerView) findViewById(R.id
                .recycler_city_search_result);
        // Draws a 1 dp divider between rows in the decoration colour.
        recyclerSearchNearByList.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager
                .HORIZONTAL, DensityUtil.dip2px(mContext, 1),
                mContext.getResources().getColor(R.color.recycler_decoration_line)));


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerSearchNearByList.setLayoutManager(linearLayoutManager);

        mSearchNearByLocationAdapter = new SearchLocationAdapter(mContext);
        recyclerSearchNearByList.setAdapter(mSearchNearByLocationAdapter);
        // position indexes whichever list was last passed to refresh, and mIsShowNearby names that
        // list, so the two must change together.
        mSearchNearByLocationAdapter.setOnLocationClickListener((itemView, position) -> {

            Location locationSelected = null;
            if (mIsShowNearby) {
                locationSelected = mLocationSearchResultList.get(position);
            } else {
                locationSelected = mSuggestionLocationList.get(position);
            }

            Intent resultIntent = new Intent();
            // The Location is stored in the Intent, so it has to be Parcelable or Serializable for
            // putExtra to accept it.
            resultIntent.putExtra(EXTRA_LOCATION, locationSelected);
            setResult(RESULT_OK, resultIntent);
            finish();
        });


        mProgressNearBy = findViewById(R.id.pb_locate);
        // Visible from the start and hidden when a nearby search returns, whether it succeeded or
        // failed.
        mProgressNearBy.setVisibility(View.VISIBLE);
    }

    /**
     * 搜索附近
     */
    private void searchNearBy() {

        // An empty keyword and type, combined with the city and a circular bound, matches any
        // place near the fix. Only page 1 is fetched, with at most 20 items.
        query = new PoiSearch.Query("", "", mCity);
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);//设置查询页码

        poiSearch = new PoiSearch(AmapLocationActivity.this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int errorCode) {
                // 1000 is the search service's success code; a failed search lists nothing.
                if (errorCode != 1000 || poiResult == null) {
                    mProgressNearBy.setVisibility(View.GONE);
                    return;
                }

                // A further fix lists the places again after the placeholder.
                mLocationSearchResultList.subList(1, mLocationSearchResultList.size()).clear();
                // Each POI becomes a Location with its title, its snippet as the address, and its
                // own coordinates.
                for (PoiItem poi : poiResult.getPois()) {
                    Location locationSearchResult= new Location();
                    locationSearchResult.setLocationName(poi.getTitle());
                    locationSearchResult.setAddress(poi.getSnippet());
                    locationSearchResult.setLatitude(poi.getLatLonPoint().getLatitude());
                    locationSearchResult.setLongitude(poi.getLatLonPoint().getLongitude());

                    mLocationSearchResultList.add(locationSearchResult);
                }

                // Switches the adapter to nearby places even if a keyword is currently typed.
                showNearby();
                mProgressNearBy.setVisibility(View.GONE);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });


        // A 2000 m radius around the stored fix; the third argument turns on sorting by distance.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLatitude, mLongitude),
                2000, true));

        // Runs asynchronously; the listener above handles the result when it arrives.
        poiSearch.searchPOIAsyn();
    }

    /**
     * 通过关键字，搜索建议地址
     *
     * @param keyword 关键字
     */
    private void searchPoi(String keyword) {

        // Keyword query limited to the fix's city, using the same page size and bound as the
        // nearby search.
        query = new PoiSearch.Query(keyword, "", mCity);
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);//设置查询页码

        poiSearch = new PoiSearch(AmapLocationActivity.this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int errorCode) {
                // A failed search (1000 is success) leaves the suggestions as they are.
                if (errorCode != 1000 || poiResult == null) return;

                mSuggestionLocationList.clear();

                for (PoiItem poi : poiResult.getPois()) {
                    Location locationSearchResult= new Location();
                    locationSearchResult.setLocationName(poi.getTitle());
                    locationSearchResult.setAddress(poi.getSnippet());
                    // Suggestions get the device's fix rather than the POI's own point, so every
                    // entry from one search has the same coordinates.
                    locationSearchResult.setLatitude(mLatitude);
                    locationSearchResult.setLongitude(mLongitude);

                    mSuggestionLocationList.add(locationSearchResult);
                }

                showSuggestion();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });


        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLatitude, mLongitude),
                2000, true));

        poiSearch.searchPOIAsyn();
    }

    /**
     * 显示所有附近
     */
    private void showNearby() {

        // The adapter and flag are updated together, so a later tap reads the list now on screen.
        mSearchNearByLocationAdapter.refresh(mLocationSearchResultList);
        mIsShowNearby = true;
    }

    /**
     * 显示搜索建议
     */
    private void showSuggestion() {

        // Same pairing as showNearby, pointing the adapter and the click handler at the suggestion
        // list.
        mSearchNearByLocationAdapter.refresh(mSuggestionLocationList);
        mIsShowNearby = false;
    }

}
