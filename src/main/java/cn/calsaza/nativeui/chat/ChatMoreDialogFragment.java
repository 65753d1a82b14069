/*
 * Shows a bottom-docked dialog with three check boxes: hide chat with the other user, hide their
 * dynamic, and hide their album. It then saves the choices to the server. newInstance stores a
 * ChatInfoResp in the arguments, and onCreate copies its 0/1 flags into boolean fields.
 * onCreateDialog builds the view, ties each box to its field and docks the window. The confirm
 * button sends the fields through HNClientFactory.setChatStealth and closes the dialog only when
 * that call succeeds.
 */
package cn.calsaza.nativeui.chat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.R;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.ChatInfoResp;

/**
 * Chat more Dialog Fragment
 */
public class ChatMoreDialogFragment extends DialogFragment {
    final String TAG = ChatMoreDialogFragment.class.getSimpleName();

    /**
     * Arguments are kept by the fragment across recreation, so onCreate can read the response
     * again under this key.
     */
    private static final String EXTRA_CHAT_INFO = "cn.calsaza.nativeui.chat.DialogFragment.chatInfo";

    private boolean mIsOperateHide = false; //是否有隐藏权限
    private String mHideHint; //隐藏权限提示语

    private boolean mIsStealth = false; //是否隐藏交流
    private boolean mIsHideDynamic = false; //是否隐藏Ta 的动态
    private boolean mIsHideAlbum = false; //是否隐藏Ta 的相册

    public static ChatMoreDialogFragment newInstance(ChatInfoResp info) {
        ChatMoreDialogFragment fragment = new ChatMoreDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CHAT_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatInfoResp info = getArguments().getParcelable(EXTRA_CHAT_INFO);
        // With no response, all flags stay false and mHideHint stays null.
        if (info == null) return;
        // Only exactly 1 counts as true; for example, 0 or 2 both give false.
        mIsOperateHide = info.getIsOperateHide() == 1;
        mHideHint = info.getHideHint();
        mIsStealth = info.getIsStealth() == 1;
        mIsHideDynamic = info.getIsHideDynamic() == 1;
        mIsHideAlbum = info.getIsHideAlbum() == 1;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        ViewGroup root = window != null ? (ViewGroup) window.getDecorView() : null;
        // The decor view is passed as root with attachToRoot false, so the layout's own size
        // attributes are resolved without attaching it; setContentView below attaches it.
        View layout = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_fragment_chat_more, root, false);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);

        // These run after setContentView, so setLocation changes the attributes of the window that
        // already holds the content.
        initView(layout);
        setLocation(dialog);
        return dialog;
    }


    private void initView(View view) {
        //隐藏交流
        CheckBox checkHide = view.findViewById(R.id.check_hide);
        checkHide.setChecked(mIsStealth);
        // A click listener runs after the box has toggled, so resetting it to false undoes the
        // user's check. That reset also fires the checked-change listener below, which writes
        // false back into mIsStealth.
        checkHide.setOnClickListener(v -> {
            if (!mIsOperateHide) {
                //无权限操作
                checkHide.setChecked(false);
                Toast.makeText(getActivity().getApplicationContext(), mHideHint, Toast.LENGTH_SHORT).show();
            }
        });
        // The field follows the box so that confirm sends what is on screen. The listener is set
        // after the initial setChecked, so loading the server value does not go through it.
        checkHide.setOnCheckedChangeListener((buttonView, isChecked) -> mIsStealth = isChecked);

        //隐藏Ta的动态
        CheckBox checkNoDynamic = view.findViewById(R.id.check_no_dynamic);
        checkNoDynamic.setChecked(mIsHideDynamic);
        // Same permission guard as the first box, applied to mIsHideDynamic.
        checkNoDynamic.setOnClickListener(v -> {
            if (!mIsOperateHide) {
                //无权限操作
                checkNoDynamic.setChecked(false);
                Toast.makeText(getActivity().getApplicationContext(), mHideHint, Toast.LENGTH_SHORT).show();
            }
        });
        checkNoDynamic.setOnCheckedChangeListener((buttonView, isChecked) -> mIsHideDynamic = isChecked);

        //隐藏Ta 的相册
        CheckBox checkNoAlbum = view.findViewById(R.id.check_no_album);
        checkNoAlbum.setChecked(mIsHideAlbum);
        // Same permission guard again, applied to mIsHideAlbum.
        checkNoAlbum.setOnClickListener(v -> {
            if (!mIsOperateHide) {
                //无权限操作
                checkNoAlbum.setChecked(false);
                Toast.makeText(getActivity().getApplicationContext(), mHideHint, Toast.LENGTH_SHORT).show();
            }
        });
        checkNoAlbum.setOnCheckedChangeListener((buttonView, isChecked) -> mIsHideAlbum = isChecked);

        //确定
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener((v -> {
            // Without permission nothing is sent, whatever the boxes show.
            if (!mIsOperateHide) {
                Toast.makeText(getActivity().getApplicationContext(), mHideHint, Toast.LENGTH_SHORT).show();
                return;
            }

            HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
            // With no signed-in user the tap does nothing and the dialog stays open.
            if (hnUserInfo == null) return;

            String userId = hnUserInfo.getUserId();

            HNClientFactory clientFactory = new HNClientFactory();
            // The user id must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException otherwise. The call sends the three current field values.
            clientFactory.setChatStealth(Integer.parseInt(userId), mIsStealth, mIsHideDynamic, mIsHideAlbum, new HNCallback<Void, HNError>() {
                @Override
                public void onFail(HNError hnError) {
                    // A failed request is logged and told to the user, and the dialog stays open
                    // so that the settings can be saved again.
                    Logger.i(TAG + ", setChatStealth failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
                    Toast.makeText(getActivity().getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Void response) {
                    dismiss();
                }
            });
        }));
    }

    /**
     * Makes the window full width and only as tall as its content, anchored to the bottom edge.
     */
    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if(window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
