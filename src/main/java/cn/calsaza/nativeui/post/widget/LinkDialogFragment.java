/*
 * A bottom-anchored dialog in which the user enters a video link that is then sent to other parts
 * of the app through EventBus. onCreateDialog builds a title-less Dialog in the BottomDialog
 * style, inflates its layout, wires the views in initView and pins the window to the bottom of the
 * screen at full width. Long-pressing the URL field clears it and makes it editable. The upload
 * label reads the field, hides the keyboard, dismisses the dialog and posts EventOnUploadLinkVideo
 * with the text, while the cancel label only dismisses.
 */
package cn.calsaza.nativeui.post.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ArrowKeyMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.nativeui.common.event.EventOnUploadLinkVideo;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频连接弹窗
 */
public class LinkDialogFragment extends DialogFragment {
    /**
     * Kept so the cancel and upload handlers can dismiss the same dialog that onCreateDialog
     * returned.
     */
    private Dialog mLinkDialog;
    /**
     * The URL input field, held as a TextView; both the long-press and the upload handlers read
     * and change it.
     */
    private TextView mVideoUrlET;

    /**
     * 实例化
     */
    public static LinkDialogFragment newInstance() {
        return new LinkDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mLinkDialog = new Dialog(getActivity(), R.style.BottomDialog);
        mLinkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = mLinkDialog.getWindow();
        ViewGroup container = null;
        // The decor view is used as the parent so that the layout's root parameters are resolved;
        // without a window, the layout is inflated with no parent.
        if (window != null) {
            container = (ViewGroup) window.getDecorView();
        }

        // attachToRoot is false because setContentView adds the view below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_link, container, false);
        initView(view);

        mLinkDialog.setContentView(view);
        mLinkDialog.setCanceledOnTouchOutside(true);
        // Runs after setContentView, changing the attributes of the window that now holds the
        // content.
        setLocation(mLinkDialog);

        return mLinkDialog;
    }

    /**
     * 设置窗口位置
     */
    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        // Takes the window's current attributes, changes only the gravity and width, and writes
        // them back so the other settings stay as they were.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        mVideoUrlET = view.findViewById(R.id.et_video_url);
        mVideoUrlET.setOnLongClickListener(v -> {
            longClickVideoUrlET();
            // Returning false leaves the long press unconsumed, so the field's own long-press
            // handling still runs.
            return false;
        });

        TextView linkTV = view.findViewById(R.id.tv_upload_video_url);
        linkTV.setOnClickListener(v -> uploadVideoUrl());

        TextView cancelTV = view.findViewById(R.id.tv_cancel);
        cancelTV.setOnClickListener(v -> mLinkDialog.dismiss());
    }

    /**
     * 长按后清空并允许编辑视频地址
     */
    private void longClickVideoUrlET() {
        // Lets the field take focus and keyboard input after the long press.
        mVideoUrlET.setFocusableInTouchMode(true);
        mVideoUrlET.setFocusable(true);

        mVideoUrlET.setClickable(true);
        mVideoUrlET.setLongClickable(true);
        // Arrow-key movement lets the cursor move within the editable text.
        mVideoUrlET.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        // Clears any earlier URL and stores the empty text as a spannable buffer.
        mVideoUrlET.setText("", TextView.BufferType.SPANNABLE);
    }

    /**
     * 上传视频
     */
    private void uploadVideoUrl() {
        // Read before dismissing; the text goes out as typed, with no check for empty input.
        String uploadVideoUrl = mVideoUrlET.getText().toString();

        // The keyboard is hidden before dismissing, while the field is still attached to the
        // dialog window whose token is used.
        hideSoftKeyboard();
        mLinkDialog.dismiss();
        EventBus.getDefault().post(new EventOnUploadLinkVideo(uploadVideoUrl));
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // If there is no input method manager, the keyboard is left as it is.
        if (null == inputManager) {
            return;
        }

        inputManager.hideSoftInputFromWindow(mVideoUrlET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
