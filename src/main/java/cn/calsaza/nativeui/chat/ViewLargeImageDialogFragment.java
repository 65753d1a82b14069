/*
 * Shows one image full size in a dialog that closes on a tap. newInstance puts the image address
 * into the arguments, and onCreate reads it back into mImageUrl. onCreateDialog then inflates the
 * layout, has GlideUtils load the parsed Uri into the image view and sets the close handlers.
 */
package cn.calsaza.nativeui.chat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.calsaza.R;
import cn.calsaza.function.util.GlideUtils;

/**
 * Dialog Fragment showing a large image
 */
public class ViewLargeImageDialogFragment extends DialogFragment {

    private static final String EXTRA_IMAGE_PATH = "cn.calsaza.nativeui.chat.ViewLargeImageDialogFragment.extraImagePath";

    private String mImageUrl;

    public static ViewLargeImageDialogFragment newInstance(String url) {
        ViewLargeImageDialogFragment fragment = new ViewLargeImageDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_IMAGE_PATH, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so mImageUrl is set by the time the image load
        // starts.
        mImageUrl = getArguments().getString(EXTRA_IMAGE_PATH);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        ViewGroup root = window != null ? (ViewGroup) window.getDecorView() : null;
        View layout = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_fragment_view_large_image, root, false);

        ImageView iv = layout.findViewById(R.id.iv_large_image);
        GlideUtils.load(getActivity(), Uri.parse(mImageUrl), iv);

        // Tapping either the image or the layout around it dismisses the dialog. The outside-touch
        // setting below covers touches beyond the layout.
        iv.setOnClickListener(v -> {
            dismiss();
        });

        layout.setOnClickListener(v -> {
            dismiss();
        });

        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
