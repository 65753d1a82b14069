/*
 * Robolectric tests for the home screen in its A and B skins, run against the test site. Before
 * each test a city name, id and domain are stored. open(skin) asks HomeActivity.open for its
 * intent from a plain caller activity, then builds the home from that intent through a controller
 * that close() tears down. Helpers find the visible fragment and force a layout so lists have
 * rows. They also scroll a module into view, wait for its list, and read the page address an item
 * click sends to LoadActivity. Tests cover module items and their clicks, and rebinding a recycled
 * row. They also cover the visibility of the banner and function grid, the cached adverts and
 * functions, the banner's timed paging, the flash sale countdown and the bottom tab fragments.
 */
package com.dornetro.portal.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.nativeui.city.CitySelectActivity;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.resp.AdvResp;
import cn.calsaza.nativeui.server.resp.CompanyInfoResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.realm.HomeAdv;
import cn.calsaza.nativeui.realm.HomeFunc;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.scan.CaptureActivity;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.HNInitial;

import com.dornetro.portal.R;
import com.dornetro.portal.RealmRule;
import com.dornetro.portal.SiteRule;
import com.dornetro.portal.model.BusinessInfo;
import com.dornetro.portal.model.JobApplyHunting;
import com.dornetro.portal.ui.LoadActivity;
import com.dornetro.portal.ui.SearchActivity;
import com.dornetro.portal.ui.home.adapter.HomeBRecommendBusinessAdapter;
import com.dornetro.portal.ui.home.adapter.JobApplyHuntingAdapter;
import com.dornetro.portal.ui.widget.AutoBannerLayout;
import com.dornetro.portal.ui.widget.FuncModuleLayout;
import com.dornetro.portal.ui.widget.HomeNestedScrollView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public final SiteRule site = new SiteRule();
    @Rule
    public final RealmRule realm = new RealmRule();

    /**
     * Kept so close() can pause, stop and destroy the home; a test that reopens the home destroys
     * the first one itself, and open() then replaces it.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void cityAndConfig() throws Exception {
        site.useMap("baidu");
        // The city the locating at start kept.
        SiteCityUtils.updateAppCityName(RuntimeEnvironment.getApplication(), "杭州");
        SiteCityUtils.updateAppCityId(RuntimeEnvironment.getApplication(), "1");
        SiteCityUtils.updateAppCityDomain(RuntimeEnvironment.getApplication(), "hz");
    }

    @After
    public void close() {
        // Null when a test failed before open() ran.
        if (controller != null) controller.pause().stop().destroy();
    }

    private HomeActivity open(String skin) {
        // HomeActivity.open needs a calling activity; the intent it starts is read from the
        // caller's shadow so the home gets the same extras a real caller would pass.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.open(caller, "", skin);
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        return controller.get();
    }

    /**
     * Returns the first visible fragment in the manager's list, or null if none is visible.
     */
    private static Fragment shown(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) return fragment;
        }
        return null;
    }

    /**
     * Exactly 480 wide and up to 8000 high, so a list lays out its rows and getChildAt or
     * findViewHolderForAdapterPosition can find them.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    /** Scrolls the module into sight, as the user does, and waits for its list. */
    private static RecyclerView showModule(View root, int moduleId, int listId) {
        HomeNestedScrollView scroll = root.findViewById(R.id.nested_scrollview);
        View module = root.findViewById(moduleId);
        // getTop is only meaningful once the module is shown and laid out, hence the wait for
        // visibility and a height before scrolling.
        SiteRule.await(() -> module.getVisibility() == View.VISIBLE && module.getHeight() > 0);
        scroll.scrollTo(0, module.getTop());
        RecyclerView list = module.findViewById(listId);
        // The adapter may be set after the module shows, so it is checked for null before its
        // count.
        SiteRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        return list;
    }

    private static String openedUrl(Activity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Checks the target first, so a click that opened some other screen fails here rather than
        // yielding a null address.
        assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("extra url");
    }

    @Test
    public void skinAShowsItsModulesFromTheServerAndTheirItemsOpenPages() {
        HomeActivity home = open("A");
        Fragment fragment = shown(home);
        assertTrue(fragment instanceof HomeAFragment);
        View root = fragment.getView();

        RecyclerView news = showModule(root, R.id.view_life_news, R.id.recycler_life_news);
        news.getChildAt(0).performClick();
        // The first news item opens an article page; the next two modules check their own paths
        // the same way.
        assertTrue(openedUrl(home).contains("article/"));

        RecyclerView resold = showModule(root, R.id.view_city_resold, R.id.recycler_city_resold);
        resold.getChildAt(0).performClick();
        assertTrue(openedUrl(home).contains("info/"));
        // The site has no yellow book function, so its module stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.view_yellow_book).getVisibility());

        RecyclerView hot = showModule(root, R.id.view_estate_recommend, R.id.recycler_estate_hot);
        hot.getChildAt(0).performClick();
        assertTrue(openedUrl(home).contains("house/"));

        root.findViewById(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.iv_scan).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.tv_site_city).performClick();
        Intent city = shadowOf(home).getNextStartedActivity();
        assertEquals(CitySelectActivity.class.getName(), city.getComponent().getClassName());
        // Builds and destroys the city picker from the home's intent, so starting it from that
        // intent is checked too.
        Robolectric.buildActivity(CitySelectActivity.class, city).setup().destroy();
    }

    @Test
    public void skinBShowsItsModulesFromTheServerAndTheirItemsOpenPages() {
        HomeActivity home = open("B");
        Fragment fragment = shown(home);
        assertTrue(fragment instanceof HomeBFragment);
        View root = fragment.getView();

        RecyclerView rent = showModule(root, R.id.layout_rent_house, R.id.recycler_rent_house);
        rent.getChildAt(0).performClick();
        assertTrue(openedUrl(home).contains("house/"));

        RecyclerView jobs = showModule(root, R.id.layout_job_apply, R.id.recycler_job_apply_hunting);
        assertTrue(jobs.getAdapter().getItemCount() > 0);

        // The classified list reads from the top, its first item first.
        RecyclerView classified = showModule(root, R.id.layout_classified_info, R.id.recycler_classified_info);
        // The first item sits above the second, so the list is laid out top-down, not reversed.
        assertTrue(classified.findViewHolderForAdapterPosition(0).itemView.getTop()
                < classified.findViewHolderForAdapterPosition(1).itemView.getTop());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void aRecycledRowShowsOnlyItsOwnItem() {
        HomeActivity home = open("B");
        FrameLayout parent = new FrameLayout(home);
        RecyclerView.Adapter business = new HomeBRecommendBusinessAdapter(home);
        ((HomeBRecommendBusinessAdapter) business).refresh(Arrays.asList(
                new BusinessInfo("Tea house", "", "", "", "", "", false, false, false, false, new String[]{"tea", "cake", "wifi"}),
                new BusinessInfo("Bakery", "", "", "", "", "", false, false, false, false, new String[]{"bread"})));
        RecyclerView.ViewHolder shop = business.createViewHolder(parent, 0);
        business.bindViewHolder(shop, 0);
        business.bindViewHolder(shop, 1);
        assertEquals("bread", ((TextView) shop.itemView.findViewById(R.id.tv_special1)).getText().toString());
        assertEquals(View.GONE, shop.itemView.findViewById(R.id.tv_special2).getVisibility());
        assertEquals(View.GONE, shop.itemView.findViewById(R.id.tv_special3).getVisibility());

        RecyclerView.Adapter jobs = new JobApplyHuntingAdapter(home);
        List<String> opened = new ArrayList<>();
        ((JobApplyHuntingAdapter) jobs).setOnClickJobApplyHuntingListener(opened::add);
        // Gson fills the company from JSON, so no constructor for it is needed here.
        CompanyInfoResp company = new Gson().fromJson("{\"company\":\"Acme\",\"temptations\":[\"bonus\"]}", CompanyInfoResp.class);
        ((JobApplyHuntingAdapter) jobs).refresh(Arrays.asList(
                new JobApplyHunting(company, "Cook", "5k", "杭州", "1", "", "", "", false, false, "http://127.0.0.1/job/1"),
                new JobApplyHunting(null, "Driver", "6k", "杭州", "2", "", "", "", false, false, "http://127.0.0.1/job/2")));
        RecyclerView.ViewHolder job = jobs.createViewHolder(parent, 0);
        jobs.bindViewHolder(job, 0);
        jobs.bindViewHolder(job, 1);
        assertEquals("Driver", ((TextView) job.itemView.findViewById(R.id.tv_job_position)).getText().toString());
        assertEquals("", ((TextView) job.itemView.findViewById(R.id.tv_company_name)).getText().toString());
        job.itemView.performClick();
        assertEquals(Collections.singletonList("http://127.0.0.1/job/2"), opened);
    }

    @Test
    public void aBannerOrFunctionGridThatAShortListHidShowsAgainWithALongerOne() {
        View root = shown(open("A")).getView();
        AutoBannerLayout banner = root.findViewById(R.id.layout_adv);
        FuncModuleLayout functions = root.findViewById(R.id.layout_func);
        ViewPager pages = root.findViewById(R.id.pager_banner);
        // The pager holds the adverts plus two loop pages, so a count above 2 means at least one
        // advert arrived.
        SiteRule.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 2 && functions.getVisibility() == View.VISIBLE);

        // An empty list hides the banner; one advert shows it without the tab indicator; two show
        // the indicator.
        banner.refreshBannerWithFresh(new ArrayList<>());
        assertEquals(View.GONE, banner.getVisibility());
        banner.refreshBannerWithFresh(Collections.singletonList(new AdvResp("http://127.0.0.1:9/1.png", "http://127.0.0.1:9/1")));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, banner.findViewById(R.id.banner_tabLayout).getVisibility());
        banner.refreshBannerWithFresh(Arrays.asList(new AdvResp("http://127.0.0.1:9/1.png", "http://127.0.0.1:9/1"),
                new AdvResp("http://127.0.0.1:9/2.png", "http://127.0.0.1:9/2")));
        assertEquals(View.VISIBLE, banner.findViewById(R.id.banner_tabLayout).getVisibility());

        // One function hides the grid, five show it without tabs, and twelve show the tab
        // indicator as well.
        functions.refreshFuncInfosWithFresh(functions(1));
        assertEquals(View.GONE, functions.getVisibility());
        functions.refreshFuncInfosWithFresh(functions(5));
        assertEquals(View.VISIBLE, functions.getVisibility());
        assertEquals(View.GONE, functions.findViewById(R.id.func_tabLayout).getVisibility());
        functions.refreshFuncInfosWithFresh(functions(12));
        assertEquals(View.VISIBLE, functions.findViewById(R.id.func_tabLayout).getVisibility());
    }

    /**
     * Builds count functions with distinct names and links, f0 up to f(count-1).
     */
    private static List<FuncResp> functions(int count) {
        List<FuncResp> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new FuncResp("f" + i, "http://127.0.0.1:9/f.png", "http://127.0.0.1:9/f" + i));
        }
        return list;
    }

    @Test
    public void theBannerAndFunctionsAreKeptForTheNextStartAndTheBannerCycles() {
        HomeActivity home = open("A");
        View root = shown(home).getView();
        ViewPager banner = root.findViewById(R.id.pager_banner);
        SiteRule.await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 2);
        // Two pages are the loop pages, so the rest are adverts, and each is expected to be stored
        // in Realm.
        int adverts = banner.getAdapter().getCount() - 2;
        assertEquals(adverts, RealmUtils.getInstance().where(HomeAdv.class).findAll().size());
        assertTrue(RealmUtils.getInstance().where(HomeFunc.class).findAll().size() > 0);

        int first = banner.getCurrentItem();
        // Advancing the main looper 2.1 seconds should turn the banner one page. With 3 adverts
        // the pages are 0 to 4. From page 1 the formula gives (1 % 4) + 1 = 2. From the trailing
        // loop page 4 it gives 0 + 1 = 1, the first advert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals((first % (adverts + 1)) + 1, banner.getCurrentItem());
        // The page the pager let go is gone from it: the current page and one on each side stay.
        assertEquals(3, banner.getChildCount());
    }

    @Test
    public void theKeptBannerShowsWhenTheServerIsOutOfReachAndTheFreshListReplacesIt() {
        // One advert is stored and the base address points where the test expects no answer, so
        // the banner can only come from the store.
        RealmUtils.getInstance().executeTransaction(store -> store.copyToRealm(new HomeAdv("http://127.0.0.1:9/old.png", "http://127.0.0.1:9/old")));
        HNInitial.getSingleton().setBaseIP("127.0.0.1:9/");
        ViewPager kept = shown(open("A")).getView().findViewById(R.id.pager_banner);
        SiteRule.await(() -> kept.getAdapter() != null && kept.getAdapter().getCount() > 0);
        // The one kept advert, between the banner's two loop pages.
        assertEquals(3, kept.getAdapter().getCount());
        // The first home is destroyed before the address is restored, so the second open starts
        // afresh.
        controller.pause().stop().destroy();

        HNInitial.getSingleton().setBaseIP(site.server.getHost());
        ViewPager banner = shown(open("A")).getView().findViewById(R.id.pager_banner);
        SiteRule.await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 2);
        // The stored count matches the new adverts, and every stored link starts with the server's
        // address, so the old advert was replaced, not kept beside them.
        assertEquals(banner.getAdapter().getCount() - 2, RealmUtils.getInstance().where(HomeAdv.class).findAll().size());
        for (HomeAdv advert : RealmUtils.getInstance().where(HomeAdv.class).findAll()) {
            assertTrue(advert.getAdvUrl().startsWith(site.server.getBaseUrl()));
        }
    }

    @Test
    public void theFlashSaleCountdownTicksEachSecond() {
        HomeActivity home = open("B");
        View root = shown(home).getView();
        HomeNestedScrollView scroll = root.findViewById(R.id.nested_scrollview);
        View sales = root.findViewById(R.id.layout_flash_sales);
        SiteRule.await(() -> sales.getHeight() > 0);
        scroll.scrollTo(0, sales.getTop());
        TextView hour = sales.findViewById(R.id.tv_hour);
        TextView minute = sales.findViewById(R.id.tv_minute);
        TextView second = sales.findViewById(R.id.tv_second);
        SiteRule.await(() -> second.getText().length() > 0);
        // Converts the shown time to seconds, e.g. 01:02:03 gives 3723; one second of looper time
        // should lower it by exactly one.
        int before = Integer.parseInt(hour.getText().toString()) * 3600
                + Integer.parseInt(minute.getText().toString()) * 60 + Integer.parseInt(second.getText().toString());
        assertTrue(before > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int after = Integer.parseInt(hour.getText().toString()) * 3600
                + Integer.parseInt(minute.getText().toString()) * 60 + Integer.parseInt(second.getText().toString());
        assertEquals(before - 1, after);

        // Two quick city changes fetch the sale time twice; still one countdown runs.
        EventBus.getDefault().post(new EventOnSelectCity(city("2", "nb", "宁波"), false));
        EventBus.getDefault().post(new EventOnSelectCity(city("1", "hz", "杭州"), false));
        // Polls until 1.5 s of wall-clock time have passed, giving both fetches time to answer
        // before the time is read.
        long answered = System.currentTimeMillis() + 1500;
        SiteRule.await(() -> System.currentTimeMillis() > answered);
        int start = Integer.parseInt(hour.getText().toString()) * 3600
                + Integer.parseInt(minute.getText().toString()) * 60 + Integer.parseInt(second.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int next = Integer.parseInt(hour.getText().toString()) * 3600
                + Integer.parseInt(minute.getText().toString()) * 60 + Integer.parseInt(second.getText().toString());
        assertEquals(start - 1, next);
    }

    /**
     * Builds a city answer with only the id, domain and name that the city event needs.
     */
    private static SiteCityResp city(String id, String domain, String name) {
        SiteCityResp city = new SiteCityResp();
        city.setCityId(id);
        city.setDomain(domain);
        city.setChineseName(name);
        return city;
    }

    @Test
    public void bottomTabsFromTheServerSwitchBetweenTheHomeAndPagesKeepingEach() {
        HomeActivity home = open("A");
        LinearLayout tabs = home.findViewById(R.id.layout_bottom_tabs);
        // The tabs come from the server, so the test waits until all three are added.
        SiteRule.await(() -> tabs.getChildCount() == 3);
        Fragment homeFragment = shown(home);
        assertTrue(homeFragment instanceof HomeAFragment);

        tabs.getChildAt(1).performClick();
        Fragment forum = shown(home);
        assertTrue(forum instanceof PageLoadFragment);
        View web = forum.getView().findViewById(R.id.webView);
        assertNotNull(web);
        assertTrue(tabs.getChildAt(1).isSelected());

        tabs.getChildAt(0).performClick();
        // Returning to a tab shows the same fragment instance, so each tab's page is kept rather
        // than rebuilt.
        assertSame(homeFragment, shown(home));
        tabs.getChildAt(1).performClick();
        assertSame(forum, shown(home));
        int tabFragments = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeAFragment || fragment instanceof PageLoadFragment) tabFragments++;
        }
        // Two tab fragments in all: switching back and forth added no copies.
        assertEquals(2, tabFragments);
    }
}
