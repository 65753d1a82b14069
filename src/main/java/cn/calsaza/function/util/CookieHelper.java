/*
 * Stores one web cookie string in Realm as a single HNCookie row. The string is a list of
 * "name=value; " pairs that always ends with an expires entry one year ahead and an
 * HN_siteCityInfo entry. updateHNCookie merges a server cookie with the given city,
 * clearUserCookie drops the server pairs and keeps only the city from SiteCityUtils, and
 * clearCookie deletes the row. Each write deletes existing rows in the same transaction first, so
 * getHNCookie's findFirst sees only the newest.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.text.TextUtils;

import cn.calsaza.nativeui.realm.HNCookie;
import cn.calsaza.nativeui.realm.RealmUtils;

import java.util.Date;
import java.util.Map;

public class CookieHelper {
    /**
     * 把cookie和城市信息保存到数据库，cookie超时(一年)
     * @param cookie 服务器返回的cookie
     * @param cityInfo 城市信息
     */
    public static void updateHNCookie(final String cookie, final String cityInfo) {
        Date date = new Date();
        // 365*24*60*60 is 31,536,000, which fits in an int. The final 1000L makes the product the
        // long 31,536,000,000 instead of an int overflow.
        date.setTime(date.getTime() + 365 * 24 * 60 * 60 * 1000L);
        RealmUtils.getInstance().executeTransaction(realm -> {
            realm.delete(HNCookie.class);
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(cookie)) {
                // For a null or empty cookie, only the trailing pair is kept, for example
                // "expires=<date>; HN_siteCityInfo=x; " when cityInfo is "x".
                sb.append("expires").append("=")
                        .append(date).append("; ")
                        .append("HN_siteCityInfo").append("=")
                        .append(cityInfo).append("; ");
            } else {
                Map<String, String> cookieMap
                        = CookieUtils.splitCookie(cookie.trim().split(";"));
                if (null == cookieMap || cookieMap.isEmpty()) {
                    sb.append("expires").append("=")
                            .append(date).append("; ")
                            .append("HN_siteCityInfo").append("=")
                            .append(cityInfo).append("; ");
                } else {
                    for(Map.Entry<String, String> entry : cookieMap.entrySet()) {
                        // Server-sent expires and HN_siteCityInfo pairs are skipped so that each
                        // appears once, appended below with the fresh date and the caller's city.
                        if ("expires".equals(entry.getKey()) ||
                                "HN_siteCityInfo".equals(entry.getKey())) {
                            continue;
                        }
                        sb.append(entry.getKey());
                        sb.append("=");
                        sb.append(entry.getValue());
                        sb.append("; ");
                    }
                    sb.append("expires").append("=")
                            .append(date).append("; ")
                            .append("HN_siteCityInfo").append("=")
                            .append(cityInfo).append("; ");
                }
            }

            HNCookie hnCookie = new HNCookie();
            hnCookie.setCookie(sb.toString());
            realm.copyToRealm(hnCookie);
        });
    }

    /**
     * Returns null when no cookie row is stored.
     */
    public static HNCookie getHNCookie() {
        RealmUtils.getInstance().beginTransaction();
        HNCookie hnCookie = RealmUtils.getInstance().where(HNCookie.class).findFirst();
        RealmUtils.getInstance().commitTransaction();
        if (hnCookie == null) {
            return null;
        }
        return hnCookie;
    }

    public static void clearCookie() {
        RealmUtils.getInstance().executeTransaction(realm ->
                realm.delete(HNCookie.class));
    }

    /**
     * Builds the same string as updateHNCookie with an empty cookie, but the city is read from
     * SiteCityUtils.getAppCityJson inside the transaction.
     */
    public static void clearUserCookie(Context context) {
        Date date = new Date();
        date.setTime(date.getTime() + 365 * 24 * 60 * 60 * 1000L);
        RealmUtils.getInstance().executeTransaction(realm -> {
            realm.delete(HNCookie.class);
            String localCityInfo = SiteCityUtils.getAppCityJson(context);
            HNCookie hnCookie = new HNCookie();

            StringBuilder builder = new StringBuilder();
            builder.append("expires").append("=").append(date).append("; ")
                    .append("HN_siteCityInfo").append("=").append(localCityInfo).append("; ");

            hnCookie.setCookie(builder.toString());
            realm.copyToRealm(hnCookie);
        });
    }
}
