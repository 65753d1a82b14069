/*
 * Robolectric tests of the city picker and of the CityUtils grouping rules, run against the test
 * site's city list. The test registers itself on the default EventBus and collects each
 * EventOnSelectCity posted when a city is chosen. The After method unregisters it, clears the
 * stubbed Baidu location and destroys the activity. open launches the picker as the app does and
 * waits until the city list has rows. The tests cover letter groups and the letter bar, search,
 * choosing from the post screen, located cities from Baidu and Google fixes, and the grouping
 * rules.
 */
package cn.calsaza.nativeui.city;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.resp.SiteCityResp;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dornetro.portal.RealmRule;
import com.dornetro.portal.SiteRule;
import com.dornetro.portal.common.helper.LocationHelperTest;
import com.google.android.gms.location.LocationServices;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

    @Rule
    public final SiteRule site = new SiteRule();
    @Rule
    public final RealmRule realm = new RealmRule();

    /**
     * Selection events, in the order they were posted.
     */
    private final List<EventOnSelectCity> selected = new ArrayList<>();
    private ActivityController<CitySelectActivity> controller;

    @Subscribe
    public void onSelectCity(EventOnSelectCity event) {
        selected.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        // Clears the stubbed Baidu location so the next test starts without one.
        LocationClient.setRunLocation(null);
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Opens the picker as the app does, from a screen, and starts the activity it asked for. */
    private CitySelectActivity open(boolean isFromPost) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CitySelectActivity.open(caller, isFromPost);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        controller = Robolectric.buildActivity(CitySelectActivity.class, intent).setup();
        CitySelectActivity activity = controller.get();
        RecyclerView cities = activity.findViewById(R.id.recycler_city);
        // Waits for the site's city list to load into the adapter.
        SiteRule.await(() -> cities.getAdapter().getItemCount() > 0);
        return activity;
    }

    /**
     * Reads only the children currently laid out, not every adapter item.
     */
    private static List<String> texts(RecyclerView recycler, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            texts.add(((TextView) recycler.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void citiesAreGroupedByLetterAndTheBarJumpsToALetter() {
        CitySelectActivity activity = open(false);
        RecyclerView cities = activity.findViewById(R.id.recycler_city);
        // The site's list gives a hot group followed by the letters H, N, S and W. The hot group
        // holds 杭州 and 宁波.
        assertEquals(Arrays.asList("热门", "H", "N", "S", "W"), texts(cities, R.id.tv_alpha));
        RecyclerView hot = cities.getChildAt(0).findViewById(R.id.recycler_alpha_city);
        assertEquals(Arrays.asList("杭州", "宁波"), texts(hot, R.id.tv_alpha_city));

        CityAlphaBar bar = activity.findViewById(R.id.city_alpha_bar);
        RecyclerView letters = bar.findViewById(R.id.recycler_alphabet);
        // The bar holds five letters in equal bands. 3.5 fifths of its height falls in the middle
        // of the fourth band (0 热门, 1 H, 2 N, 3 S), which is S.
        float y = letters.getMeasuredHeight() / 5f * 3.5f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        TextView toast = activity.findViewById(R.id.tv_alpha_toast);
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals("S", toast.getText().toString());
        // After the jump, the S group at adapter position 3 is laid out.
        assertEquals("S", ((TextView) ((LinearLayoutManager) cities.getLayoutManager()).findViewByPosition(3)
                .findViewById(R.id.tv_alpha)).getText().toString());
        // Advancing the clock 2100 ms hides the letter toast again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        assertEquals(View.GONE, toast.getVisibility());

        // A tap on a letter, the same as before, jumps to it too.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals("S", toast.getText().toString());
    }

    @Test
    public void typingFiltersAndChoosingKeepsTheCityAndCloses() {
        CitySelectActivity activity = open(false);
        EditText search = activity.findViewById(R.id.et_city_search);

        // With no match, the result panel still shows, but it is empty.
        search.setText("xyz");
        RecyclerView results = activity.findViewById(R.id.recycler_city_search_result);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_city_search_result).getVisibility());
        assertEquals(0, results.getAdapter().getItemCount());

        // The upper-case query finds only 宁波.
        search.setText("NING");
        // Measuring with 0, 0 gives unspecified sizes. Laying out at 480 × 800 then creates the
        // result rows as children.
        results.measure(0, 0);
        results.layout(0, 0, 480, 800);
        assertEquals(Arrays.asList("宁波"), texts(results, R.id.tv_city_search));
        results.getChildAt(0).performClick();

        // Choosing finishes the picker and posts one event that is not from the post screen. The
        // event carries city id "2", and the choice is saved as the app city.
        assertTrue(activity.isFinishing());
        assertEquals(1, selected.size());
        assertFalse(selected.get(0).isFromPost());
        assertEquals("2", selected.get(0).getSiteCity().getCityId());
        assertTrue(SiteCityUtils.getAppCityJson(activity).contains("宁波"));

        // Clearing the search brings the full city list back.
        search.setText("");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_city).getVisibility());
    }

    @Test
    public void openedFromThePostScreenOnlyAnswersTheCaller() {
        // The saved city is preset to id 1 so the test can check that a choice from the post
        // screen leaves it unchanged.
        SiteCityUtils.updateAppCityJson(RuntimeEnvironment.getApplication(), "{\"cityid\":\"1\"}");
        CitySelectActivity activity = open(true);
        RecyclerView cities = activity.findViewById(R.id.recycler_city);
        // Adapter position 2 is the N group, and its first city is 宁波.
        RecyclerView nLetter = ((LinearLayoutManager) cities.getLayoutManager()).findViewByPosition(2)
                .findViewById(R.id.recycler_alpha_city);
        nLetter.getChildAt(0).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(selected.get(0).isFromPost());
        assertEquals("宁波", selected.get(0).getSiteCity().getChineseName());
        assertEquals("{\"cityid\":\"1\"}", SiteCityUtils.getAppCityJson(activity));
    }

    @Test
    public void theLocatedCityIsShownAndCanBeChosen() {
        // A stubbed Baidu fix in 宁波市. Once located, the label is enabled and shows "宁波".
        LocationClient.setRunLocation(new BDLocation(29.87, 121.55, "宁波市海曙区", "浙江省", "宁波市", "海曙区"));
        CitySelectActivity activity = open(false);
        TextView current = activity.findViewById(R.id.tv_current_city);
        SiteRule.await(current::isEnabled);
        assertEquals("宁波", current.getText().toString());

        current.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("宁波", selected.get(0).getSiteCity().getChineseName());
    }

    @Test
    public void aLocatedCityTheSiteDoesNotListCannotBeChosen() {
        // A fix in 上海市, which the site does not list. The label says 未开通 and stays disabled.
        LocationClient.setRunLocation(new BDLocation(31.23, 121.47, "上海市黄浦区", "上海市", "上海市", "黄浦区"));
        CitySelectActivity activity = open(false);
        TextView current = activity.findViewById(R.id.tv_current_city);
        SiteRule.await(() -> current.getText().toString().contains("未开通"));
        assertFalse(current.isEnabled());

        // Without a position the Baidu fix fails, and relocating leaves the label disabled.
        LocationClient.setRunLocation(null);
        activity.findViewById(R.id.tv_relocate).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After relocating with no fix, the label shows "定位中..." and stays disabled.
        assertEquals("定位中...", current.getText().toString());
        assertFalse(current.isEnabled());
    }

    @Test
    @Config(shadows = LocationHelperTest.DeviceGeocoder.class)
    public void aGoogleFixIsGeocodedOffTheMainThread() throws Exception {
        // The site is switched to the Google map, and a fused position is stubbed. The
        // DeviceGeocoder shadow records the thread that geocoded, and it is reset to null first so
        // the wait sees a fresh value.
        site.useMap("google");
        Location position = new Location("fused");
        position.setLatitude(30.27);
        position.setLongitude(120.15);
        LocationServices.setRunLocation(position);
        LocationHelperTest.DeviceGeocoder.thread = null;
        open(false);
        SiteRule.await(() -> LocationHelperTest.DeviceGeocoder.thread != null);
        // Geocoding did not run on the main looper's thread.
        assertNotSame(android.os.Looper.getMainLooper().getThread(), LocationHelperTest.DeviceGeocoder.thread);
        LocationServices.setRunLocation(null);
    }

    /**
     * Builds a site city with an id, a Chinese name, a pinyin spelling and a hot flag.
     */
    private static SiteCityResp city(String id, String name, String pinyin, int hot) {
        SiteCityResp city = new SiteCityResp();
        city.setCityId(id);
        city.setChineseName(name);
        city.setPinyin(pinyin);
        city.setHot(hot);
        return city;
    }

    @Test
    public void groupingRules() {
        // The ids are 9, 3 and 5. Only 安庆 (id 5) is hot.
        List<SiteCityResp> list = new ArrayList<>(Arrays.asList(city("9", "温州", "wenzhou", 0),
                city("3", "无锡", "wuxi", 0), city("5", "安庆", "anqing", 1)));
        // The hot group comes first, then A from anqing and W from wenzhou and wuxi.
        assertEquals(Arrays.asList("热门", "A", "W"), CityUtils.getUpperAlphabet(list));
        // The list is reordered by id on the way.
        assertEquals("3", list.get(0).getCityId());

        List<AlphaCity> groups = CityUtils.groupCityByAlpha(list);
        // There are three groups: hot (安庆), A (安庆) and W (无锡, 温州). So 安庆 leads the first group and
        // the third group has 2 cities.
        assertEquals(3, groups.size());
        assertEquals("安庆", groups.get(0).getAlphaCityList().get(0).getChineseName());
        assertEquals(2, groups.get(2).getAlphaCityList().size());

        // Without a hot city there is no hot group.
        list.remove(1);
        assertEquals(Arrays.asList("W"), CityUtils.getUpperAlphabet(list));
        assertEquals("W", CityUtils.groupCityByAlpha(list).get(0).getAlpha());

        // "温" finds 温州 by its Chinese name. "ning" matches neither remaining city.
        assertEquals(1, CityUtils.getCitySearchList(list, "温").size());
        assertTrue(CityUtils.getCitySearchList(list, "ning").isEmpty());
    }
}
