/*
 * Shows a full-width sheet at the bottom of the screen offering three sources: the album, the
 * camera and a file picker. Each choice starts its picker through CommonUtil with its own request
 * code, so the result returns to the host activity, and then closes the sheet. Closing the sheet
 * without choosing posts EventOnCancelOpenFileChoose on the default EventBus.
 */
package cn.calsaza.nativeui.album;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.calsaza.R;
import cn.calsaza.business.Constant;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.common.event.EventOnCancelOpenFileChoose;

import org.greenrobot.eventbus.EventBus;

public class ChooseAlbumDialogFragment extends DialogFragment {

    /**
     * Application context, set in onCreateDialog and used only to inflate the layout.
     */
    private Context mContext;

    public static ChooseAlbumDialogFragment newInstance() {
        ChooseAlbumDialogFragment fragment = new ChooseAlbumDialogFragment();
        return fragment;
    }

    public ChooseAlbumDialogFragment() {

    }

    /**
     * A null activity is ignored, so the sheet is simply not shown.
     */
    public void show(Activity activity) {
        if (activity == null)
            return;
        show(activity.getFragmentManager(), "ChooseAlbumDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity().getApplicationContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_choose_album, null);
        initView(view);
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        // Android requires window features to be requested before setContentView, so this call
        // must come first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        setLocation(dialog);
        return dialog;
    }

    private void initView(View view) {
        FrameLayout layout_choose_album = view.findViewById(R.id.layout_choose_album);
        layout_choose_album.setOnClickListener(v -> {
            CommonUtil.openAlbum(getActivity(), Constant.CODE_PIC_PICK);
            // Dismiss after launching so the sheet does not stay above the chooser; the result
            // goes to the host activity under request code CODE_PIC_PICK.
            dismiss();
        });

        FrameLayout layout_choose_photo_capture = view.findViewById(R.id.layout_choose_photo_capture);
        // The camera result reaches the host activity under CODE_PIC_CAPTURE.
        layout_choose_photo_capture.setOnClickListener(v -> {
            CommonUtil.openPhotoCapture(getActivity(), Constant.CODE_PIC_CAPTURE);
            dismiss();
        });

        FrameLayout layout_choose_file = view.findViewById(R.id.layout_choose_file);
        layout_choose_file.setOnClickListener(v -> {
            // The file-picker result reaches the host activity under CODE_PIC_FILE_PICK.
            CommonUtil.openFile(getActivity(), Constant.CODE_PIC_FILE_PICK);
            dismiss();
        });
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null)
            return;
        WindowManager.LayoutParams lp = window.getAttributes();
        // Clearing the decor padding lets the MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        EventBus.getDefault().post(new EventOnCancelOpenFileChoose());
    }
}
