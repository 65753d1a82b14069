/*
 * Shows a dialog that offers an app update described by an AppVersion argument. Confirming closes
 * it, opens a progress dialog and downloads the APK through HNDownloadClientFactory. Each progress
 * report is posted to a static handler on the main looper, which moves the progress bar. On
 * success the file is written to the app's external "apk" directory, made readable with chmod, and
 * handed to the package installer. After the fragment is dismissed, the download callbacks still
 * use the fields mActivity, mAppVersion and mUpdateProgressDialog, so these must be set before
 * downloading starts.
 */
package cn.calsaza.nativeui.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.R;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.body.OnProgressListener;
import cn.calsaza.nativeui.server.client.HNDownloadClientFactory;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * 更新对话窗口
 */
public class UpdateDialogFragment extends DialogFragment {

    private static final String TAG = "UpdateDialogFragment";

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_APP_VERSION
            = "cn.calsaza.nativeui.update.extra.UpdateDialogFragment.appVersion";
    private static final String EXTRA_IS_FORCE_UPDATE
            = "cn.calsaza.nativeui.update.extra.UpdateDialogFragment.extraIsForceUpdate";
    private static final int MSG_UPDATE_PROGRESS = 101;
    /**
     * Static and shared by every instance; each onCreateDialog replaces it, and onDestroy clears
     * its pending messages.
     */
    private static UpdateHandler mHandler;
    private AppVersion mAppVersion;
    private boolean mIsForceUpdate = false;
    private Activity mActivity;
    private ProgressDialog mUpdateProgressDialog;

    /**
     * The argument bundle is the only source of mAppVersion and mIsForceUpdate, so instances
     * should be built here rather than with the bare constructor.
     */
    public static UpdateDialogFragment newInstance(AppVersion appVersion, boolean isForceUpdate) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_APP_VERSION, appVersion);
        bundle.putBoolean(EXTRA_IS_FORCE_UPDATE, isForceUpdate);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null or finishing activity is silently ignored; setCancelable(false) stops the back key
     * from closing the dialog, leaving only the close and confirm buttons.
     */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        setCancelable(false);
        show(activity.getFragmentManager(), "UpdateDialogFragment");
    }

    /**
     * IllegalStateException, thrown for example when showing after the activity state is saved, is
     * swallowed so that nothing is shown instead of crashing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // 忽略无法显示时的异常
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mAppVersion stays null and mIsForceUpdate stays false.
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }

        mAppVersion = bundle.getParcelable(EXTRA_APP_VERSION);

        mIsForceUpdate = bundle.getBoolean(EXTRA_IS_FORCE_UPDATE, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mActivity = getActivity();
        // The handler is bound to the main looper, so progress messages update the dialog on the
        // UI thread whatever thread the listener runs on.
        mHandler = new UpdateHandler(Looper.getMainLooper(), this);

        Dialog dialog = new Dialog(mActivity);
        // 去掉标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup viewGroup = null;
        Window window = dialog.getWindow();
        if (null != window) {
            // The decor view serves only as the parent for resolving layout parameters;
            // attachToRoot is false because setContentView attaches the view.
            viewGroup = (ViewGroup) window.getDecorView();
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_fragment_update,
                viewGroup, false);
        initView(view);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        return dialog;
    }

    private void initView(View view) {
        TextView latestUpdateContentTextView = view.findViewById(R.id.tv_latest_update_info);
        latestUpdateContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView latestUpdateInfoTextView = view.findViewById(R.id.tv_latest_version_info);
        // The version code is turned into a string to fill the resource pattern, so a code of 42
        // fills the placeholder with "42".
        String latestVersion = String.format(mActivity.getString(R.string.formatter_latest_version_info), String.valueOf(mAppVersion.getVersionCode()));
        latestUpdateInfoTextView.setText(latestVersion);

        // An empty or null update note hides the scrolling text view entirely.
        if (!TextUtils.isEmpty(mAppVersion.getUpdateNote())) {
            latestUpdateContentTextView.setText(mAppVersion.getUpdateNote());
        } else {
            latestUpdateContentTextView.setVisibility(View.GONE);
        }

        TextView closeTextView = view.findViewById(R.id.tv_cancel);
        closeTextView.setOnClickListener(v -> dismiss());
        // For a forced update the close button is hidden, and since the dialog is not cancellable,
        // confirming is the only way out.
        if (mIsForceUpdate) {
            closeTextView.setVisibility(View.GONE);
        } else {
            closeTextView.setVisibility(View.VISIBLE);
        }

        TextView upgradeTextView = view.findViewById(R.id.tv_confirm);
        // The dialog is dismissed before the download starts; downloadApk works only from the
        // fields kept on the fragment.
        upgradeTextView.setOnClickListener(v -> {
            dismiss();
            downloadApk();
        });
    }

    private void downloadApk() {
        String url = mAppVersion.getUpdateUrl();
        // 显示下载进度
        mUpdateProgressDialog = new ProgressDialog(mActivity);
        mUpdateProgressDialog.setMessage("正在下载");
        mUpdateProgressDialog.setIndeterminate(false);
        mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The progress dialog cannot be cancelled, so it closes only through the success path or
        // downloadFailed.
        mUpdateProgressDialog.setCancelable(false);
        mUpdateProgressDialog.show();

        OnProgressListener progressListener = (bytesRead, contentLength, done) -> {
            // 计算百分比
            int percent = (int) ((bytesRead * 100) / contentLength);

            // The percent travels as a boxed integer in obj to UpdateHandler on the main looper.
            Message msg = new Message();
            msg.what = MSG_UPDATE_PROGRESS;
            msg.obj = percent;
            mHandler.sendMessage(msg);
        };
        HNDownloadClientFactory downloadClientFactory = new HNDownloadClientFactory(progressListener);
        downloadClientFactory.downloadNewerApk(url, new HNCallback<ResponseBody, HNError>() {
            @Override
            public void onSuccess(ResponseBody body) {
                BufferedSink sink = null;
                try {
                    // The directory is app-specific external storage; a null result is turned into
                    // an IOException so that the outer catch reports the failure.
                    File apkDirectory = mActivity.getExternalFilesDir("apk");
                    if (apkDirectory == null) {
                        throw new IOException("no external files directory");
                    }

                    // The file is named after the package, so each download overwrites the same
                    // path.
                    String apkPath = apkDirectory.getAbsolutePath() + "/" + mActivity.getPackageName() + ".apk";
                    sink = Okio.buffer(Okio.sink(new File(apkPath)));
                    sink.writeAll(body.source());

                    // After this point, chmod or install errors are only logged; the outer catch
                    // and its toast cover just locating and writing the file.
                    mUpdateProgressDialog.dismiss();
                    // Mode 644 makes the file readable by other apps, which the plain file URI
                    // used before Android 7 depends on.
                    String[] command = {"chmod", "644", apkPath};
                    try {
                        ProcessBuilder builder = new ProcessBuilder(command);
                        builder.start();

                        openInstallApk(apkPath);
                    } catch (Exception e) {
                        Log.e(TAG, "安装失败, error=" + e.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadFailed();
                } finally {
                    // The sink is still null if the failure came before it was opened; otherwise
                    // it is closed whether or not writing succeeded.
                    if (sink != null) {
                        try {
                            sink.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(HNError error) {
                downloadFailed();
            }
        });
    }

    /** The progress dialog cannot be cancelled, so a failed download closes it and says so. */
    private void downloadFailed() {
        mUpdateProgressDialog.dismiss();
        Toast.makeText(mActivity.getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
    }

    private void openInstallApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 on a file address may not leave the app, so the file provider shares it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", which must match a
            // FileProvider declared for the app whose paths cover the apk directory.
            Uri apk = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", new File(apkPath));
            intent.setDataAndType(apk, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI, and NEW_TASK starts it as
            // its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mActivity.startActivity(intent);
    }

    /**
     * The base class hands the fragment to handleMessage with each message; messages with any
     * other code are ignored.
     */
    private static class UpdateHandler extends HNWeakHandler<UpdateDialogFragment> {

        UpdateHandler(Looper looper, UpdateDialogFragment instance) {
            super(looper, instance);
        }

        @Override
        protected void handleMessage(UpdateDialogFragment instance, Message msg) {
            if (msg.what == MSG_UPDATE_PROGRESS) {
                int percent = (int) msg.obj;
                instance.mUpdateProgressDialog.setProgress(percent);
            }
        }
    }
}
