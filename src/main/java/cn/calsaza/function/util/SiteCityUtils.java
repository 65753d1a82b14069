/*
 * Stores four strings about the app city (JSON, name, id and domain) in the default
 * SharedPreferences. Each value has its own setter, which commits synchronously, and its own
 * getter, which defaults to "".
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SiteCityUtils {
    private static final String APP_CITY_JSON = "app city json";
    private static final String APP_CITY_NAME = "app city name";
    private static final String APP_CITY_ID = "app city id";
    private static final String APP_CITY_DOMAIN = "app city domain";


    /**
     * The context must be non-null, since it is passed straight to PreferenceManager.
     */
    private static SharedPreferences getPreferences(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * commit blocks until the value is written. Passing null removes the key, so getAppCityJson
     * then returns "".
     */
    public static void updateAppCityJson(Context context, String info){
        getPreferences(context)
                .edit()
                .putString(APP_CITY_JSON, info)
                .commit();
    }

    /**
     * This returns "" until updateAppCityJson has stored a value.
     */
    public static String getAppCityJson(Context context){
        return getPreferences(context).getString(APP_CITY_JSON, "");
    }

    public static void updateAppCityName(Context context, String name){
        getPreferences(context)
                .edit()
                .putString(APP_CITY_NAME, name)
                .commit();
    }

    public static String getAppCityName(Context context){
        return getPreferences(context).getString(APP_CITY_NAME, "");
    }

    public static void updateAppCityId(Context context, String id){
        getPreferences(context)
                .edit()
                .putString(APP_CITY_ID, id)
                .commit();
    }

    public static String getAppCityId(Context context){
        return getPreferences(context).getString(APP_CITY_ID,"");
    }

    public static void updateAppCityDomain(Context context, String domain){
        getPreferences(context)
                .edit()
                .putString(APP_CITY_DOMAIN, domain)
                .commit();
    }

    public static String getAppCityDomain(Context context){
        return getPreferences(context).getString(APP_CITY_DOMAIN,"");
    }

}
