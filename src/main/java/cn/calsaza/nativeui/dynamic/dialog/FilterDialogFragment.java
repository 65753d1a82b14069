/*
 * Shows a dialog at the bottom of the screen with a horizontal list of short-video filters.
 * onCreateDialog fills mFilterList with a fixed set in initData. initView then hands the list to a
 * FilterAdapter, which posts the user's choice. setLocation pins the window to the bottom at full
 * width. Cancelling by touching outside or with the back key posts EventOnShortVideoDialogCancel.
 */
package cn.calsaza.nativeui.dynamic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.calsaza.R;
import cn.calsaza.nativeui.common.event.EventOnShortVideoDialogCancel;
import cn.calsaza.nativeui.dynamic.model.VideoFilter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：短视频 拍摄滤镜对话框
 */

public class FilterDialogFragment extends DialogFragment {

    /**
     * Filled by initData each time onCreateDialog runs. The adapter receives these same
     * VideoFilter objects, so selection flags it sets are visible here.
     */
    private final List<VideoFilter> mFilterList = new ArrayList<>();

    public static FilterDialogFragment newInstance() {
        return new FilterDialogFragment();
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), "FilterDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        ViewGroup container = null;
        if (null != window) {
            container = (ViewGroup) window.getDecorView();
        }
        // The decor view serves only to resolve the root's layout params; setContentView does the
        // attaching.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_filter, container, false);

        // initData must come first, because initView passes mFilterList to the adapter, which
        // copies it at that moment.
        initData();
        initView(view);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        setLocation(dialog);
        return dialog;
    }

    private void initView(View view) {
        FilterAdapter filterAdapter = new FilterAdapter(getActivity());
        RecyclerView filterRecyclerView = view.findViewById(R.id.recycler_filter);
        // The layout is horizontal and not reversed, so filters appear left to right in the order
        // initData adds them.
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        filterRecyclerView.setAdapter(filterAdapter);
        filterAdapter.refresh(mFilterList);
    }

    private void initData() {
        // Every entry starts unselected, so no row shows the select mark on open. The first
        // entry's alias matches the one the adapter posts when a selected filter is tapped again.
        VideoFilter videoFilter1 = new VideoFilter("","原图", R.drawable.img_filter_original, false);
        VideoFilter videoFilter2 = new VideoFilter("chihuang","炽黄", R.drawable.img_filter_qiangwei, false);
        VideoFilter videoFilter3 = new VideoFilter("fentao","粉桃", R.drawable.img_filter_guowang, false);
        VideoFilter videoFilter4 = new VideoFilter("hailan","海蓝", R.drawable.img_filter_kekou, false);
        VideoFilter videoFilter5 = new VideoFilter("hongrun","红润", R.drawable.img_filter_qingxin, false);
        VideoFilter videoFilter11 = new VideoFilter("huibai","灰白", R.drawable.img_filter_qingxin, false);
        VideoFilter videoFilter12 = new VideoFilter("jingdian","经典", R.drawable.img_filter_qingxin, false);
        VideoFilter videoFilter13 = new VideoFilter("maicha","麦茶", R.drawable.img_filter_qingxin, false);
        VideoFilter videoFilter14 = new VideoFilter("nonglie","浓烈", R.drawable.img_filter_qingxin, false);

        mFilterList.add(videoFilter1);
        mFilterList.add(videoFilter2);
        mFilterList.add(videoFilter3);
        mFilterList.add(videoFilter4);
        mFilterList.add(videoFilter5);
        mFilterList.add(videoFilter11);
        mFilterList.add(videoFilter12);
        mFilterList.add(videoFilter13);
        mFilterList.add(videoFilter14);
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // No FLAG_FULLSCREEN is set and the height wraps content, so the window takes only the
        // list's height at the bottom.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        EventBus.getDefault().post(new EventOnShortVideoDialogCancel());
    }
}
