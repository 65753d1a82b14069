/*
 * Shows the server-supplied guide images after a first run or a version change, then moves on to
 * the home screen. It fetches the app config, saves it and applies its index URL and login info,
 * starts a location lookup, and builds one page per Android guide image URL. Reaching the last
 * page opens the home screen; the skip button, hidden until the config fetch fails or the location
 * lookup finishes, opens it at any time.
 */
package com.dornetro.portal.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.business.API;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.uiplatform.viewpagerindicator.CirclePageIndicator;

import com.dornetro.portal.R;
import com.dornetro.portal.base.BaseActivity;
import com.dornetro.portal.common.helper.LocationHelper;
import com.dornetro.portal.model.SiteCity;
import com.dornetro.portal.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次安装或更新APP后显示此界面，获取服务器端引导图并展示
 */
public class WelcomeActivity extends BaseActivity {

    final String TAG = WelcomeActivity.class.getSimpleName();

    TextView mSkipGuideTV;
    GuidePagerAdapter mGuidePagerAdapter;
    final List<View> mGuideViewList = new ArrayList<>();
    private TextView mInitHintTV;

    /**
     * A null activity is ignored rather than starting anything.
     */
    public static void open(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, WelcomeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSwipeBackLayout().setEnableGesture(false);

        setContentView(R.layout.activity_welcome);

        initView();

        initData();
    }

    private void initView() {
        ViewPager guidePager = getView(R.id.pager_guide);
        mGuidePagerAdapter = new GuidePagerAdapter();
        guidePager.setAdapter(mGuidePagerAdapter);
        CirclePageIndicator circlePageIndicator = getView(R.id.cpi_guide);
        circlePageIndicator.setViewPager(guidePager);
        // The indicator dot radius is 5 dp, converted to pixels for this device.
        circlePageIndicator.setRadius(DensityUtil.dip2px(getApplicationContext(), 5));

        mSkipGuideTV = getView(R.id.tv_skip_guide);
        // Hidden until the config request fails or returns nothing, or the location lookup
        // finishes, so the user cannot normally leave before the config is known.
        mSkipGuideTV.setVisibility(View.GONE);
        // The lambda reads mInitHintTV only when tapped, after initView has assigned it below;
        // without a config the home skin falls back to "skin1".
        mSkipGuideTV.setOnClickListener(view -> {
            mInitHintTV.setVisibility(View.VISIBLE);
            HomeActivity.open(this, "", appConfig == null ? "skin1" : appConfig.getHomeSkin());
            finish();
        });

        mInitHintTV = getView(R.id.tv_init_hint);
    }

    @Override
    protected void initData() {
        new HNClientFactory().getAppConfigInfo(new HNCallback<AppConfigModel, HNError>() {
            @Override
            public void onFail(HNError error) {
                // On failure the skip button is the only way forward, since no guide pages get
                // built.
                mSkipGuideTV.setVisibility(View.VISIBLE);
                Logger.i(TAG + ", getAppConfigInfo failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(AppConfigModel data) {
                if (data == null)
                    mSkipGuideTV.setVisibility(View.VISIBLE);
                else {
                    LocationHelper locationHelper = new LocationHelper(getApplicationContext());
                    // Both outcomes of the lookup show the skip button, so it appears once
                    // location settles whether or not it succeeded.
                    locationHelper.startLocate(data.getCurrentMapType(), new HNCallback<SiteCity, HNError>() {
                        @Override
                        public void onFail(HNError error) {
                            mSkipGuideTV.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(SiteCity data) {
                            mSkipGuideTV.setVisibility(View.VISIBLE);
                        }
                    });

                    // The saved config is what SplashActivity's two-second cache check reads on
                    // later launches.
                    AccountUtils.updateAppConfigs(getApplicationContext(), data);
                    updateConfig(data);

                    // 更新引导图
                    AppConfigModel.Guide guide = data.getGuide();
                    // Without guide images the pager stays empty and the user leaves through the
                    // skip button.
                    if (guide == null || guide.getAndroid() == null || guide.getAndroid().isEmpty()) {
                        // 不展示引导图
                        return;
                    }

                    // The loop works on this copy of the URL list, and each page gets its
                    // zero-based index.
                    List<String> guideAndroid = new ArrayList<>(guide.getAndroid());

                    // 引导图
                    for (int i = 0, size = guideAndroid.size(); i < size; i++) {
                        String url = guideAndroid.get(i);
                        GuidePresenter presenter = new GuidePresenter(
                                WelcomeActivity.this.getApplicationContext(),
                                url,
                                i
                        );
                        // The listener compares against the last index, size - 1; with three
                        // images only position 2 opens the home screen.
                        presenter.setOnSlideListener(position -> {
                            // 当滑动到最后一页，切换到首页
                            if (position == size - 1) {
                                // 跳转到首页
                                HomeActivity.open(WelcomeActivity.this, "", data.getHomeSkin());
                                finish();
                            }
                        });
                        View guideView = presenter.getView(null);
                        mGuideViewList.add(guideView);
                    }

                    // The adapter receives the filled list only after every page has been built.
                    mGuidePagerAdapter.refresh(mGuideViewList);
                }
            }
        });
    }

    /**
     * Applies the same scheme and home settings as SplashActivity.updateUI: an index URL beginning
     * with "https" gives setHttp(false), otherwise setHttp(true).
     */
    final void updateConfig(AppConfigModel data) {
        appConfig = data;

        if (appConfig.getAndroidIndex().startsWith("https"))
            API.getInstance().setHttp(false);
        else
            API.getInstance().setHttp(true);

        // 首页url
        appInfo.platformUrl = appConfig.getAndroidIndex();
        // 配置登录信息
        appInfo.loginInfo = appConfig.getLoginConnect();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void registerStores() {

    }
}
