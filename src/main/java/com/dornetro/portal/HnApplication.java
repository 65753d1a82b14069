/*
 * Sets up process-wide services once when the app starts: image loading, the HNInitial singleton,
 * Realm's default configuration, push registration, the messaging kit and crash reporting.
 * onCreate runs these in a fixed order. The piece of state that moves between steps is the push
 * token: the app subscribes itself to the default EventBus before initCloudPush, and the push
 * success callback posts an EventOnGetPushToken that lands in onGetPushToken. MultiDex is
 * installed in attachBaseContext, which Android calls before onCreate, so the secondary dex files
 * are loaded before any of this runs.
 */
package com.dornetro.portal;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.calsaza.HNInitial;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.helper.HNMsgKit;
import cn.calsaza.nativeui.live.model.LiveComment;
import cn.calsaza.nativeui.realm.HNAccountModule;
import cn.calsaza.nativeui.realm.HNCookieModule;
import cn.calsaza.nativeui.realm.HNHomeModule;
import cn.calsaza.nativeui.realm.HNSearchModule;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dornetro.portal.common.event.EventOnGetPushToken;
import com.dornetro.portal.common.realm.HNRealmMigration;
import com.tencent.bugly.crashreport.CrashReport;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HnApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        initConfig();
        // The Realm default configuration is in place before InitService.startInit, so anything
        // started there that opens the default Realm gets app.realm and its migration.
        initRealm();
        InitService.startInit(getApplicationContext());
        // The saved push preference becomes the string on or off.
        AppInfoModel.INSTANCE.pushStatus = AccountUtils.getPushStatus(this) ? "on" : "off";
        EventBus.getDefault().register(this);
        initCloudPush();
        initRong();
        initBuglyCrash();
    }

    private void initBuglyCrash() {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads are enabled only in the process whose name equals the package name, or when the
        // name can't be read; a secondary process, whose name adds a suffix after the package
        // name, stays silent.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim drops every char up to U+0020, which includes the NUL bytes that separate
                // and end the entries in cmdline.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // Any failure, even an Error, yields null after printing, and the reader is closed in
            // finally either way.
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    private void initCloudPush() {
        PushServiceFactory.init(getApplicationContext());
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The token sent on is the service's device id, not the response string of the
                // callback.
                EventOnGetPushToken message = new EventOnGetPushToken(pushService.getDeviceId());
                EventBus.getDefault().post(message);
                Logger.i(" cloud init cloudchannel success, deviceId=" + pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // Failure is only logged; no event is posted, so pushToken is left as it was.
                Logger.i(" cloud init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }

        });
    }

    /** Registered before push starts, so that the device id is kept as the push token the page reads. */
    @Subscribe
    public void onGetPushToken(EventOnGetPushToken event) {
        AppInfoModel.INSTANCE.pushToken = event.getPushToken();
    }

    private void initRong() {
        HNMsgKit.init(getApplicationContext(), "YOUR_RONG_APP_KEY");
        HNMsgKit.registerMessageType(LiveComment.class);
    }

    private void initRealm() {
        Realm.init(getApplicationContext());
        Object[] modules={new HNHomeModule(),new HNAccountModule(),new HNCookieModule()
                ,new HNSearchModule()};
        // Raising HNRealmMigration.currentVersion is what makes Realm run the migration on an
        // existing app.realm; the library modules are joined with the app's default module so one
        // schema covers both.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("app.realm").schemaVersion(HNRealmMigration.currentVersion)
                .migration(new HNRealmMigration()).modules(Realm.getDefaultModule(),modules)
                .deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(config);
    }

    private void initConfig() {
        HNInitial initial = HNInitial.getSingleton();
        initial.setGuideDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.guide));
        initial.setLaunchDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.splash));
        initial.setBaseIP("www.portal.example/");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
