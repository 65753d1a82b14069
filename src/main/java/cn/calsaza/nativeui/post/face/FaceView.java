/*
 * Emoji panel made of a ViewPager of emoji grid pages and a TabLayout of radio-button tabs, shown
 * and hidden by other views. The constructor inflates the layout and runs initView, which splits
 * FaceManager's faces into pages, gives them to FacePagerAdapter, then builds the tabs from the
 * adapter's pages and evens out their widths. A tap on any face is posted to EventBus as
 * EventOnSelectFace, and setFaceView and setHideToggle attach the show and hide behaviour to views
 * the caller supplies.
 */
package cn.calsaza.nativeui.post.face;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.calsaza.R;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.common.event.EventOnSelectFace;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 表情面板
 *
 */

public class FaceView extends LinearLayout {

    private final Context mContext;

    /**
     * 21 faces fill exactly three rows of the 7-column grid that PageFaceView builds.
     */
    private static final int PAGE_FACE_COUNT = 21;    // 每个表情页的表情数
    /**
     * The page count is fixed, not derived from getFaceCount; with 40 faces, two pages of 21 and
     * 19 cover them all.
     */
    private static final int TOTAL_FACE_PAGE = 2;      // 总共表情页数

    private ViewPager mFacePager;

    private final List<View> mFaceViewList = new ArrayList<>();

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context.getApplicationContext();
        initView(LayoutInflater.from(context).inflate(R.layout.dialog_face_view, this, true));
    }

    /**
     * A null view is ignored; otherwise each tap on it toggles the panel.
     */
    public void setFaceView(View treggleView){
        if(treggleView == null){
            return;
        }
        treggleView.setOnClickListener((view) -> clickFaceView());
    }

    /**
     * 切换表情块的显示状态
     */
    private void clickFaceView(){
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if( imm == null )
            return;
        // Opening asks the keyboard to hide with HIDE_NOT_ALWAYS, blocks the calling thread for
        // 100 ms, then shows the panel. Closing uses HIDE_IMPLICIT_ONLY, which leaves an
        // explicitly opened keyboard in place, then hides the panel.
        if(this.getVisibility() == GONE){
            imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.setVisibility(View.VISIBLE);
        }else {
            imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.setVisibility(View.GONE);
        }
    }

    /**
     * 取消显示表情
     */
    public void setHideToggle(View hideView){
        // Returning false leaves the touch unconsumed, so hideView still runs its own touch
        // handling. The panel hides on ACTION_DOWN, and ACTION_UP calls performClick on the panel,
        // not on hideView.
        hideView.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FaceView.this.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_UP:
                    FaceView.this.performClick();
                default:
            }
            return false;
        });
    }

    private void initView(View view){
        mFacePager = view.findViewById(R.id.pager_face);

        FacePagerAdapter facePagerAdapter = new FacePagerAdapter();
        mFacePager.setAdapter(facePagerAdapter);
        mFacePager.setCurrentItem(0);
        mFacePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mFacePager.setCurrentItem(position); // 选中一个表情页
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        int totalFace = FaceManager.getInstance().getFaceCount();
        for (int i = 0; i < TOTAL_FACE_PAGE; i++) {
            int fromIndex = i * PAGE_FACE_COUNT;
            int toIndex;
            // With 40 faces, page 0 has restCount 40 and lineCount 1, so toIndex is 21 (faces
            // 0-20). Page 1 has restCount 19, lineCount 0 and remainder 19, so toIndex is 21 + 19
            // = 40 (faces 21-39). lineCount only tells whether a full page remains.
            int restCount = totalFace - fromIndex;
            int lineCount = restCount / PAGE_FACE_COUNT;  //总的行数
            int remainder = restCount % PAGE_FACE_COUNT;  //剩余的表情数量
            PageFaceView pageFaceView;

            if(lineCount == 0){
                toIndex = remainder + fromIndex;
                pageFaceView = new PageFaceView(mContext, (ViewGroup) view, FaceManager.getInstance().getFaceList(fromIndex, toIndex));
                mFaceViewList.add(pageFaceView.getView());
            }else {
                toIndex = (i + 1) * PAGE_FACE_COUNT;
                pageFaceView = new PageFaceView(mContext, (ViewGroup) view, FaceManager.getInstance().getFaceList(fromIndex, toIndex));
                mFaceViewList.add(pageFaceView.getView());
            }
            // The listener is set after getView has built the grid; PageFaceView reads it at tap
            // time, so this order still works.
            pageFaceView.setOnSelectFaceListener(face -> EventBus.getDefault().post(new EventOnSelectFace(face)));
        }

        // Pages must be in the adapter before setupWithViewPager, which creates one tab per page
        // that initTabLayout then fetches by index.
        facePagerAdapter.refresh(mFaceViewList);

        TabLayout tabLayout = view.findViewById(R.id.tablayout_face);
        tabLayout.setupWithViewPager(mFacePager);
        initTabLayout(tabLayout, facePagerAdapter);
        setIndicator(tabLayout);
    }


    /**
     * Gives each tab a custom view holding a radio button, selects tab 0 with its button checked,
     * and then keeps the buttons in step with tab selection. If a tab is missing, the method
     * returns before the listener is added.
     */
    private void initTabLayout(TabLayout tabLayout, PagerAdapter facePagerAdapter) {
        int len = facePagerAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View view = View.inflate(mContext, R.layout.view_tab_face, null);
            FaceTabHolder faceTabHolder = new FaceTabHolder(view);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null)
                return;
            tab.setCustomView(view);
            if( i == 0){
                tab.select();
                faceTabHolder.mFaceTabRB.setChecked(true);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if(view == null){
                    return;
                }
                // A new holder only looks up the radio button inside the tab's existing custom
                // view and stores no state of its own.
                FaceTabHolder faceTabHolder = new FaceTabHolder(view);
                faceTabHolder.mFaceTabRB.setChecked(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if(view == null){
                    return;
                }
                FaceTabHolder faceTabHolder = new FaceTabHolder(view);
                faceTabHolder.mFaceTabRB.setChecked(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * 让各个 tab 平分宽度并设置左右间距
     */
    private void setIndicator(TabLayout tabs) {
        // Reads TabLayout's private field mTabStrip by reflection. getDeclaredField looks only at
        // the exact runtime class, so on a subclass, or when the field is absent, the method
        // returns and leaves the tabs unchanged.
        Class<?> tabLayout = tabs.getClass();

        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if(tabStrip == null){
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if(ll_tab == null){
            return;
        }
        
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip's width equally among the tabs. Padding is
            // cleared, and each side gets a margin of DensityUtil.dip2px(mContext, 4).
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = DensityUtil.dip2px(mContext, 4);
            params.rightMargin = DensityUtil.dip2px(mContext, 4);
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    //tab 控制器
    class FaceTabHolder {

        private final RadioButton mFaceTabRB;

        FaceTabHolder(View view){
            mFaceTabRB = view.findViewById(R.id.tab_face);
        }
    }
}
