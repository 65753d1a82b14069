package com.dornetro.portal.base;

import android.os.Bundle;
import android.view.View;

import cn.calsaza.business.actions.base.Dispatcher;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.nativeui.HNBaseActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * The base of the page and start screens: they close with a swipe from the edge, keep the stores
 * that answer their web pages (registerStores), and share what the app knows of itself (appInfo)
 * and the app config once it is read (appConfig, unset until then).
 */
public abstract class BaseActivity extends HNBaseActivity {
    protected AppInfoModel appInfo = AppInfoModel.INSTANCE;
    protected AppConfigModel appConfig;
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is created here but attached in onPostCreate, after subclasses have set their
        // content in onCreate.
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes registerStore for this screen, so the dispatcher keeps no stores of a
        // destroyed screen.
        Dispatcher.getInstance().unregister(this);
    }

    /** Registers the stores that answer this screen's pages, with registerStore. */
    protected abstract void registerStores();

    protected void registerStore(String name, Store<?> store) {
        Dispatcher.getInstance().register(this, name, store);
    }

    /** Loads the screen's data; a screen that has some overrides it. */
    protected void initData() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        // The cast is unchecked: a wrong T fails with ClassCastException where the result is
        // assigned. An id not in the layout gives null.
        return (T) findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /** Leaves the app: closes this screen and every screen below it. */
    protected void exit() {
        // finishAffinity closes the screens of this task that share its affinity.
        finishAffinity();
    }
}
