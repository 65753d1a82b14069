package com.dornetro.portal;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.HNInitial;
import cn.calsaza.business.API;
import cn.calsaza.function.util.AppUtils;
import cn.calsaza.function.util.CommonUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import site.SiteServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a device would (README: "Start"): the stand-in site server
 * starts and the app is pointed at it, the device is placed in Hangzhou (the Baidu location
 * stand-in's position), the manifest's launcher activity starts in the
 * application, and the main looper runs; the launcher starts the activities and services the app
 * asks for, as the system does, until the home screen shows. It prints each screen it passed and
 * the text the home shows, and writes target/launcher/home.png. With -Dlaunch.firstRun=true the
 * app runs for the first time, which stops at the guide pages that wait for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Wall-clock limit for reaching the stop screen.
     */
    private static final long RUN_LIMIT_MS = 30_000;
    /**
     * The stop screen must stay this long with no new activity started before the run ends.
     */
    private static final long SETTLE_MS = 3_000;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SiteServer server = SiteServer.start();
        // The app is pointed at the server before anything starts, so its first requests go there.
        HNInitial.getSingleton().setBaseIP(server.getHost());
        API.getInstance().setHttp(true);
        API.getInstance().setMapsBaseUrl(server.getBaseUrl());
        // The device's position: West Lake, Hangzhou.
        LocationClient.setRunLocation(new BDLocation(30.2467, 120.1485, "浙江省杭州市西湖区", "浙江省", "杭州市", "西湖区"));
        // Reads a system property; false when it is absent.
        boolean firstRun = Boolean.getBoolean("launch.firstRun");
        if (!firstRun) {
            // A device on which this version of the app has run before.
            AppUtils.updateLastVersion(app, CommonUtil.getVersionName(app));
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // The first launcher activity found is used, and get(0) throws if there is none. The
        // explicit class lets start() read the component.
        launch.setClassName(app, found.get(0).activityInfo.name);

        List<String> passed = new ArrayList<>();
        Activity current = start(launch, passed);
        String stopAt = firstRun ? "WelcomeActivity" : "HomeActivity";
        long end = System.currentTimeMillis() + RUN_LIMIT_MS;
        long settledAt = 0;
        while (System.currentTimeMillis() < end) {
            // Services the app queued are run before the looper idles.
            runStartedServices(app);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(current).getNextStartedActivity();
            // Activities started from the application context are queued on the application, not
            // on the activity.
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            // An intent without a component is taken off the queue and ignored.
            if (next != null && next.getComponent() != null) {
                current = start(next, passed);
                settledAt = 0;
            } else if (current.getClass().getSimpleName().equals(stopAt)) {
                // The deadline is set on the first pass at the stop screen and cleared by any new
                // start. Reaching it at t ends the run on the first pass after t + 3000 ms.
                if (settledAt == 0) settledAt = System.currentTimeMillis() + SETTLE_MS;
                if (System.currentTimeMillis() > settledAt) break;
            }
            Thread.sleep(20);
        }
        // The server stops before the screenshot, which only draws views already built.
        server.stop();

        System.out.println("Screens: " + String.join(" -> ", passed));
        View root = current.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectText(root, texts);
        System.out.println("Text on " + current.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        File out = new File("target/launcher/" + (firstRun ? "welcome" : "home") + ".png");
        out.getParentFile().mkdirs();
        // NATIVE graphics mode makes the drawing real pixels. A zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        // Thrown only after printing and the screenshot, so a wrong screen can still be inspected.
        if (!current.getClass().getSimpleName().equals(stopAt)) {
            throw new AssertionError("did not reach " + stopAt + ", stopped at " + current.getClass().getSimpleName());
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent, List<String> passed) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        passed.add(type.getSimpleName());
        // setup() takes the activity through create, start and resume, so it draws like a
        // foreground screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The system runs the services the app starts. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices(Application app) throws ClassNotFoundException {
        Intent intent;
        // Drains the queue, including services started by services run in this loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (android.app.IntentService.class.isAssignableFrom(type)) {
                // handleIntent runs the IntentService work on this thread; other services get
                // startCommand with flags 0 and startId 1.
                Robolectric.buildIntentService((Class<? extends android.app.IntentService>) type, intent).create().handleIntent();
            } else {
                Robolectric.buildService((Class<? extends Service>) type, intent).create().startCommand(0, 1);
            }
        }
    }

    private static void collectText(View view, List<String> texts) {
        // Invisible and gone views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
