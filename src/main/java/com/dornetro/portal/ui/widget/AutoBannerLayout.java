/*
 * Runs a looping, auto-advancing image banner on a ViewPager, with a TabLayout of dots as the page
 * indicator. Pages are laid out as a copy of the last banner, then the N real banners, then a copy
 * of the first, and the page listener snaps silently from a copy to its real twin so swiping never
 * reaches an end. Data arrives through refreshBannerWithFresh, which also stores it in Realm, or
 * through refreshBannerWithCache, which rebuilds from those rows. Both rebuild the pages, the tabs
 * and the dot spacing. autoSlideShow starts a timed task on a handler shared by all instances, and
 * touching the pager pauses that task until a quiet period has passed.
 */
package com.dornetro.portal.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.banner.BannerScroller;
import cn.calsaza.nativeui.realm.HomeAdv;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.resp.AdvResp;

import com.dornetro.portal.R;
import com.dornetro.portal.ui.home.HomeBannerPresenter;
import com.dornetro.portal.ui.home.adapter.BannerPagerAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AutoBannerLayout extends FrameLayout {
    /**
     * Static, so every instance shares one Handler bound to the looper of the thread that loaded
     * the class. Both Runnables below are posted here.
     */
    private static Handler mBannerHandler = new Handler();

    private ViewPager mBannerPager;
    private TabLayout mBannerTabLayout;

    private Context context;
    private BannerPagerAdapter mBannerPagerAdapter;

    /**
     * Milliseconds between automatic page steps. It is also the quiet time after a touch before
     * auto-play resumes.
     */
    private final long DELAY_DURATION = 2000;
    private final int ADV_SCROLL_DURATION = 800;

    /**
     * Number of real banners N. Pager positions run from 0 to N + 1 because of the two copy pages.
     */
    private int mBannerCount;
    /**
     * Starts at 1, the first real page, because position 0 holds the copy of the last banner.
     */
    private int mCurrentPosition = 1;

    /**
     * Set to true by refreshAdvPageData only when there are at least two banners. While it is
     * false, the auto task stops rescheduling itself.
     */
    private boolean mIsSlideShow = false;
    /**
     * True from a touch until the touch check task clears it. While it is true, the auto task
     * returns without rescheduling.
     */
    private boolean mIsUserTouchAdv = false;

    private List<AdvResp> mBannerList = new ArrayList<>();

    private OnClickBannerListener mListener;

    public AutoBannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public AutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View convertView = layoutInflater.inflate(R.layout.layout_auto_banner, this);

        // 广告的滑动实现
        mBannerPager = convertView.findViewById(R.id.pager_banner);
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);
        try {
            // Swaps the pager's private mScroller field for a BannerScroller with an 800 ms
            // duration, so automatic steps slide slowly. If the field cannot be found or set, the
            // stack trace is printed and the default scroller stays in place.
            Field scrollerField = mBannerPager.getClass().getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            BannerScroller scroller = new BannerScroller(getContext());
            scroller.setScrollDuration(ADV_SCROLL_DURATION);
            scrollerField.set(mBannerPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        mBannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Both the idle and dragging states snap from a copy page to its real twin without
                // animation. With N = 3, resting on position 4 (the copy of the first) jumps to 1,
                // and resting on 0 (the copy of the last) jumps to 3. Handling the dragging state
                // as well catches a drag that starts on a copy page.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (mCurrentPosition == mBannerCount + 1) {
                            mBannerPager.setCurrentItem(1, false);
                        } else if (mCurrentPosition == 0) {
                            mBannerPager.setCurrentItem(mBannerCount, false);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        if (mCurrentPosition == mBannerCount + 1) {
                            mBannerPager.setCurrentItem(1, false);
                        } else if (mCurrentPosition == 0) {
                            mBannerPager.setCurrentItem(mBannerCount, false);
                        }
                        break;
                }
            }
        });

        mBannerPager.setOnClickListener(v -> {
            if (mListener != null) {

            }
        });
        // Each touch marks the user as active, cancels any pending check, records the time and
        // schedules a new check after DELAY_DURATION, so only the last touch's check runs.
        // Returning false leaves the event to the ViewPager, so swiping still works.
        mBannerPager.setOnTouchListener((view, motionEvent) -> {
            if (mBannerHandler == null) {
                return false;
            }
            mIsUserTouchAdv = true;
            mBannerHandler.removeCallbacks(mAdvUserTouchCheckTask);
            mBannerIdleTime = System.currentTimeMillis();
            mBannerHandler.postDelayed(mAdvUserTouchCheckTask, DELAY_DURATION);
            return false;
        });

        mBannerTabLayout = convertView.findViewById(R.id.banner_tabLayout);
        mBannerTabLayout.setupWithViewPager(mBannerPager);

    }

    public Handler getBannerHandler() {
        return mBannerHandler;
    }

    /**
     * Must be called after a refresh has set mIsSlideShow. Otherwise the first run returns and
     * nothing is rescheduled.
     */
    public void autoSlideShow() {
        mBannerHandler.postDelayed(mAdvAutoSlideShowTask, DELAY_DURATION);
    }

    private Runnable mAdvAutoSlideShowTask = new Runnable() {
        @Override
        public void run() {
            if (mBannerHandler == null) {
                return;
            }
            if (mIsUserTouchAdv) {
                return;
            }
            if (!mIsSlideShow) {
                return;
            }
            // Advances one position and wraps past N + 1 back to 1. With N = 3, the steps 1→2, 2→3
            // and 3→4 animate, and each is followed by a DELAY_DURATION wait. If the position is
            // still 4 when the task runs, (4 % 4) + 1 = 1 jumps to the real first page without
            // animation and reposts at once, so the next step animates to 2.
            mCurrentPosition = (mCurrentPosition % (mBannerCount + 1)) + 1;
            if (mCurrentPosition == 1) {
                mBannerPager.setCurrentItem(mCurrentPosition, false);
                mBannerHandler.post(this);
            } else {
                mBannerPager.setCurrentItem(mCurrentPosition, true);
                mBannerHandler.postDelayed(this, DELAY_DURATION);
            }
        }
    };

    private long mBannerIdleTime;

    private Runnable mAdvUserTouchCheckTask = new Runnable() {
        @Override
        public void run() {
            if (mBannerHandler == null) {
                return;
            }
            // The check resumes auto-play only if it fires between 0 and just under 1000 ms past
            // DELAY_DURATION since the last touch. For example, a touch at t and a run at t + 2100
            // gives a delta of 100, which clears the flag and restarts the slide task. Otherwise
            // the flag stays set.
            long duration = System.currentTimeMillis() - mBannerIdleTime;
            long delta = duration - DELAY_DURATION;
            if (delta < 1000 && delta >= 0) {
                mIsUserTouchAdv = false;
                mBannerHandler.post(mAdvAutoSlideShowTask);
            }
        }
    };

    /**
     * freshList must be non-null, and an empty list hides the banner. Otherwise the method copies
     * the list, then replaces every stored HomeAdv row with one row per banner inside a single
     * Realm transaction, so refreshBannerWithCache can rebuild the same banner later. After that
     * it rebuilds the pages, the tabs and the dot spacing, in that order.
     */
    public void refreshBannerWithFresh(List<AdvResp> freshList) {
        if (freshList.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mBannerList.clear();
        mBannerList.addAll(freshList);
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(HomeAdv.class);
                for (AdvResp adv : mBannerList) {
                    realm.copyToRealm(new HomeAdv(adv.getAdvUrl(), adv.getLink()));
                }
            }
        });

        mBannerTabLayout.removeAllTabs();
        refreshAdvPageData(mBannerList);
        initTabLayout(mBannerTabLayout, mBannerPagerAdapter);
        setIndicator(mBannerTabLayout, 4, 4);
    }

    /**
     * Rebuilds the banner from the Realm rows saved by refreshBannerWithFresh, turning each row
     * back into an AdvResp. An empty result hides the banner. Nothing is written to Realm here.
     */
    public void refreshBannerWithCache(RealmResults<HomeAdv> cacheList) {
        if (cacheList.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        mBannerList.clear();
        for (HomeAdv adv : cacheList) {
            mBannerList.add(new AdvResp(adv.getAdvUrl(), adv.getLink()));
        }

        mBannerTabLayout.removeAllTabs();
        refreshAdvPageData(mBannerList);
        initTabLayout(mBannerTabLayout, mBannerPagerAdapter);
        setIndicator(mBannerTabLayout, 4, 4);
    }

    public void setOnClickBannerListener(OnClickBannerListener listener) {
        this.mListener = listener;
    }

    /**
     * Builds N real pages whose presenters get positions 1 to N and forward clicks to the
     * listener. It then wraps them with a copy of the last banner at position 0 and a copy of the
     * first at N + 1. advList must be non-empty because get(0) is called, and both callers check
     * for that. A new adapter replaces the old one before the page list is handed to it.
     */
    private void refreshAdvPageData(List<AdvResp> advList) {
        List<View> totalPage = new ArrayList<>();
        List<View> bannerPage = new ArrayList<>();

        for (int i = 0; i < advList.size(); i++) {
            HomeBannerPresenter bannerPresenter = new HomeBannerPresenter(context, advList.get(i), i + 1);
            bannerPresenter.setOnClickAdvListener(link -> {
                if (mListener != null) {
                    mListener.onClickBanner(link);
                }
            });
            bannerPage.add(bannerPresenter.getView());
        }
        mBannerCount = bannerPage.size();
        // With a single banner there is nothing to cycle, so auto-play is turned off and the dots
        // are hidden. The pager still holds three pages: the real one between two copies.
        if (mBannerCount <= 1) {
            mIsSlideShow = false;
            mBannerTabLayout.setVisibility(GONE);
        } else {
            mIsSlideShow = true;
            mBannerTabLayout.setVisibility(VISIBLE);
        }

        View firstPage = new HomeBannerPresenter(context, advList.get(0), 0).getView();
        View lastPage = new HomeBannerPresenter(context, advList.get(advList.size() - 1), advList.size() + 1).getView();
        totalPage.add(lastPage);
        totalPage.addAll(bannerPage);
        totalPage.add(firstPage);

        mBannerPagerAdapter = null;
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);
        mBannerPagerAdapter.refresh(totalPage);
    }

    /**
     * Gives each tab between the first and the last a dot view and leaves the two copy tabs
     * without one. It then selects tab 1 and checks its dot. It stops early if an index has no
     * tab.
     */
    private void initTabLayout(final TabLayout tabLayout, PagerAdapter adapter) {
        final int count = adapter.getCount();

        //给每个Tab设置我们自定义的View
        for (int i = 0; i < count; i++) {
            final View view = View.inflate(context, R.layout.view_tab_home_adv, null);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                return;
            }
            //第一个Tab和最后一个Tab不显示自定义View
            if (i == 0 || i == count - 1) {
                tab.setCustomView(null);
            } else {
                tab.setCustomView(view);
            }
            //默认选中第一个显示的Tab
            if (i == 1) {
                tab.select();
                refreshTabCheck(view, true);
            }
        }

        //TabLayout的Tab的切换监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                int currentIndex = tabLayout.getSelectedTabPosition();
                // A copy tab has no view, so selecting it lights the dot of its real twin. With
                // count 5 (N = 3), selecting tab 4 checks tab 1's dot and selecting tab 0 checks
                // tab 3's dot.
                if (currentIndex == count - 1) {
                    TabLayout.Tab tab1 = tabLayout.getTabAt(1);
                    if (tab1 != null) {
                        view = tab1.getCustomView();
                    } else {
                        view = null;
                    }
                } else if (currentIndex == 0) {
                    TabLayout.Tab tab1 = tabLayout.getTabAt(count - 2);
                    if (tab1 != null) {
                        view = tab1.getCustomView();
                    } else {
                        view = null;
                    }
                }
                if (view == null) {
                    return;
                }
                refreshTabCheck(view, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Copy tabs have no custom view, so deselecting them changes nothing.
                View view = tab.getCustomView();
                if (view == null) {
                    return;
                }
                refreshTabCheck(view, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 设置底部圆点指示器的左右间距
     */
    private void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private mTabStrip field, the LinearLayout that holds the tab views,
        // and returns without change if it cannot be read. Each tab view then gets zero padding,
        // an equal weighted share of the width, and left and right margins converted from dp to
        // pixels by DensityUtil.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStrip == null) {
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (llTab == null) {
            return;
        }
        int left = DensityUtil.dip2px(context, leftDip);
        int right = DensityUtil.dip2px(context, rightDip);
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Looks up the tab_home RadioButton in the given tab view afresh on each call and sets its
     * checked state.
     */
    private void refreshTabCheck(View tabLayout, boolean isChecked) {
        HomeTabViewHolder holder = new HomeTabViewHolder(tabLayout);
        holder.mTabRB.setChecked(isChecked);
    }

    class HomeTabViewHolder {

        private RadioButton mTabRB;

        HomeTabViewHolder(View view) {
            mTabRB = view.findViewById(R.id.tab_home);
        }

    }

    public interface OnClickBannerListener {

        void onClickBanner(String link);

    }

}
