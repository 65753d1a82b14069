/*
 * Opens LoadActivity the way other screens do. LoadActivity.open is called on a plain caller, and
 * the intent it starts builds the activity, against the local site server and a per-test Realm.
 * Tests then call the web view's chrome and view clients directly, and dispatch touches, to check
 * progress, title, pull-to-refresh, link routing, the offline error page, tel and sms intents and
 * the album file chooser. A shadow makes getTitle return a value the test sets.
 */
package com.dornetro.portal.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calsaza.uiplatform.webview.BridgeWebView;

import com.dornetro.portal.R;
import com.dornetro.portal.RealmRule;
import com.dornetro.portal.SiteRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadActivityTest.ShadowTitledWebView.class)
public class LoadActivityTest {

    /** The web engine's title for the loaded page, which Robolectric's web view leaves as its url. */
    @Implements(android.webkit.WebView.class)
    public static class ShadowTitledWebView extends ShadowWebView {
        /**
         * Static so a test can change it between onPageFinished calls. It is set before each call
         * that reads the title.
         */
        static String pageTitle;

        @Implementation
        @Override
        protected String getTitle() {
            return pageTitle;
        }
    }

    @Rule
    public final SiteRule site = new SiteRule();
    @Rule
    public final RealmRule realm = new RealmRule();

    private LoadActivity page;
    private android.webkit.WebView engine;

    /**
     * The article every test loads, rebuilt on each call from the running server's base url.
     */
    private String pageUrl() {
        return site.server.getBaseUrl() + "article/4.html";
    }

    private LoadActivity open(String url) {
        // A started caller gives open() a context whose next started intent can be captured and
        // replayed into a real LoadActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoadActivity.open(caller, url);
        ActivityController<LoadActivity> controller =
                Robolectric.buildActivity(LoadActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        page = controller.get();
        // BridgeWebView wraps the platform WebView. The tests drive the wrapped view and its
        // Robolectric shadow.
        engine = (android.webkit.WebView) ((BridgeWebView) page.findViewById(R.id.bwv_content)).getView();
        return page;
    }

    /**
     * Presses near the top, moves 30 px, then moves to y=600 and lifts, all within 60 ms: a long
     * downward drag. On the refresh layout this counts as a pull, and on the web view it counts as
     * a scroll.
     */
    private static void pullDown(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void aPageShowsWithItsTitleAndProgressAndPullingDownReloadsIt() {
        open(pageUrl());
        ShadowWebView web = shadowOf(engine);
        assertEquals(pageUrl(), web.getLastLoadedUrl());

        ProgressBar progress = page.findViewById(R.id.progress_load);
        // At 40 the bar is shown with that progress, and at 100 it is set to GONE.
        web.getWebChromeClient().onProgressChanged(engine, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        web.getWebChromeClient().onProgressChanged(engine, 100);
        assertEquals(View.GONE, progress.getVisibility());

        ShadowTitledWebView.pageTitle = "Ten new cafes this month";
        web.getWebViewClient().onPageFinished(engine, pageUrl());
        assertEquals("Ten new cafes this month", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // A page without a title of its own shows none rather than its address.
        ShadowTitledWebView.pageTitle = pageUrl();
        web.getWebViewClient().onPageFinished(engine, pageUrl());
        assertEquals("", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        pullDown(page.findViewById(R.id.refreshLayout));
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void anAddressTheUserTapsOpensInANewScreenAndOneAfterAScrollOrForThisPageLoadsHere() {
        open(pageUrl());
        ShadowWebView web = shadowOf(engine);
        String article = site.server.getBaseUrl() + "article/77.html";

        // A drag on the web view makes the next plain link load in place, so
        // shouldOverrideUrlLoading returns false.
        pullDown(engine);
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(engine, article));
        // With currentPageOpen=1 the address loads in this page without that parameter: the last
        // loaded url is the bare article and no screen starts.
        web.getWebViewClient().shouldOverrideUrlLoading(engine, article + "?currentPageOpen=1");
        assertEquals(article, web.getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());

        // A 50 ms press and release with no movement counts as the user's tap. The same link now
        // returns true and starts a new LoadActivity with the url under the "extra url" key.
        long now = SystemClock.uptimeMillis();
        engine.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        engine.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(engine, article));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(article, next.getStringExtra("extra url"));
    }

    @Test
    public void withoutANetworkTheErrorPageShowsAndRetryLoadsThePageAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadowConnectivity = shadowOf(connectivity);
        // Keeps the current network and its info before clearing all networks, so the same network
        // can be added back for the retry.
        Network network = connectivity.getAllNetworks()[0];
        NetworkInfo info = connectivity.getNetworkInfo(network);
        shadowConnectivity.clearAllNetworks();

        open(pageUrl());
        View error = page.findViewById(R.id.iv_network_error);
        View web = page.findViewById(R.id.bwv_content);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());

        shadowConnectivity.addNetwork(network, info);
        // Loads a blank page first, so the last loaded url is the article again only if the retry
        // click reloads it.
        engine.loadUrl("about:blank");
        error.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(pageUrl(), shadowOf(engine).getLastLoadedUrl());
        shadowOf(engine).getWebViewClient().onPageFinished(engine, pageUrl());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void telAndSmsLinksStartTheirIntentsInsteadOfLoading() {
        open(pageUrl());
        ShadowWebView web = shadowOf(engine);
        // Both links are consumed and turned into intents. tel keeps its uri with ACTION_DIAL,
        // while sms becomes an smsto: uri with ACTION_SENDTO.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(engine, "tel:0571120"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571120", dial.getDataString());

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(engine, "sms:13800000001"));
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000001", sms.getDataString());
    }

    @Test
    public void theFileChooserReturnsThePictureChosenFromTheAlbumToThePage() {
        open(pageUrl());
        List<Uri[]> chosen = new ArrayList<>();
        // The chosen uris are collected through the callback. The dialog fragment is looked up by
        // tag only after the main looper has been idled.
        shadowOf(engine).getWebChromeClient().onShowFileChooser(engine, chosen::add, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) page.getFragmentManager().findFragmentByTag("ChooseAlbumDialogFragment");
        chooser.getDialog().findViewById(R.id.layout_choose_album).performClick();

        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Returning RESULT_OK with one content uri gives the page exactly one array, whose first
        // element is that uri.
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(1, chosen.size());
        assertEquals(picture, chosen.get(0)[0]);
    }
}
