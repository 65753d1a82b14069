/*
 * Shows a titleless dialog from the dialog_fragment_reward layout. Its cancel text only dismisses
 * it, and a touch outside also closes it.
 */
package cn.calsaza.nativeui.post.widget;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.calsaza.R;

/**
 * @name RewardDialogFragment
 * @desc 用户打赏方式
 */
public class RewardDialogFragment extends DialogFragment {

    public RewardDialogFragment() {
    }

    public static RewardDialogFragment newInstance() {
        return new RewardDialogFragment();
    }

    /**
     * getDialog() is used directly, so this fragment must be shown as a dialog; if the fragment
     * has no dialog, these calls throw.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        @SuppressLint("InflateParams")
        ViewGroup rootView = window != null ? (ViewGroup) window.getDecorView() : null;
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_fragment_reward, rootView, false);

        initView(view);

        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }

    private void initView(View view){
        TextView cancelTV = view.findViewById(R.id.tv_cancel);
        cancelTV.setOnClickListener(view1 -> {
            dismiss();
        });
    }
}
