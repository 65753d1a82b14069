/*
 * Robolectric tests of the start flow: the splash, the guide pages on a first run, the advert
 * countdown on later runs, retrying while the site is unreachable, and tapping the advert. Before
 * each test the Baidu location client is given a fixed position and a city is stored. A later run
 * is set up by storing the current version name as the last version through AppUtils. Without that
 * the splash goes to the guide pages. awaitStarted polls until an activity was started, and
 * swipeLeft drags left across a view.
 */
package com.dornetro.portal.ui.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.HNInitial;
import cn.calsaza.function.util.AppUtils;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.SiteCityUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dornetro.portal.R;
import com.dornetro.portal.RealmRule;
import com.dornetro.portal.SiteRule;
import com.dornetro.portal.ui.LoadActivity;
import com.dornetro.portal.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final SiteRule site = new SiteRule();
    @Rule
    public final RealmRule realm = new RealmRule();

    /**
     * The application that the settings are stored through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        LocationClient.setRunLocation(new BDLocation(30.2467, 120.1485, "浙江省杭州市西湖区", "浙江省", "杭州市", "西湖区"));
        // The city an earlier run kept, so that the home does not ask for one.
        SiteCityUtils.updateAppCityName(app, "杭州");
        SiteCityUtils.updateAppCityId(app, "1");
        SiteCityUtils.updateAppCityDomain(app, "hz");
    }

    private static Intent awaitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it found, since getNextStartedActivity removes
        // it from the queue.
        SiteRule.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void swipeLeft(View view) {
        long now = SystemClock.uptimeMillis();
        // A down at x 300 and a move 50 ms later at x 100 on the same row make a 200-pixel
        // leftward drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
    }

    @Test
    public void aFirstRunGoesFromTheSplashThroughTheGuidePagesToHome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent welcome = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // The splash finishes once it has started the guide.
        assertTrue(splash.isFinishing());

        WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // Waits until both guide pages have been built.
        SiteRule.await(() -> guide.mGuideViewList.size() == 2);
        // Sliding on the first page only turns the page.
        swipeLeft(guide.mGuideViewList.get(0).findViewById(R.id.iv_guide));
        assertNull(shadowOf(guide).getNextStartedActivity());

        // The same swipe on the last page goes home and finishes the guide.
        swipeLeft(guide.mGuideViewList.get(1).findViewById(R.id.iv_guide));
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aLaterRunCountsTheAdvertDownAndGoesHome() {
        // Storing the current version as the last one makes the splash treat this as a later run.
        AppUtils.updateLastVersion(app, CommonUtil.getVersionName(app));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView countdown = splash.findViewById(R.id.tv_adv_duration);
        SiteRule.await(() -> countdown.getVisibility() == View.VISIBLE);
        // The countdown starts at 3; once home is started it is hidden and the splash finishes.
        assertEquals("3", countdown.getText().toString());

        Intent home = awaitStarted(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(View.GONE, countdown.getVisibility());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aLaterRunWithNoKeptConfigAsksTheSiteAgainUntilItAnswers() {
        AppUtils.updateLastVersion(app, CommonUtil.getVersionName(app));
        // The base address points where the site cannot answer.
        HNInitial.getSingleton().setBaseIP("127.0.0.1:9/");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long failed = System.currentTimeMillis() + 2500;
        // After 2.5 s of wall-clock time nothing has started, so the splash does not go on without
        // the config.
        SiteRule.await(() -> System.currentTimeMillis() > failed);
        assertNull(shadowOf(splash).getNextStartedActivity());

        HNInitial.getSingleton().setBaseIP(site.server.getHost());
        // With the address restored, two seconds of main looper time let the next try run and
        // reach home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
    }

    @Test
    public void tappingTheAdvertOpensItsLinkFromHome() {
        AppUtils.updateLastVersion(app, CommonUtil.getVersionName(app));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash image accepts clicks before tapping it.
        SiteRule.await(() -> splash.findViewById(R.id.iv_splash).isEnabled());
        splash.findViewById(R.id.iv_splash).performClick();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // The home opens the advert's page at once, so the tapped link reached it through the home
        // intent.
        Activity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent page = shadowOf(homeActivity).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(site.server.getBaseUrl() + "ad.html", page.getStringExtra("extra url"));
    }
}
