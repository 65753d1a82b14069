/*
 * Copies a cookie string into the WebView CookieManager under the base address from HNInitial,
 * reads it back decoded, and clears it. Both sync methods split a "key=value" list with
 * splitCookie into a map, write each pair with setCookie, then persist the store:
 * CookieSyncManager.sync below Lollipop and flush from Lollipop on. syncCookieByCity wipes every
 * cookie first and swaps in the given city for the site-city entry. syncCookie keeps persistent
 * cookies. When CookieHelper holds no HNCookie, syncCookie re-reads the manager's own cookie
 * through getCookie.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.calsaza.HNInitial;
import cn.calsaza.nativeui.realm.HNCookie;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CookieUtils {
    private static final String TAG = "CookieUtils";

    private static final String KEY_HN_LOGIN_USER = "HN_login_user";
    private static final String KEY_SITECITY_INFO = "HN_siteCityInfo";

    /**
     * 根据城市同步cookie
     */
    public static void syncCookieByCity(Context context, String cityInfo){
        HNCookie hnCookie = CookieHelper.getHNCookie();
        if(hnCookie == null){
            return;
        }

        String cookie = hnCookie.getCookie();
        if(TextUtils.isEmpty(cookie)){
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // The split is on "; ", so no piece here starts with a space.
        String[] split = cookie.trim().split("; ");
        Map splitCookie = splitCookie(split);

        cookieManager.setAcceptCookie(true);
        // Everything is cleared first, so afterwards the store holds only the pairs from the saved
        // string.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        Iterator iterator = splitCookie.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry next = (Map.Entry) iterator.next();
            // Only an existing site-city entry is replaced. For example, "a=1;
            // HN_siteCityInfo=old" with cityInfo "x" writes "a=1" and "HN_siteCityInfo=x". If the
            // saved string has no such key, the city is never written.
            if(KEY_SITECITY_INFO.equals(next.getKey())){
                cookieManager.setCookie(HNInitial.getSingleton().getBaseIP(), KEY_SITECITY_INFO + "=" + cityInfo);
            }else{
                cookieManager.setCookie(HNInitial.getSingleton().getBaseIP(), next.getKey() + "=" + next.getValue());
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 同步cookie
     */
    public static void syncCookie(Context context){
        HNCookie hnCookie = CookieHelper.getHNCookie();
        // With no HNCookie, the cookie already in the manager is read back decoded and written
        // again.
        String cookie = hnCookie != null ? hnCookie.getCookie() : getCookie();
        if(TextUtils.isEmpty(cookie)){
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // The split is on ";" alone, so every piece after the first keeps a leading space, which
        // splitCookie trims off the key.
        String[] split = cookie.trim().split(";");
        Map splitCookie = splitCookie(split);

        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // The map is a HashMap, so pairs are set in no fixed order.
        Iterator iterator = splitCookie.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry next = (Map.Entry) iterator.next();

            /**
             * 拼接字符串
             */
            StringBuilder cookiesStr = new StringBuilder();
            //key
            cookiesStr.append(next.getKey());

            //等号
            cookiesStr.append("=");

            //value
            cookiesStr.append(next.getValue());
            cookieManager.setCookie(HNInitial.getSingleton().getBaseIP(), cookiesStr.toString());
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 删除同步的cookie
     */
    public static void removeCookie(Context context){
        // The method returns early on a null context because the pre-Lollipop sync below needs
        // one.
        if(context == null){
            return;
        }
        CookieManager instance = CookieManager.getInstance();
        instance.removeSessionCookie();
        instance.removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 获取cookie
     */
    public static String getCookie(){
        // A null or empty cookie for the base address gives "".
        String cookie = CookieManager.getInstance().getCookie(HNInitial.getSingleton().getBaseIP());
        if(TextUtils.isEmpty(cookie)){
            return "";
        }

        try {
            // Percent escapes are decoded and "+" turns into a space, as URLDecoder does.
            return URLDecoder.decode(cookie, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds a key-to-value map from "key=value" pieces. A null or empty array gives an empty map,
     * and when a key repeats, the later piece wins.
     */
    static Map splitCookie(String[] cookieArray){
        Map map = new HashMap();
        if(cookieArray == null || cookieArray.length == 0){
            return map;
        }
        for(String ck: cookieArray){
            // String.split drops trailing empty strings, so "a=" gives a one-element array and
            // also maps "a" to "".
            String[] pair = ck.split("=");
            // A piece without "=" maps to "". An empty piece also takes this branch and gives the
            // key "".
            // The key is trimmed, since pairs after the first follow a "; ".
            if(pair.length == 1){
                map.put(pair[0].trim(), "");
            }else{
                map.put(pair[0].trim(), pair[1]);
            }
        }
        return map;
    }
}
