/*
 * Shows a title-less confirmation dialog for leaving the live screen. Tapping outside does not
 * close it. Cancel only dismisses the dialog, while confirm finishes the host activity.
 * onCreateDialog inflates the layout, wires both buttons in initView, and then sets a horizontally
 * centred, wrap-content window in initLocation.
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

public class ExitLiveDialogFragment extends DialogFragment {

    /**
     * Arguments are empty, but attaching a bundle keeps the standard fragment setup.
     */
    public static ExitLiveDialogFragment newInstance() {
        Bundle args = new Bundle();
        ExitLiveDialogFragment fragment = new ExitLiveDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void show(Activity activity) {
        // The fixed tag names this dialog in the activity's fragment manager.
        show(activity.getFragmentManager(), "ExitLiveDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();

        // The decor view serves only as the parent for layout parameters; with attachToRoot false
        // it is not attached to it.
        ViewGroup viewGroup = null;

        if (window != null)
            viewGroup = (ViewGroup) window.getDecorView();

        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());//使用从该上下文中获得的LayoutInflater

        View dialogView = inflater.inflate(R.layout.dialog_fragment_exit_live, viewGroup, false);

        dialog.setCanceledOnTouchOutside(false);// 点击Dialog外部不消失

        dialog.setContentView(dialogView);

        initView(dialogView);

        initLocation(dialog);

        return dialog;
    }

    private void initView(View dialogView) {
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> dismiss());

        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        // Finishing the activity, rather than only dismissing, ends the live screen along with the
        // dialog.
        tvConfirm.setOnClickListener(v -> getActivity().finish());
    }

    private void initLocation(Dialog dialog) {

        Window window = dialog.getWindow();
        if (window == null) return;
        // Adjusts the window's attribute object after the content is set: horizontally centred,
        // sized to its content.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
