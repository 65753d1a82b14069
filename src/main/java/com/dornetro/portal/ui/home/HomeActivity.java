/*
 * Builds the bottom tab bar from the navigation entries stored in Realm, then fetches the list
 * from the server and rebuilds only when a name or page url differs. Each tab owns one
 * HNHomeFragment holder in mTabFragments, matched by index to mNavs. selectTab creates a tab's
 * fragment on the first visit and later only hides and shows it, so its state lasts until the next
 * rebuild. EventOnLoadHome switches back to the home tab, and an ad link or url in the starting or
 * a later intent opens LoadActivity on top.
 */
package com.dornetro.portal.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.store.AliPayStore;
import cn.calsaza.business.store.AppStore;
import cn.calsaza.business.store.QQStore;
import cn.calsaza.business.store.UMengStore;
import cn.calsaza.business.store.WeChatStore;
import cn.calsaza.business.store.WeiboStore;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnLoadHome;
import cn.calsaza.nativeui.realm.HomeBottomNav;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;

import com.dornetro.portal.InitService;
import com.dornetro.portal.R;
import com.dornetro.portal.base.BaseActivity;
import com.dornetro.portal.ui.LoadActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the bottom tabs the site names (kept in Realm as HomeBottomNav, refreshed from
 * the server), the skin A or B home for the tab of the site's index and a page for every other
 * tab. Each tab's fragment is made once and kept while the screen lives. A url given to open, or
 * an advert's link, opens in LoadActivity over the home.
 */
public class HomeActivity extends BaseActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();
    private static final String EXTRA_URL = "com.dornetro.portal.ui.home.HomeActivity.url";
    private static final String EXTRA_HOME_SKIN = "com.dornetro.portal.ui.home.HomeActivity.homeSkin";
    private static final String EXTRA_AD_LINK = "com.dornetro.portal.ui.home.HomeActivity.adLink";

    /**
     * Index i of both lists is the same tab; with no navs, mTabFragments still holds one entry for
     * the lone home.
     */
    private final List<HomeBottomNav> mNavs = new ArrayList<>();
    private final List<HNHomeFragment> mTabFragments = new ArrayList<>();
    private LinearLayout mTabLayout;
    /**
     * Read once in onCreate; a later intent does not change it.
     */
    private String mHomeSkin;
    /**
     * -1 means nothing is shown, so the next selectTab never returns early as a repeat.
     */
    private int mCurrentTab = -1;

    public static void open(Activity activity, String url, String homeSkin) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_HOME_SKIN, homeSkin);
        // With both flags a running HomeActivity is brought forward, the activities above it are
        // cleared, and it receives the intent in onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void openAd(Activity activity, String link) {
        AppConfigModel config = AccountUtils.getAppConfigs(activity);
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(EXTRA_AD_LINK, link);
        // Without stored config the extra is empty, and isSkinB later falls back to the config
        // itself.
        intent.putExtra(EXTRA_HOME_SKIN, config == null ? "" : config.getHomeSkin());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void registerStores() {
        registerStore("store_app_config", new AppStore());
        registerStore("store_qq", new QQStore());
        registerStore("store_wechat", new WeChatStore());
        registerStore("store_weibo", new WeiboStore());
        registerStore("store_umeng", new UMengStore());
        registerStore("store_alipay", new AliPayStore());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSwipeBackLayout().setEnableGesture(false);
        EventBus.getDefault().register(this);
        registerStores();
        mTabLayout = getView(R.id.layout_bottom_tabs);
        mHomeSkin = getIntent().getStringExtra(EXTRA_HOME_SKIN);
        // Stored tabs show at once, before the server answers; refreshTabs may then rebuild them.
        showTabs(RealmUtils.getInstance().where(HomeBottomNav.class).findAll());
        refreshTabs();
        openGivenPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openGivenPage(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void openGivenPage(Intent intent) {
        String adLink = intent.getStringExtra(EXTRA_AD_LINK);
        String url = intent.getStringExtra(EXTRA_URL);
        // The ad link takes precedence; with neither extra nothing opens and the current tab
        // stays.
        if (!TextUtils.isEmpty(adLink)) {
            LoadActivity.openAd(this, adLink);
        } else if (!TextUtils.isEmpty(url)) {
            LoadActivity.open(this, url);
        }
    }

    /** The tabs from the server replace the kept ones. */
    private void refreshTabs() {
        new HNClientFactory().getAllBottomNavigationInfoList(new HNCallback<List<BottomNavigationResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                // On failure only a log line is written and the shown tabs stay.
                Logger.i(TAG + ", bottom navigation failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(List<BottomNavigationResp> navList) {
                // Stored first, so the rebuild below reads the new entries back from Realm.
                InitService.keepBottomNavs(navList);
                if (!sameTabs(navList)) {
                    showTabs(RealmUtils.getInstance().where(HomeBottomNav.class).findAll());
                }
            }
        });
    }

    private boolean sameTabs(List<BottomNavigationResp> navList) {
        // Compared by position on page url and name only: two swapped tabs count as different,
        // while a changed icon alone keeps the old tabs.
        if (navList.size() != mNavs.size()) return false;
        for (int i = 0; i < navList.size(); i++) {
            if (!TextUtils.equals(navList.get(i).getPageUrl(), mNavs.get(i).getPageUrl())
                    || !TextUtils.equals(navList.get(i).getName(), mNavs.get(i).getName())) return false;
        }
        return true;
    }

    private void showTabs(List<HomeBottomNav> navs) {
        // Old fragments are removed and committed at once, before mTabFragments is cleared and
        // drops its references to them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (HNHomeFragment kept : mTabFragments) {
            if (kept.getFragment() != null) transaction.remove(kept.getFragment());
        }
        transaction.commitNowAllowingStateLoss();
        mNavs.clear();
        mNavs.addAll(navs);
        mTabFragments.clear();
        mTabLayout.removeAllViews();
        mCurrentTab = -1;
        // With no tabs at all, the home still shows, alone.
        int count = Math.max(1, mNavs.size());
        // Example: three navs give three holders and three tab views; zero navs give one holder
        // and no view.
        for (int i = 0; i < count; i++) {
            mTabFragments.add(new HNHomeFragment(null, true));
            if (i < mNavs.size()) {
                final int index = i;
                View tab = LayoutInflater.from(this).inflate(R.layout.view_home_tab, mTabLayout, false);
                ((TextView) tab.findViewById(R.id.tv_tab_name)).setText(mNavs.get(i).getName());
                tab.setOnClickListener(v -> selectTab(index));
                mTabLayout.addView(tab);
            }
        }
        // The bar shows only from two tabs up.
        mTabLayout.setVisibility(mNavs.size() > 1 ? View.VISIBLE : View.GONE);
        // mCurrentTab was reset to -1 above, so this selection always goes through.
        selectTab(homeTabIndex());
    }

    /** The tab whose page is the site's index; the first tab when none is. */
    private int homeTabIndex() {
        AppConfigModel config = AccountUtils.getAppConfigs(this);
        String index = config == null ? null : config.getAndroidIndex();
        for (int i = 0; i < mNavs.size(); i++) {
            // Trailing slashes are ignored on both sides, so an index ending in "/" matches the
            // same url without it; a null index never matches, and the first match wins.
            if (index != null && trimSlash(index).equals(trimSlash(mNavs.get(i).getPageUrl()))) return i;
        }
        return 0;
    }

    private static String trimSlash(String url) {
        // "a//" becomes "a"; null becomes the empty string, so the comparison never meets null.
        return url == null ? "" : url.replaceAll("/+$", "");
    }

    private boolean isHomeTab(int index) {
        // With no navs the lone holder at index 0 is the home.
        return mNavs.isEmpty() || index == homeTabIndex();
    }

    private boolean isSkinB() {
        String skin = mHomeSkin;
        if (TextUtils.isEmpty(skin)) {
            AppConfigModel config = AccountUtils.getAppConfigs(this);
            skin = config == null ? "" : config.getHomeSkin();
        }
        // The intent's skin wins when set; "B" or "skin2", in any letter case, picks skin B, and
        // anything else, empty included, picks skin A.
        return "B".equalsIgnoreCase(skin) || "skin2".equalsIgnoreCase(skin);
    }

    private void selectTab(int index) {
        // Re-selecting the shown tab does nothing, and an index past the holders is ignored.
        if (index == mCurrentTab || index >= mTabFragments.size()) return;
        HNHomeFragment entry = mTabFragments.get(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab >= 0 && mTabFragments.get(mCurrentTab).getFragment() != null) {
            transaction.hide(mTabFragments.get(mCurrentTab).getFragment());
        }
        if (entry.getFragment() == null) {
            // The home tab gets the skin's home fragment, and any other tab loads its nav's page
            // url. Hiding the old tab instead of removing it keeps its state.
            Fragment fragment = isHomeTab(index)
                    ? (isSkinB() ? HomeBFragment.newInstance() : HomeAFragment.newInstance())
                    : PageLoadFragment.newInstance(mNavs.get(index).getPageUrl());
            entry.setFragment(fragment);
            transaction.add(R.id.layout_home_content, fragment);
        } else {
            entry.setFirstLoad(false);
            transaction.show(entry.getFragment());
        }
        // Runs synchronously, even after state is saved, so mCurrentTab and the icons below match
        // what shows.
        transaction.commitNowAllowingStateLoss();
        mCurrentTab = index;
        // Only navs have tab views, one each, so mNavs.get(i) stays in range.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View tab = mTabLayout.getChildAt(i);
            HomeBottomNav nav = mNavs.get(i);
            tab.setSelected(i == index);
            GlideUtils.load(this, i == index ? nav.getSelectedImageUrl() : nav.getUnselectedImageUrl(),
                    (ImageView) tab.findViewById(R.id.iv_tab_icon));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadHome(EventOnLoadHome event) {
        // Goes back to the home tab first, then the event's url, if any, opens over it.
        selectTab(homeTabIndex());
        if (!TextUtils.isEmpty(event.getUrl())) {
            LoadActivity.open(this, event.getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called; exit() decides what back does here.
        exit();
    }
}
