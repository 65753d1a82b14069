/*
 * Offers a full-screen picker of five beauty levels for short-video shooting and reports the
 * choice over the default EventBus. newInstance stores the current level in the arguments, and
 * onCreateDialog reads it in initData before initView wires up the five icon/label pairs and
 * highlights the matching one. A tap on the highlighted level posts EventOnTurnOffBeauty, and a
 * tap on any other level posts EventOnSelectBeauty with that label's number. Either way the dialog
 * then closes. Each label's text colour doubles as the record of which level is selected.
 */
package cn.calsaza.nativeui.dynamic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectBeauty;
import cn.calsaza.nativeui.common.event.EventOnTurnOffBeauty;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：短视频拍摄美颜等级 Fragment
 */

public class BeautyDialogFragment extends DialogFragment {

    /**
     * Bundle key for the starting level; fragment arguments survive recreation, unlike constructor
     * fields.
     */
    private static final String EXTRA_BEAUTY_LEVEL = "cn.calsaza.nativeui.dynamic.dialog.beautyLevel";
    /**
     * Level to highlight on open. Only 1 to 5 match a pair; any other value leaves every pair
     * unhighlighted.
     */
    private int mBeautyLevel;
    private Context mContext;

    /**
     * Pairs each level icon with its label. It is a HashMap, so iteration order is not level
     * order, and neither loop depends on it.
     */
    private Map<ImageView, TextView> mBeautyLevelMap;

    public static BeautyDialogFragment newInstance(int beautyLevel) {
        BeautyDialogFragment fragment = new BeautyDialogFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_BEAUTY_LEVEL, beautyLevel);
        fragment.setArguments(args);

        return fragment;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), "BeautyDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The application context is kept for the inflater and for the resource lookups in click
        // listeners, which run after this method returns.
        mContext = getActivity().getApplicationContext();
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        ViewGroup container = null;
        if (null != window) {
            container = (ViewGroup) window.getDecorView();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_beauty, container, false);

        // initData must run before initView, because initView's switch reads mBeautyLevel.
        initData();
        initView(view);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        setLocation(dialog);
        return dialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);
    }

    private void initData() {
        // getInt yields 0 when the key is absent, and the switch's default case ignores 0;
        // getArguments() itself is only set by newInstance.
        mBeautyLevel = getArguments().getInt(EXTRA_BEAUTY_LEVEL);
    }

    private void initView(View view) {
        ImageView ivBeautyLevel1 = view.findViewById(R.id.iv_beauty_level_1);
        ImageView ivBeautyLevel2 = view.findViewById(R.id.iv_beauty_level_2);
        ImageView ivBeautyLevel3 = view.findViewById(R.id.iv_beauty_level_3);
        ImageView ivBeautyLevel4 = view.findViewById(R.id.iv_beauty_level_4);
        ImageView ivBeautyLevel5 = view.findViewById(R.id.iv_beauty_level_5);
        TextView tvBeautyLevel1 = view.findViewById(R.id.tv_beauty_level_1);
        TextView tvBeautyLevel2 = view.findViewById(R.id.tv_beauty_level_2);
        TextView tvBeautyLevel3 = view.findViewById(R.id.tv_beauty_level_3);
        TextView tvBeautyLevel4 = view.findViewById(R.id.tv_beauty_level_4);
        TextView tvBeautyLevel5 = view.findViewById(R.id.tv_beauty_level_5);
        mBeautyLevelMap = new HashMap<>();
        mBeautyLevelMap.put(ivBeautyLevel1, tvBeautyLevel1);
        mBeautyLevelMap.put(ivBeautyLevel2, tvBeautyLevel2);
        mBeautyLevelMap.put(ivBeautyLevel3, tvBeautyLevel3);
        mBeautyLevelMap.put(ivBeautyLevel4, tvBeautyLevel4);
        mBeautyLevelMap.put(ivBeautyLevel5, tvBeautyLevel5);

        // 设置点击事件
        for (Map.Entry<ImageView, TextView> entry : mBeautyLevelMap.entrySet()) {
            // Each listener captures its own icon and label, so a tap needs no lookup in the map.
            final ImageView iv = entry.getKey();
            final TextView tv = entry.getValue();
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The orange label colour marks the current level, so a match means the
                    // already-selected level was tapped. For example, if the dialog opened with
                    // level 3, tapping level 3 turns beauty off, while tapping level 5 highlights
                    // level 5 and posts its label's number.
                    if (tv.getCurrentTextColor() == ResourceUtils.getColor(mContext, R.color.color_orange_fd7400)) {
                        clearBeautyLevel();
                        EventBus.getDefault().post(new EventOnTurnOffBeauty());
                        dismiss();
                    } else {
                        clearBeautyLevel();
                        iv.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_selected));
                        tv.setTextColor(ResourceUtils.getColor(mContext, R.color.color_orange_fd7400));
                        // The posted value comes from the label text, not from the map, so
                        // parseInt throws if a label is not a plain integer.
                        int beautyValue = Integer.parseInt(tv.getText().toString());
                        EventBus.getDefault().post(new EventOnSelectBeauty(beautyValue));
                        dismiss();
                    }
                }
            });
        }

        // 设置选中状态
        switch (mBeautyLevel) {
            case 1:
                ivBeautyLevel1.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_selected));
                tvBeautyLevel1.setTextColor(ResourceUtils.getColor(mContext, R.color.color_orange_fd7400));
                break;
            case 2:
                ivBeautyLevel2.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_selected));
                tvBeautyLevel2.setTextColor(ResourceUtils.getColor(mContext, R.color.color_orange_fd7400));
                break;
            case 3:
                ivBeautyLevel3.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_selected));
                tvBeautyLevel3.setTextColor(ResourceUtils.getColor(mContext, R.color.color_orange_fd7400));
                break;
            case 4:
                ivBeautyLevel4.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_selected));
                tvBeautyLevel4.setTextColor(ResourceUtils.getColor(mContext, R.color.color_orange_fd7400));
                break;
            case 5:
                ivBeautyLevel5.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_selected));
                tvBeautyLevel5.setTextColor(ResourceUtils.getColor(mContext, R.color.color_orange_fd7400));
                break;
            default:
                break;
        }
    }

    /**
     * Resets every pair to the unselected drawable and white text, which the colour test treats as
     * not selected.
     */
    private void clearBeautyLevel() {
        for (Map.Entry<ImageView, TextView> entry : mBeautyLevelMap.entrySet()) {
            ImageView iv = entry.getKey();
            TextView tv = entry.getValue();
            iv.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_unselected));
            tv.setTextColor(ResourceUtils.getColor(mContext, R.color.white));
        }
    }
}
