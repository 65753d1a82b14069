/*
 * Builds a home-page job module from an inflated layout: three links that open pages under a
 * module URL, a tabbed pager of four presenter-made pages, a horizontal row of the newest
 * enterprises and a vertical list of career news. Callers set the module URL and listener, then
 * call initJobApplyPagerView with an Activity before any of the four pager refresh methods,
 * because the presenters those methods forward to are created there. Every tap ends in one
 * OnClickJobApplyListener callback with a URL, and taps are dropped while that listener is unset.
 */
package com.dornetro.portal.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dornetro.portal.R;
import com.dornetro.portal.model.CareerNews;
import com.dornetro.portal.model.JobEnterpriseRecruit;
import com.dornetro.portal.model.NewestEnterprise;
import com.dornetro.portal.model.NewestResume;
import com.dornetro.portal.model.ShortJobInfo;
import com.dornetro.portal.ui.home.EnterpriseRecruitPresenter;
import com.dornetro.portal.ui.home.NewestResumePresenter;
import com.dornetro.portal.ui.home.ShortJobApplyPresenter;
import com.dornetro.portal.ui.home.ShortJobRecruitPresenter;
import com.dornetro.portal.ui.home.adapter.CareerNewsAdapter;
import com.dornetro.portal.ui.home.adapter.JobApplyPagerAdapter;
import com.dornetro.portal.ui.home.adapter.NewestEnterpriseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Skin A's job module: links to find a job or people, a pager of enterprise recruits, short-term
 * jobs offered and wanted and the newest resumes, then the newest enterprises and career news.
 */
public class JobApplyLayout extends HomeModuleLayout {

    private final Context mContext;
    private final AutoFitHeightViewPager mJobPager;
    private final JobApplyPagerAdapter mJobPagerAdapter = new JobApplyPagerAdapter();
    /**
     * Pages in tab order; the pager adapter and the page-change handler both index this list, so
     * it needs a page for every position the pager can select.
     */
    private final List<PageView> mJobPageList = new ArrayList<>();
    private final RecyclerView mEnterpriseRecycler;
    private final NewestEnterpriseAdapter mEnterpriseAdapter;
    private final RecyclerView mCareerNewsRecycler;
    private final CareerNewsAdapter mCareerNewsAdapter;
    /**
     * The four presenters stay null until initJobApplyPagerView runs, and each pager refresh
     * method dereferences one of them.
     */
    private EnterpriseRecruitPresenter mEnterpriseRecruitPresenter;
    private ShortJobRecruitPresenter mShortJobRecruitPresenter;
    private ShortJobApplyPresenter mShortJobApplyPresenter;
    private NewestResumePresenter mNewestResumePresenter;
    private OnClickJobApplyListener mListener;
    /**
     * Base that openModule appends page paths to; while it is null or empty the three links do
     * nothing.
     */
    private String mModuleUrl;

    public JobApplyLayout(Context context) {
        this(context, null);
    }

    public JobApplyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JobApplyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View rootView = inflate(context, R.layout.layout_job_apply, this);
        // The three links share openModule, which picks the callback from the path passed here.
        rootView.findViewById(R.id.tv_view_more).setOnClickListener(v -> openModule(""));
        rootView.findViewById(R.id.tv_job_hunting).setOnClickListener(v -> openModule("/job.html"));
        rootView.findViewById(R.id.tv_people_hunting).setOnClickListener(v -> openModule("/resume.html"));

        mJobPager = rootView.findViewById(R.id.pager_job_apply);
        mJobPager.setAdapter(mJobPagerAdapter);
        // On each tab change the selected page's view goes to the pager's measureCurrentView, the
        // same call initJobApplyPagerView makes for page 0.
        mJobPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mJobPager.measureCurrentView(position, mJobPageList.get(position).getView());
            }
        });
        TabLayout tabLayout = rootView.findViewById(R.id.tabLayout_job_apply);
        // Ties the tabs to the pager, so selecting either one moves the other.
        tabLayout.setupWithViewPager(mJobPager);

        mEnterpriseRecycler = rootView.findViewById(R.id.recycler_new_enterprise);
        mEnterpriseRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mEnterpriseAdapter = new NewestEnterpriseAdapter(context);
        mEnterpriseRecycler.setAdapter(mEnterpriseAdapter);

        mCareerNewsRecycler = rootView.findViewById(R.id.recycler_career_news);
        // Nested scrolling off leaves scroll gestures to the enclosing scrolling parent instead of
        // this list.
        mCareerNewsRecycler.setNestedScrollingEnabled(false);
        mCareerNewsRecycler.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mCareerNewsAdapter = new CareerNewsAdapter(context);
        mCareerNewsRecycler.setAdapter(mCareerNewsAdapter);
    }

    @Override
    public String moduleCode() {
        return "job";
    }

    /**
     * Routes by path. An empty path reports mModuleUrl itself as "more". A path starting with
     * "/job" reports job hunting, and any other path reports people hunting, both with the path
     * appended. For example, base "m" with "/resume.html" gives
     * onClickPeopleHunting("m/resume.html").
     */
    private void openModule(String page) {
        if (mListener == null || TextUtils.isEmpty(mModuleUrl)) return;
        if (page.isEmpty()) {
            mListener.onClickMore(mModuleUrl);
        } else if (page.startsWith("/job")) {
            mListener.onClickJobHunting(mModuleUrl + page);
        } else {
            mListener.onClickPeopleHunting(mModuleUrl + page);
        }
    }

    public void refreshModuleUrl(String url) {
        mModuleUrl = url;
    }

    /**
     * Makes the pager's pages; the lists come later through the refresh calls.
     */
    public void initJobApplyPagerView(Activity activity) {
        mEnterpriseRecruitPresenter = new EnterpriseRecruitPresenter(activity);
        mEnterpriseRecruitPresenter.setOnClickEnterpriseRecruitListener(recruit -> onJob(recruit.getUrl()));
        mShortJobRecruitPresenter = new ShortJobRecruitPresenter(activity);
        mShortJobRecruitPresenter.setOnClickShortRecruitListener(job -> onJob(job.getUrl()));
        mShortJobApplyPresenter = new ShortJobApplyPresenter(activity);
        mShortJobApplyPresenter.setOnClickShortApplyListener(job -> onJob(job.getUrl()));
        mNewestResumePresenter = new NewestResumePresenter(activity);
        mNewestResumePresenter.setOnClickNewestResumeListener(resume -> onJob(resume.getUrl()));

        // The tab title array needs at least four entries, one per page below, in the same order.
        String[] tabs = mContext.getResources().getStringArray(R.array.job_tab_list);
        // Clearing first lets a repeated call rebuild the four pages instead of appending another
        // four.
        mJobPageList.clear();
        mJobPageList.add(new PageView(tabs[0], mEnterpriseRecruitPresenter.getEnterpriseRecruitView(null)));
        mJobPageList.add(new PageView(tabs[1], mShortJobRecruitPresenter.getShortJobRecruitView(null)));
        mJobPageList.add(new PageView(tabs[2], mShortJobApplyPresenter.getShortJobApplyView(null)));
        mJobPageList.add(new PageView(tabs[3], mNewestResumePresenter.getResumeView(null)));
        // Page 0 is measured here because ViewPager does not call onPageSelected for the page
        // shown first.
        mJobPagerAdapter.refresh(mJobPageList);
        mJobPager.measureCurrentView(0, mJobPageList.get(0).getView());
    }

    /**
     * Single exit for taps inside the pager pages; each presenter's click listener passes its
     * item's URL here.
     */
    private void onJob(String url) {
        if (mListener != null) mListener.onClickJobApply(url);
    }

    public void refreshEnterpriseRecruit(List<JobEnterpriseRecruit> list) {
        mEnterpriseRecruitPresenter.refreshEnterpriseRecruit(list);
    }

    public void refreshShortJobRecruit(List<ShortJobInfo> list) {
        mShortJobRecruitPresenter.refreshShortJobRecruit(list);
    }

    public void refreshShortJobApply(List<ShortJobInfo> list) {
        mShortJobApplyPresenter.refreshShortJobApply(list);
    }

    public void refreshNewestResume(List<NewestResume> list) {
        mNewestResumePresenter.refreshResume(list);
    }

    public void refreshNewEnterprise(List<NewestEnterprise> list) {
        // A null or empty list hides the row and leaves the adapter's previous items and listener
        // in place.
        if (list == null || list.isEmpty()) {
            mEnterpriseRecycler.setVisibility(GONE);
            return;
        }
        mEnterpriseRecycler.setVisibility(VISIBLE);
        mEnterpriseAdapter.refresh(list);
        // The listener is set again on each refresh so it captures this list, keeping the tapped
        // position and the URL it reads in step.
        mEnterpriseAdapter.setOnClickNewestEnterpriseListener((v, position) -> {
            if (mListener != null) mListener.onClickNewestEnterprise(list.get(position).getUrl());
        });
    }

    public void refreshCareerNews(List<CareerNews> list) {
        if (list == null || list.isEmpty()) {
            mCareerNewsRecycler.setVisibility(GONE);
            return;
        }
        mCareerNewsRecycler.setVisibility(VISIBLE);
        mCareerNewsAdapter.refresh(list);
        // As with the enterprises, the tapped position is looked up in the list captured by this
        // refresh.
        mCareerNewsAdapter.setOnClickCareerNewsListener((v, position) -> {
            if (mListener != null) mListener.onClickCareerNews(list.get(position).getUrl());
        });
    }

    public interface OnClickJobApplyListener {
        void onClickJobApply(String url);

        void onClickNewestEnterprise(String url);

        void onClickCareerNews(String url);

        void onClickMore(String url);

        void onClickJobHunting(String url);

        void onClickPeopleHunting(String url);
    }

    public void setOnClickJobApplyListener(OnClickJobApplyListener listener) {
        mListener = listener;
    }
}
