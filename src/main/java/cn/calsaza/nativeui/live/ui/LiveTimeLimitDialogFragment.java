/*
 * Shows a dialog telling the user the live time limit has been reached, with the limit value in
 * its message and one confirm button that finishes the host activity. The limit travels through
 * the fragment arguments, so a recreated fragment still has it. onCreate reads it into a field
 * before onCreateDialog runs, and initView formats it into the hint. Neither the back key nor an
 * outside tap closes the dialog, so confirm is the only way out.
 */
package cn.calsaza.nativeui.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.calsaza.R;

public class LiveTimeLimitDialogFragment extends DialogFragment {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String EXTRA_LIMIT_TIME = "extra expired time";

    private double limitTime;

    public static LiveTimeLimitDialogFragment newInstance(double limitTime) {
        Bundle args = new Bundle();
        args.putDouble(EXTRA_LIMIT_TIME, limitTime);
        LiveTimeLimitDialogFragment fragment = new LiveTimeLimitDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), "LiveTimeLimitDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance. If the key is missing, getDouble yields 0.0.
        limitTime = getArguments().getDouble(EXTRA_LIMIT_TIME);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();

        ViewGroup viewGroup = null;

        if (window != null)
            viewGroup = (ViewGroup) window.getDecorView();

        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());//使用从该上下文中获得的LayoutInflater

        View dialogView = inflater.inflate(R.layout.dialog_fragment_live_time_limit, viewGroup, false);

        dialog.setCanceledOnTouchOutside(false);// 点击Dialog外部不消失
        // Together with the line above, this blocks both the back key and outside taps, leaving
        // confirm as the only exit.
        dialog.setCancelable(false);

        dialog.setContentView(dialogView);

        initView(dialogView);

        initLocation(dialog);

        return dialog;
    }

    private void initView(View dialogView) {

        TextView tvLimitHint = dialogView.findViewById(R.id.tv_live_time_limit_hint);

        // String.valueOf on a double always includes a decimal part: a limit of 30 shows as
        // "30.0", and 1.5 as "1.5".
        tvLimitHint.setText(getString(R.string.hint_live_time_expired, String.valueOf(limitTime)));

        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        // Finishing the activity closes the live screen and this dialog together.
        tvConfirm.setOnClickListener(v -> getActivity().finish());
    }

    private void initLocation(Dialog dialog) {

        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centres the window horizontally and sizes it to its content.
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
