/*
 * Keeps the last known location as seven string entries in the default SharedPreferences.
 * updateCurrentLocation writes all of them together, and a separate getter reads each one back.
 * For a null context the update does nothing and every getter returns "".
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LocationUtils {
    private static final String CURRENT_LATITUDE = "current latitude";
    private static final String CURRENT_LONGITUDE = "current longitude";
    private static final String CURRENT_ADDRESS = "current address";
    private static final String CURRENT_NAME = "current name";
    private static final String CURRENT_PROVINCE = "current province";
    private static final String CURRENT_CITY = "current city";
    private static final String CURRENT_DISTRICT = "current district";

    /**
     * Returns null when the context is null. The public methods check the context themselves, so
     * they never reach that case.
     */
    private static SharedPreferences getPreferences(Context context){
        SharedPreferences sp = null;
        if(context != null){
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sp;

    }

    public static void updateCurrentLocation(Context context, String latitude, String longitude, String address, String name, String province, String city, String district){
        if(context == null){
            return;
        }

        // All seven values go into one edit, so readers never see a mix of old and new fields.
        // commit writes synchronously and blocks the calling thread. A null argument removes that
        // key, so its getter then returns "".
        getPreferences(context)
                .edit()
                .putString(CURRENT_LATITUDE, latitude)
                .putString(CURRENT_LONGITUDE, longitude)
                .putString(CURRENT_ADDRESS, address)
                .putString(CURRENT_NAME, name)
                .putString(CURRENT_PROVINCE, province)
                .putString(CURRENT_CITY, city)
                .putString(CURRENT_DISTRICT, district)
                .commit();
    }

    public static String getCurrentAddress(Context context){
        if(context == null){
            return "";
        }

        // A key that was never written gives "".
        return getPreferences(context).getString(CURRENT_ADDRESS, "");
    }

    public static String getCurrentLatitude(Context context){
        if(context == null){
            return "";
        }

        return getPreferences(context).getString(CURRENT_LATITUDE, "");
    }

    public static String getCurrentLongitude(Context context){
        if(context == null){
            return "";
        }

        return getPreferences(context).getString(CURRENT_LONGITUDE, "");
    }

    public static String getCurrentLocationName(Context context){
        if(context == null){
            return "";
        }

        return getPreferences(context).getString(CURRENT_NAME, "");
    }

    public static String getCurrentProvince(Context context){
        if(context == null){
            return "";
        }
        return getPreferences(context).getString(CURRENT_PROVINCE, "");
    }

    public static String getCurrentCity(Context context){
        if(context == null){
            return "";
        }
        return getPreferences(context).getString(CURRENT_CITY, "");
    }

    public static String getCurrentDistrict(Context context){
        if(context == null){
            return "";
        }
        return getPreferences(context).getString(CURRENT_DISTRICT, "");
    }
}
