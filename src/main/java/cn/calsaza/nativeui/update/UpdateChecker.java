package cn.calsaza.nativeui.update;

import android.app.Activity;
import android.content.pm.PackageManager;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;

/**
 * Asks the server for the app's newest version; when it is newer than the installed one, the
 * update dialog offers it. The same or an older version shows nothing.
 */
public class UpdateChecker {

    private final Activity mActivity;

    public UpdateChecker(Activity activity) {
        mActivity = activity;
    }

    public void checkForUpdates() {
        new HNClientFactory().getUpdateInfo(new HNCallback<AppVersion, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i("UpdateChecker, getUpdateInfo failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(AppVersion appVersion) {
                if (appVersion.getVersionCode() > installedVersionCode()) {
                    UpdateDialogFragment.newInstance(appVersion, false).show(mActivity);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private int installedVersionCode() {
        try {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
