/*
 * Holds app-wide startup settings in one shared instance: launch and guide drawables, a server
 * address, a Weibo redirect URL, a Google server key and two deprecated Rongyun credentials.
 * Callers get the instance through getSingleton, store values with the setters and read them back
 * with the getters. Nothing is checked except the address when it is written and the Rongyun
 * values when they are read.
 */
package cn.calsaza;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class HNInitial {
    private Drawable launchDrawable;
    private String weiboRedirectUrl;
    private String baseIP;
    private Drawable guideDrawable;
    private String googleServerKey;
    @Deprecated
    private String rongyunAppSecret;
    @Deprecated
    private String rongyunAppKey;

    private HNInitial() {
    }

    /**
     * The holder class is loaded, and the instance built, only on the first call to getSingleton.
     * JVM class initialization runs that creation once, even when several threads call it.
     */
    private static class HNInitialHolder {
        private static final HNInitial HN_INITIAL = new HNInitial();
    }

    public static HNInitial getSingleton() {
        return HNInitialHolder.HN_INITIAL;
    }

    public void setGuideDrawable(Drawable guideDrawable) {
        this.guideDrawable = guideDrawable;
    }

    public Drawable getGuideDrawable() {
        return guideDrawable;
    }

    //设置域名
    public void setBaseIP(@NonNull String baseIP) {
        // TextUtils.isEmpty is true for both null and "", so either input throws and the previous
        // address stays unchanged.
        if (TextUtils.isEmpty(baseIP)) {
            throw new NullPointerException("域名不能为空！");
        }
        this.baseIP = baseIP;
    }

    public String getBaseIP() {
        return baseIP;
    }

    public void setLaunchDrawable(Drawable launchDrawable) {
        this.launchDrawable = launchDrawable;
    }

    public Drawable getLaunchDrawable() {
        return launchDrawable;
    }

    public void setWeiboRedirectUrl(@Nullable String weiboRedirectUrl) {
        this.weiboRedirectUrl = weiboRedirectUrl;
    }

    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    @Deprecated
    public void setRongyunAppKey(String rongyunAppKey) {
        this.rongyunAppKey = rongyunAppKey;
    }

    @Deprecated
    public String getRongyunAppKey() {
        // Reading an unset or empty key throws instead of returning null, so callers must set it
        // before reading it; the secret getter below behaves the same way.
        if (TextUtils.isEmpty(rongyunAppKey)) {
            throw new NullPointerException("融云 APPKEY 未设置");
        }
        return rongyunAppKey;
    }

    @Deprecated
    public void setRongyunAppSecret(String rongyunAppSecret) {
        this.rongyunAppSecret = rongyunAppSecret;
    }

    @Deprecated
    public String getRongyunAppSecret() {
        if (TextUtils.isEmpty(rongyunAppSecret)) {
            throw new NullPointerException("融云 APPSECRET 未设置");
        }
        return rongyunAppSecret;
    }

    public void setGoogleServerKey(String googleServerKey) {
        this.googleServerKey = googleServerKey;
    }

    public String getGoogleServerKey() {
        return googleServerKey;
    }
}
