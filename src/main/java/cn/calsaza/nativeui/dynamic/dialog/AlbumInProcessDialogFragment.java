/*
 * Shows a full-screen, untitled dialog with a fixed layout while an album is being made. It takes
 * no arguments and reports nothing back. onCreateDialog builds the dialog and inflates the layout
 * against the window's decor view, then setLocation stretches the window over the whole screen.
 */
package cn.calsaza.nativeui.dynamic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.calsaza.R;

/**
 * 说明：画集制作中对话框fragment
 */

public class AlbumInProcessDialogFragment extends DialogFragment {


    public static AlbumInProcessDialogFragment newInstance() {
        return new AlbumInProcessDialogFragment();
    }

    public void show(Activity activity) {
        // The fixed tag lets the fragment be found again with findFragmentByTag.
        show(activity.getFragmentManager(), "AlbumInProcessDialogFragment");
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
        // The decor view is passed only so the root's layout params are resolved; attachToRoot is
        // false because setContentView does the attaching.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_album_in_process, container, false);

        dialog.setContentView(view);
        // Touches outside do not close the dialog, but the back key still cancels it, since the
        // dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        setLocation(dialog);
        return dialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // This assignment replaces every flag the window already had with FLAG_FULLSCREEN alone.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);
    }
}
