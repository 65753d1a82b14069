/*
 * Robolectric tests for the stored app config, push flag, signed-in user and cookies, with
 * RealmRule providing the store that the user info lives in. Config and push go through
 * AccountUtils, the app cookie through CookieHelper, and the web view's cookies through
 * CookieUtils. Each test reads back what it wrote, showing how values are kept, defaulted or
 * replaced.
 */
package cn.calsaza.function.util;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.calsaza.HNInitial;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.realm.HNUserInfo;

import com.alibaba.fastjson.JSON;
import com.dornetro.portal.RealmRule;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountAndCookieTest {
    @Rule
    public final RealmRule realm = new RealmRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appConfigFromTheServerIsKeptAndReadBack() {
        // Parsed with fastjson; the template field is read back as the home skin.
        AppConfigModel model = JSON.parseObject("{\"cfg_android_index\":\"https://127.0.0.1/a\","
                + "\"cfg_ios_index\":\"https://127.0.0.1/home\",\"cfg_user_index\":\"https://127.0.0.1/u\","
                + "\"cfg_map_current\":\"amap\",\"cfg_guide\":{\"android\":[\"g2\",\"g1\",\"g2\"]},"
                + "\"cfg_startad\":{\"time\":\"5\",\"src\":\"https://127.0.0.1/ad.png\",\"link\":\"l\"},"
                + "\"cfg_loginconnect\":{\"qq\":\"1\",\"wechat\":\"0\",\"sina\":\"1\"},\"template\":\"B\"}",
                AppConfigModel.class);
        assertEquals("B", model.getHomeSkin());
        AccountUtils.updateAppConfigs(context, model);

        AppConfigModel read = AccountUtils.getAppConfigs(context);
        assertEquals("https://127.0.0.1/a", read.getAndroidIndex());
        assertEquals("https://127.0.0.1/home", read.getIosIndex());
        assertEquals("amap", read.getCurrentMapType());
        // The guide list g2, g1, g2 reads back as g1, g2: the duplicate is dropped and the order
        // differs from the order sent.
        assertEquals(Arrays.asList("g1", "g2"), read.getGuide().getAndroid());
        // The start advert time is sent as the string "5" and read back as the number 5.
        assertEquals(5, read.getStarted().getTime());
        assertEquals("https://127.0.0.1/ad.png", read.getStarted().getSrc());
        assertEquals("0", read.getLoginConnect().getWechat());
    }

    @Test
    public void emptyPreferencesGiveDefaultsAndNonDigitTimeIsZero() {
        AppConfigModel read = AccountUtils.getAppConfigs(context);
        // With nothing stored, the map type defaults to "baidu", the guide to an empty list and
        // the time to 0.
        assertEquals("baidu", read.getCurrentMapType());
        assertTrue(read.getGuide().getAndroid().isEmpty());
        assertEquals(0, read.getStarted().getTime());
        read.getStarted().setTime("5s");
        // A time containing a non-digit, such as "5s", also reads as 0.
        assertEquals(0, read.getStarted().getTime());
        assertFalse(AccountUtils.getPushStatus(context));
        AccountUtils.updatePushStatus(context, true);
        assertTrue(AccountUtils.getPushStatus(context));
    }

    @Test
    public void userInfoIsReplacedTokenSetAndCleared() {
        assertNull(AccountUtils.getHNUserInfo());
        // Setting a token while no user is stored stores nothing.
        AccountUtils.updateRCToken("dropped");
        assertNull(AccountUtils.getHNUserInfo());

        AccountUtils.updateHNUserInfo(user("1"));
        AccountUtils.updateHNUserInfo(user("2"));
        // The second user replaces the first, and the token is then attached to the stored user.
        AccountUtils.updateRCToken("token-2");
        HNUserInfo stored = AccountUtils.getHNUserInfo();
        assertEquals("2", stored.getUserId());
        assertEquals("token-2", stored.getChatToken());

        AccountUtils.clearHNUserInfo();
        assertNull(AccountUtils.getHNUserInfo());
    }

    @Test
    public void serverCookieKeepsItsPairsButTakesTheLocalCity() {
        // The server cookie's own HN_siteCityInfo pair is replaced by the local city, placed last,
        // and every pair ends in "; ".
        CookieHelper.updateHNCookie("sid=abc; HN_siteCityInfo=server", "local");
        String cookie = CookieHelper.getHNCookie().getCookie();
        assertTrue(cookie, cookie.contains("sid=abc; "));
        assertTrue(cookie, cookie.endsWith("HN_siteCityInfo=local; "));
        assertFalse(cookie, cookie.contains("server"));

        SiteCityUtils.updateAppCityJson(context, "kept-city");
        // Clearing the user cookie drops the session pair but keeps a city pair taken from the app
        // city stored through SiteCityUtils.
        CookieHelper.clearUserCookie(context);
        cookie = CookieHelper.getHNCookie().getCookie();
        assertFalse(cookie, cookie.contains("sid="));
        assertTrue(cookie, cookie.endsWith("HN_siteCityInfo=kept-city; "));

        CookieHelper.clearCookie();
        assertNull(CookieHelper.getHNCookie());
    }

    @Test
    public void storedCookieReachesTheWebCookiesWithTheChosenCityAndIsRemoved() {
        HNInitial.getSingleton().setBaseIP("127.0.0.1/");
        CookieHelper.updateHNCookie("sid=abc", "old");
        // After the base address is set, syncing writes the stored pairs to the web cookies with
        // the city given here rather than the one stored with the cookie.
        CookieUtils.syncCookieByCity(context, "new");
        String web = CookieUtils.getCookie();
        assertTrue(web, web.contains("sid=abc"));
        assertTrue(web, web.contains("HN_siteCityInfo=new"));
        assertFalse(web, web.contains("HN_siteCityInfo=old"));

        // Removing empties both the text that CookieUtils reads and the web view's cookie manager.
        CookieUtils.removeCookie(context);
        assertEquals("", CookieUtils.getCookie());
        assertFalse(CookieManager.getInstance().hasCookies());
    }

    private static HNUserInfo user(String id) {
        HNUserInfo info = new HNUserInfo();
        info.setUserId(id);
        return info;
    }
}
