package cn.calsaza.nativeui.post.location;

import android.app.Activity;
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
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Location pick with Google: the fused location gives the position, the Places web service the
 * places around it (nearby search) and those matching a keyword (text search). The choice goes
 * back to the caller under EXTRA_LOCATION, as with the Baidu and Amap picks.
 */
public class GoogleLocationActivity extends HNBaseActivity {

    public static final String EXTRA_LOCATION = "cn.calsaza.nativeui.post.location.location";

    private static final String RADIUS = "2000";

    private final String TAG = GoogleLocationActivity.class.getSimpleName();

    private final HNClientFactory mClientFactory = new HNClientFactory();
    private final List<Location> mLocationSearchResultList = new ArrayList<>();
    private final List<Location> mSuggestionLocationList = new ArrayList<>();

    private GoogleApiClient mGoogleApiClient;
    private SearchLocationAdapter mSearchNearByLocationAdapter;
    private ProgressBar mProgressNearBy;
    private boolean mIsShowNearby = false;
    private double mLatitude;
    private double mLongitude;

    public static void open(@NonNull Activity activity) {
        activity.startActivityForResult(new Intent(activity, GoogleLocationActivity.class), 112);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_location);

        // The 0,0 entry means "don't show location" and stays first in the nearby list.
        Location noLocation = new Location();
        noLocation.setLatitude(0.00);
        noLocation.setLongitude(0.00);
        noLocation.setLocationName("不显示位置");
        mLocationSearchResultList.add(noLocation);

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        android.location.Location last = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        if (last == null) {
                            Logger.e(TAG + ", google location has no fix");
                            return;
                        }
                        mLatitude = last.getLatitude();
                        mLongitude = last.getLongitude();
                        searchNearBy();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(result -> Logger.e(TAG + ", google connect failed: " + result.getErrorCode()))
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    private void initView() {
        LinearLayout llRoot = findViewById(R.id.layout_root);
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
                if (TextUtils.isEmpty(s.toString())) {
                    showNearby();
                } else {
                    searchPoi(s.toString());
                }
            }
        });

        RecyclerView recyclerSearchNearByList = findViewById(R.id.recycler_city_search_result);
        recyclerSearchNearByList.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL,
                DensityUtil.dip2px(this, 1), getResources().getColor(R.color.recycler_decoration_line)));
        recyclerSearchNearByList.setLayoutManager(new LinearLayoutManager(this));

        mSearchNearByLocationAdapter = new SearchLocationAdapter(this);
        recyclerSearchNearByList.setAdapter(mSearchNearByLocationAdapter);
        mSearchNearByLocationAdapter.setOnLocationClickListener((itemView, position) -> {
            Location locationSelected = mIsShowNearby ? mLocationSearchResultList.get(position) : mSuggestionLocationList.get(position);
            Intent resultIntent = new Intent();
            resultIntent.putExtra(EXTRA_LOCATION, locationSelected);
            setResult(RESULT_OK, resultIntent);
            finish();
        });

        mProgressNearBy = findViewById(R.id.pb_locate);
        mProgressNearBy.setVisibility(View.VISIBLE);
    }

    private String latLng() {
        return mLatitude + "," + mLongitude;
    }

    private void searchNearBy() {
        mClientFactory.getGoogleLocationList(latLng(), RADIUS, getString(R.string.google_maps_key), new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.e(TAG + ", nearby search failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(JsonObject json) {
                mLocationSearchResultList.addAll(toLocations(json, "vicinity"));
                showNearby();
                mProgressNearBy.setVisibility(View.GONE);
            }
        });
    }

    private void searchPoi(String keyword) {
        mClientFactory.getGoogleSearchLocationList(latLng(), RADIUS, getString(R.string.google_maps_key), keyword, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.e(TAG + ", text search failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(JsonObject json) {
                mSuggestionLocationList.clear();
                mSuggestionLocationList.addAll(toLocations(json, "formatted_address"));
                showSuggestion();
            }
        });
    }

    /**
     * The places of a Places reply: name, the given address field and the place's own point.
     */
    private static List<Location> toLocations(JsonObject json, String addressField) {
        List<Location> locations = new ArrayList<>();
        JsonArray results = json.getAsJsonArray("results");
        if (results == null) return locations;
        for (JsonElement element : results) {
            JsonObject place = element.getAsJsonObject();
            Location location = new Location();
            location.setLocationName(place.get("name").getAsString());
            location.setAddress(place.has(addressField) ? place.get(addressField).getAsString() : "");
            JsonObject point = place.getAsJsonObject("geometry").getAsJsonObject("location");
            location.setLatitude(point.get("lat").getAsDouble());
            location.setLongitude(point.get("lng").getAsDouble());
            locations.add(location);
        }
        return locations;
    }

    private void showNearby() {
        mSearchNearByLocationAdapter.refresh(mLocationSearchResultList);
        mIsShowNearby = true;
    }

    private void showSuggestion() {
        mSearchNearByLocationAdapter.refresh(mSuggestionLocationList);
        mIsShowNearby = false;
    }
}
