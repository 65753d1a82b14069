/*
 * Runs a one-shot start-up fetch on an IntentService worker thread. startInit sends an intent with
 * the init action, and onHandleIntent checks that action and asks the server client for the bottom
 * navigation list. The success callback passes the list to keepBottomNavs, which rewrites the
 * stored HomeBottomNav rows. A failure is only logged, so tabs stored by an earlier run stay as
 * they were.
 */
package com.dornetro.portal;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.realm.HomeBottomNav;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;

import java.util.List;

/**
 * Fetches at start what the home screen needs before it shows, the bottom tabs, and keeps them
 * in Realm (HomeBottomNav), where the home screen reads them.
 */
public class InitService extends IntentService {

    private static final String ACTION_INIT = "com.dornetro.portal.action.INIT";

    public InitService() {
        super("InitService");
    }

    public static void startInit(Context context) {
        Intent intent = new Intent(context, InitService.class);
        intent.setAction(ACTION_INIT);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any other intent is ignored, and so is a null one.
        if (intent == null || !ACTION_INIT.equals(intent.getAction())) return;
        new HNClientFactory().getAllBottomNavigationInfoList(new HNCallback<List<BottomNavigationResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i("InitService, bottom navigation failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(List<BottomNavigationResp> navList) {
                keepBottomNavs(navList);
            }
        });
    }

    /**
     * Replaces the kept bottom tabs with these.
     */
    public static void keepBottomNavs(List<BottomNavigationResp> navList) {
        // Delete and insert run in one Realm transaction, so readers never see the table emptied
        // without the new rows. An empty list leaves no tabs, and rows go in list order.
        RealmUtils.getInstance().executeTransaction(realm -> {
            realm.delete(HomeBottomNav.class);
            for (BottomNavigationResp nav : navList) {
                realm.copyToRealm(new HomeBottomNav(nav.getName(), nav.getUnselectedImageUrl(),
                        nav.getSelectedImageUrl(), nav.getPageUrl()));
            }
        });
    }
}
