/*
 * Bottom dialog for recording audio, offering long-press and click recording as two tabbed pages,
 * each built by its own presenter. EventBus links it to the recording code: it registers in
 * onCreate and unregisters in onDestroy. A slide event locks or unlocks page swiping and
 * outside-touch cancel, and a finish event closes the dialog. The shared RecordMp3Util instance
 * does the recording, and its record is deleted on finish and on destroy. The content height
 * measured at first layout is kept in a static field that getHeight returns.
 */
package cn.calsaza.nativeui.post.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.post.ClickRecordPresenter;
import cn.calsaza.nativeui.post.LongPressRecordPresenter;
import cn.calsaza.nativeui.post.record.RecordMp3Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordDialogFragment extends DialogFragment {
    private final String TAG = RecordDialogFragment.class.getSimpleName();
    private final List<View> mViewList = new ArrayList<>();
    private Dialog mRecordDialog;
    private AutoFitViewPager mRecordViewPager;
    private RecordMp3Util mRecordInstance;
    private LongPressRecordPresenter mLongPressRecordPresenter;
    private ClickRecordPresenter mClickRecordPresenter;
    /**
     * Static, so it holds the height last measured by any instance and stays 0 until a first
     * layout.
     */
    private static int mHeight;
    private static final String EXTRA_IS_DATING_VOICE_INTRO = "cn.calsaza.nativeui.post.widget.RecordDialogFragment.isDatingVoiceIntro";
    private boolean mIsDatingVoiceIntro = false;


    public static int getHeight() {
        return mHeight;
    }

    public static RecordDialogFragment newInstance(boolean isVoiceDatingIntro) {
        RecordDialogFragment fragment = new RecordDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_DATING_VOICE_INTRO, isVoiceDatingIntro);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRecordDialog = new Dialog(getActivity(), R.style.BottomDialog);
        mRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup parent = null;
        Window window = mRecordDialog.getWindow();
        if (window != null) {
            // The decor view only supplies layout params to the inflation; the view is not
            // attached to it there.
            parent = (ViewGroup) window.getDecorView();
        }
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_record, parent, false);
        // onCreate runs before onCreateDialog, so mIsDatingVoiceIntro already holds the argument
        // when initView builds the presenters.
        initView(view);
        mRecordDialog.setContentView(view);
        mRecordDialog.setCanceledOnTouchOutside(true);
        setLocation(mRecordDialog);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the height is recorded a single time, at the first layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mHeight = view.getHeight();
            }
        });
        return mRecordDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The recorder comes from the application context, so it does not keep this fragment's
        // activity.
        mRecordInstance = RecordMp3Util.getInstance(getActivity().getApplicationContext());
        Bundle bundle = getArguments();
        if (bundle != null) {
           mIsDatingVoiceIntro = bundle.getBoolean(EXTRA_IS_DATING_VOICE_INTRO,false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG  + ", onDestroy");
        EventBus.getDefault().unregister(this);
        // Deletes the record again when the dialog is closed without finishing, and lets both
        // presenters free their resources.
        mRecordInstance.deleteRecord();
        mClickRecordPresenter.onDestroy();
        mLongPressRecordPresenter.onDestroy();
    }

    private void initView(View view) {
        TextView recordAgainTV = view.findViewById(R.id.tv_record_again);
        recordAgainTV.setOnClickListener(v -> {
            // Record-again resets both presenters, then unlocks paging and outside-touch cancel,
            // the same state onNoSlide sets when given true.
            mClickRecordPresenter.clearRecordStatus();
            mLongPressRecordPresenter.clearRecordStatus();
            mRecordViewPager.setIsPageNoSlide(true);
            mRecordDialog.setCanceledOnTouchOutside(true);
        });
        TextView finishRecordTV = view.findViewById(R.id.tv_finish_record);
        finishRecordTV.setOnClickListener(v -> finishRecord());
        TabLayout tabLayout = view.findViewById(R.id.record_tab_layout);
        mRecordViewPager = view.findViewById(R.id.view_pager_record);
        String[] mTitles = getActivity().getResources().getStringArray(R.array.record_tab_names);
        // The click presenter always gets true, while the long-press presenter gets the fragment
        // argument.
        mClickRecordPresenter = new ClickRecordPresenter(getActivity(), null, true);
        mLongPressRecordPresenter = new LongPressRecordPresenter(getActivity(), null,mIsDatingVoiceIntro);
        // Index 0 is the long-press page and index 1 the click page; the record_tab_names titles
        // are shown in that same order.
        mViewList.add(mLongPressRecordPresenter.initContentView());
        mViewList.add(mClickRecordPresenter.initContentView());
        RecordViewPagerAdapter viewPagerAdapter = new RecordViewPagerAdapter(mTitles, mViewList);
        mRecordViewPager.setAdapter(viewPagerAdapter);
        // The dialog opens on the long-press page.
        mRecordViewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(mRecordViewPager);
        mRecordViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null){
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Places the dialog at the bottom, full width and only as tall as its content.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void finishRecord() {
        // Stops the recorder before deleting its record, then closes; onDestroy calls deleteRecord
        // again afterwards.
        mRecordInstance.stop();
        mRecordInstance.deleteRecord();
        dismiss();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoSlide(EventOnIsPageCanSlide noSlide) {
        // One flag drives both settings, so swiping and outside-touch cancel are always locked or
        // unlocked together.
        mRecordViewPager.setIsPageNoSlide(noSlide.isPageCanSlide());
        mRecordDialog.setCanceledOnTouchOutside(noSlide.isPageCanSlide());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordStop(EventOnRecordFinish recordFinish) {
        // Delivered on the main thread, so dismiss runs on the UI thread.
        dismiss();
    }
}
