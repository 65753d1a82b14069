/*
 * Gets the device location from one of three providers picked by name, saves the resolved address
 * through LocationUtils, and then asks the server which site city that place belongs to. Every
 * provider path ends in verifyLocationCity, whose success handler updates the saved app city and
 * hands a SiteCity to the callback stored by the latest startLocate. The Baidu and AMap paths read
 * province, city and district straight from their fixes, while the Google path connects a
 * GoogleApiClient and lets LocationConnectionCallback feed getGoogleAddressAndSave. Failures along
 * any path are only logged; the callback is only ever given onSuccess.
 */
package com.dornetro.portal.common.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;

import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.post.location.service.LocationService;
import cn.calsaza.nativeui.server.client.HNClientFactory;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonObject;
import com.dornetro.portal.model.SiteCity;

import java.util.List;
import java.util.Locale;

public class LocationHelper {

    private final String TAG = LocationHelper.class.getSimpleName();

    private Context context;

    GoogleApiClient mGoogleApiClient;

    public LocationHelper(Context context) {
        // Keeps the application context, so the provider listeners registered below do not hold on
        // to a caller's activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Replaced by each startLocate, so a verification from an earlier, slower request still
     * reports to the newest callback.
     */
    private HNCallback<SiteCity, HNError> callback = null;

    /**
     * An unrecognized or null target starts no provider, and the callback is then never called.
     */
    public void startLocate(String target, HNCallback<SiteCity, HNError> callback) {
        this.callback = callback;
        if ("baidu".equals(target)) {
            initBaidu();
        } else if ("google".equals(target)) {
            initGoogle();
        } else if ("amap".equals(target)) {
            initGaoDe();
        }
    }

    private void initGaoDe() {
        AMapLocationClient mapLocationClient = new AMapLocationClient(context);
        mapLocationClient.setLocationListener(aMapLocation -> {
            if (aMapLocation == null) return;
            // Any nonzero error code skips both saving and server verification; only the log
            // records it.
            if (aMapLocation.getErrorCode() == 0) {//定位成功
                try {
                    String latitude = String.valueOf(aMapLocation.getLatitude());
                    String longitude = String.valueOf(aMapLocation.getLongitude());
                    String address = aMapLocation.getAddress();
                    // The AOI name, not a second address line, fills the detail slot.
                    String detailAddress = aMapLocation.getAoiName();
                    String province = aMapLocation.getProvince();
                    String cityName = aMapLocation.getCity();
                    String areaName = aMapLocation.getDistrict();
                    LocationUtils.updateCurrentLocation(context, latitude, longitude, address, detailAddress, province, cityName, areaName);
                    verifyLocationCity(province, cityName, areaName);
                    Logger.i(TAG + ", gaode name:" + detailAddress + "  address=" + address);
                } catch (Exception e) {
                    // Exceptions from saving or from starting verification are printed and
                    // swallowed inside the listener.
                    e.printStackTrace();
                }
            } else {
                //定位失败
                Logger.e(TAG + ", gaode location Error  ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Address data plus one-shot mode: a single fix arrives already carrying province, city
        // and district.
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setHttpTimeOut(20000);//设置网络请求超时时间
        mapLocationClient.setLocationOption(option);
        mapLocationClient.startLocation();
    }

    private void initBaidu() {
        LocationService locationService = new LocationService(context);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        // No error code is checked here, unlike the AMap path: every non-null location is saved
        // and verified, and the service is not stopped in this class, so each delivery repeats
        // both.
        BDLocationListener locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (null == bdLocation) {
                    return;
                }
                String latitude = String.valueOf(bdLocation.getLatitude());
                String longitude = String.valueOf(bdLocation.getLongitude());
                String addressStr = bdLocation.getAddrStr();
                List<Poi> pois = bdLocation.getPoiList();
                // Detail is the first POI's name, or empty when the list is null or empty.
                String detailAddress = (null == pois || pois.isEmpty()) ? "" : pois.get(0).getName();
                String province = bdLocation.getProvince();
                String cityName = bdLocation.getCity();
                String areaName = bdLocation.getDistrict();
                Logger.i(TAG + ", latitude=" + latitude + "   longitude=" + longitude);
                LocationUtils.updateCurrentLocation(context, latitude, longitude, addressStr, detailAddress, province, cityName, areaName);
                verifyLocationCity(province, cityName, areaName);
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        };
        locationService.registerListener(locationListener);
        locationService.start();
    }

    private void initGoogle() {
        LocationConnectionCallback locationConnectionCallback = new LocationConnectionCallback(this);
        GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = connectionResult -> Log.e("google", "google connect failed");
        // Assigned before connect, because LocationConnectionCallback reads this field once the
        // connection succeeds.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(locationConnectionCallback)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Geocoder does blocking network I/O, so the callbacks run this off the main thread; no result
     * means nothing is saved or reported.
     */
    final void getGoogleAddressAndSave(double latitude, double longitude) {
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Only one result is requested, and every field below comes from that first Address.
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty())
                return;
            String latitudeAddress = String.valueOf(latitude);
            String longitudeAddress = String.valueOf(longitude);
            String primaryAddress = addresses.get(0).getAddressLine(0);
            // getAddressLine returns null past the last line index, so a one-line address leaves
            // detailAddress null.
            String detailAddress = addresses.get(0).getAddressLine(1);
            String province = addresses.get(0).getAdminArea();
            String cityName = addresses.get(0).getLocality();
            String areaName = addresses.get(0).getSubLocality();//区域的名字
            LocationUtils.updateCurrentLocation(context, latitudeAddress, longitudeAddress, primaryAddress, detailAddress, province, cityName, areaName);
            verifyLocationCity(province, cityName, areaName);
        } catch (Exception e) {
            // A failed lookup (IOException) or out-of-range coordinates (IllegalArgumentException)
            // is printed, and nothing is saved or verified.
            e.printStackTrace();
        }
    }

    private void verifyLocationCity(String provinceName, String cityName, String areaName) {
        HNClientFactory clientFactory = new HNClientFactory();
        clientFactory.verifyLocationCity(provinceName, cityName, areaName,
                new HNCallback<JsonObject, HNError>() {
                    @Override
                    public void onFail(HNError err) {
                        Logger.i(TAG + ", verifyLocationCity failed, errCode:" + err.code() + "  errMsg:" + err.msg());
                    }

                    @Override
                    public void onSuccess(JsonObject rs) {
                        int rscode = rs.get("state").getAsInt();
                        // State 100 means the server matched a city, but it is stored only while
                        // no app city is saved, so an earlier choice wins: with A saved and B
                        // returned, A stays. Any other state clears name, id and domain to empty
                        // strings.
                        if (rscode == 100) {
                            String cityName = "";
                            String cityId = "";
                            String cityDomain = "";
                            JsonObject jobj = rs.getAsJsonObject("info");
                            cityName = jobj.get("name").getAsString();
                            cityId = jobj.get("cityid").getAsString();
                            cityDomain = jobj.get("domain").getAsString();
                            if (TextUtils.isEmpty(SiteCityUtils.getAppCityName(context))) {
                                SiteCityUtils.updateAppCityName(context, cityName);
                                SiteCityUtils.updateAppCityId(context, cityId);
                                SiteCityUtils.updateAppCityDomain(context, cityDomain);
                            }
                        } else {
                            SiteCityUtils.updateAppCityName(context, "");
                            SiteCityUtils.updateAppCityId(context, "");
                            SiteCityUtils.updateAppCityDomain(context, "");
                        }
                        if (callback != null) {
                            // The SiteCity is read back from storage rather than from the reply,
                            // so in the A/B case the callback gets A, and after a clear it gets
                            // the cleared values.
                            SiteCity siteCity = new SiteCity(SiteCityUtils.getAppCityId(context), SiteCityUtils.getAppCityDomain(context), SiteCityUtils.getAppCityName(context));
                            callback.onSuccess(siteCity);
                        }
                        Logger.i(TAG + ", verifyLocationCity currentCityId=" + SiteCityUtils.getAppCityId(context) + "  cityName=" + SiteCityUtils.getAppCityName(context));
                    }
                });
    }

}
