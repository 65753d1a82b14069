/*
 * Drives the post screen's location picker for each supported map provider under Robolectric and
 * checks the rows it lists, how search narrows them and what a tap returns. Each test first plants
 * a fixed position and a set of places through static hooks on the map libraries, or on the test
 * server for Google. openPick then walks the real path: site map type, post screen, tap on the
 * location row, and the picker activity it starts. Every controller it builds is kept so close()
 * can tear all of them down and reset the static hooks afterwards.
 */
package cn.calsaza.nativeui.post.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.business.API;
import cn.calsaza.nativeui.common.event.EventOnLocateSuccess;
import cn.calsaza.nativeui.post.PostActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.dornetro.portal.RealmRule;
import com.dornetro.portal.SiteRule;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both rules come from the test harness; SiteRule supplies the map type switch, the local server
 * and the await helper used throughout.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPickTest {

    @Rule
    public final SiteRule site = new SiteRule();
    @Rule
    public final RealmRule realm = new RealmRule();

    /**
     * Every activity built by openPick is kept here so close() can pause, stop and destroy it even
     * when an assertion fails midway.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // The run locations and the maps base URL are static, so they are cleared here so that
        // later tests do not inherit another test's fix or server.
        LocationClient.setRunLocation(null);
        AMapLocationClient.setRunLocation(null);
        LocationServices.setRunLocation(null);
        API.getInstance().setMapsBaseUrl(null);
    }

    /** Opens the post screen's location pick for the configured map type. */
    private Activity openPick(String mapType, Class<? extends Activity> expected) throws Exception {
        // The map type must be set before the post screen is opened, since the class of the picker
        // it starts is checked against expected.
        site.useMap(mapType);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PostActivity.open(caller);
        ActivityController<PostActivity> post = Robolectric.buildActivity(PostActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        controllers.add(post);
        post.get().findViewById(R.id.layout_location).performClick();
        Intent intent = shadowOf(post.get()).getNextStartedActivity();
        // Fails early with a class name mismatch if the post screen chose a different provider's
        // picker than the one the test set up.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> pick = Robolectric.buildActivity(expected, intent).setup();
        controllers.add(pick);
        return pick.get();
    }

    /**
     * Returns the visible row labels in order, top to bottom.
     */
    private static List<String> names(Activity pick) {
        RecyclerView list = pick.findViewById(R.id.recycler_city_search_result);
        // A RecyclerView has no child views until it is measured and laid out, so this forces a
        // layout 480 pixels wide with up to 2000 pixels of height before reading the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_location_name)).getText().toString());
        }
        return names;
    }

    /**
     * Blocks through SiteRule.await until the adapter holds exactly count rows; the count includes
     * the extra leading row when nearby places are shown, so 4 means that row plus three places.
     */
    private static void await(Activity pick, int count) {
        RecyclerView list = pick.findViewById(R.id.recycler_city_search_result);
        SiteRule.await(() -> list.getAdapter().getItemCount() == count);
    }

    /**
     * The last Baidu place lies in a different city, so only three of the four show.
     */
    @Test
    public void baiduSuggestionsKeepToTheCityAndClearingShowsNearbyAgain() throws Exception {
        LocationClient.setRunLocation(new BDLocation(29.8683, 121.544, "宁波市海曙区", "浙江省", "宁波市", "海曙区"));
        GeoCoder.setRunPlaces(Arrays.asList(
                new PoiInfo("鼓楼", "公园路", "宁波市", "海曙区", new LatLng(29.8720, 121.5420)),
                new PoiInfo("天一广场", "中山东路", "宁波市", "海曙区", new LatLng(29.8690, 121.5450)),
                new PoiInfo("天一阁", "天一街", "宁波市", "海曙区", new LatLng(29.8720, 121.5400)),
                new PoiInfo("天一路", "天一街", "杭州市", "西湖区", new LatLng(30.27, 120.15))));
        // Order is by distance from the fix at 29.8683, 121.544: the square below is about 0.001
        // away in longitude, the drum tower about 0.0037 north and 0.002 west, and the pavilion
        // the same latitude but 0.004 west, so it comes last.
        Activity pick = openPick("baidu", BaiduLocationActivity.class);
        await(pick, 4);
        assertEquals(Arrays.asList("不显示位置", "天一广场", "鼓楼", "天一阁"), names(pick));

        EditText search = pick.findViewById(R.id.et_search_edit);
        search.setText("天一");
        // A search drops the leading row, so two matches give a count of 2.
        await(pick, 2);
        assertEquals(Arrays.asList("天一广场", "天一阁"), names(pick));
        search.setText("");
        // Clearing the text restores the nearby list with its leading row, making four rows again.
        assertEquals(4, names(pick).size());

        // Another fix lists the places once, and a place comes back with its own position.
        EventBus.getDefault().post(new EventOnLocateSuccess("宁波市海曙区", 29.8683, 121.544, "浙江省", "宁波市", "海曙区"));
        // Runs the main looper so the posted fix is handled before the rows are read; the same
        // four rows must show, not a second copy.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("不显示位置", "天一广场", "鼓楼", "天一阁"), names(pick));
        RecyclerView list = pick.findViewById(R.id.recycler_city_search_result);
        // Child 0 is the leading row, so child 1 is the square; its latitude 29.8690 differs from
        // the fix's 29.8683, proving the result carries the place's own position.
        list.getChildAt(1).performClick();
        Location place = shadowOf(pick).getResultIntent().getParcelableExtra(BaiduLocationActivity.EXTRA_LOCATION);
        assertEquals(29.8690, place.getLatitude(), 1e-6);

        // A search that finds nothing keeps the suggestions shown, and a tap picks one of them.
        search.setText("天一");
        // Waiting for the two matches first makes sure the next text starts from a shown
        // suggestion list.
        await(pick, 2);
        search.setText("天一楼");
        // The row count does not change, so idling the looper is enough here instead of await.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("天一广场", "天一阁"), names(pick));
        list.getChildAt(0).performClick();
        place = shadowOf(pick).getResultIntent().getParcelableExtra(BaiduLocationActivity.EXTRA_LOCATION);
        assertEquals("天一广场", place.getLocationName());
    }

    @Test
    public void amapListsPlacesInsideTheBoundNearestFirst() throws Exception {
        // The fix sits at 30.2741, 120.1551 in Hangzhou.
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setCity("杭州市");
        AMapLocationClient.setRunLocation(fix);
        PoiItem far = new PoiItem("1", new LatLonPoint(30.2100, 120.2100), "钱江新城", "江干区");
        PoiItem near = new PoiItem("2", new LatLonPoint(30.2745, 120.1555), "武林广场", "下城区");
        PoiItem next = new PoiItem("3", new LatLonPoint(30.2800, 120.1600), "武林门", "下城区");
        for (PoiItem item : Arrays.asList(far, near, next)) item.setCityName("杭州市");
        // Places are handed over far, next, near, so the nearest-first order in the list has to
        // come from the picker itself.
        PoiSearch.setRunPlaces(Arrays.asList(far, next, near));

        Activity pick = openPick("amap", AmapLocationActivity.class);
        await(pick, 3);
        // The nearest place is about 0.0004 from the fix in each axis and the next about 0.006;
        // the far one, about 0.064 south and 0.055 east, is left out, so the count is the leading
        // row plus two.
        assertEquals(Arrays.asList("不显示位置", "武林广场", "武林门"), names(pick));

        ((EditText) pick.findViewById(R.id.et_search_edit)).setText("门");
        // Only one place name contains the search character, so the count drops to 1 with no
        // leading row.
        await(pick, 1);
        assertEquals(Arrays.asList("武林门"), names(pick));
        ((RecyclerView) pick.findViewById(R.id.recycler_city_search_result)).getChildAt(0).performClick();
        Location chosen = shadowOf(pick).getResultIntent().getParcelableExtra(AmapLocationActivity.EXTRA_LOCATION);
        assertEquals("武林门", chosen.getLocationName());
    }

    @Test
    public void googleAsksThePlacesServiceAroundThePosition() throws Exception {
        // Google places come from the test server, so the maps base URL is pointed at it; close()
        // resets it to null.
        API.getInstance().setMapsBaseUrl(site.server.getBaseUrl());
        android.location.Location fix = new android.location.Location("fused");
        fix.setLatitude(51.5007);
        fix.setLongitude(-0.1246);
        LocationServices.setRunLocation(fix);
        JsonArray places = new JsonParser().parse("["
                + "{\"name\":\"Big Ben\",\"vicinity\":\"Westminster\",\"formatted_address\":\"London SW1A 0AA\",\"geometry\":{\"location\":{\"lat\":51.5007,\"lng\":-0.1246}}},"
                + "{\"name\":\"London Eye\",\"vicinity\":\"Lambeth\",\"formatted_address\":\"London SE1 7PB\",\"geometry\":{\"location\":{\"lat\":51.5033,\"lng\":-0.1196}}},"
                + "{\"name\":\"Tower Bridge\",\"vicinity\":\"Tower\",\"formatted_address\":\"London SE1 2UP\",\"geometry\":{\"location\":{\"lat\":51.5055,\"lng\":-0.0754}}}]").getAsJsonArray();
        // The server returns these three places; the fix sits exactly on the first one.
        site.server.setPlaces(places);

        Activity pick = openPick("google", GoogleLocationActivity.class);
        await(pick, 3);
        // The third place is about 0.049 east in longitude and falls outside the listed set,
        // leaving the leading row plus two.
        assertEquals(Arrays.asList("不显示位置", "Big Ben", "London Eye"), names(pick));

        ((EditText) pick.findViewById(R.id.et_search_edit)).setText("Eye");
        await(pick, 1);
        assertEquals(Arrays.asList("London Eye"), names(pick));
        ((RecyclerView) pick.findViewById(R.id.recycler_city_search_result)).getChildAt(0).performClick();
        // The chosen location takes its address from formatted_address rather than vicinity, and
        // its latitude from geometry.location.
        Location chosen = shadowOf(pick).getResultIntent().getParcelableExtra(GoogleLocationActivity.EXTRA_LOCATION);
        assertEquals("London SE1 7PB", chosen.getAddress());
        assertEquals(51.5033, chosen.getLatitude(), 1e-6);
        // Picking a row also finishes the picker, so the result intent is the one the post screen
        // receives.
        assertTrue(pick.isFinishing());
    }
}
