package cn.calsaza.function.receiver;

import android.app.Activity;

import cn.calsaza.function.command.base.Receiver;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Signs in with a platform through UMeng and gives its user data to the listener.
 */
public class PlatformLoginReceiver extends Receiver {
    private final SHARE_MEDIA platform;

    /**
     * Only the subclasses in this package set the platform.
     */
    PlatformLoginReceiver(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public void login(Activity activity, UMAuthListener listener) {
        // Without an activity or a listener, the sign-in does not start and no one is told.
        if (activity == null || listener == null) {
            return;
        }
        UMShareAPI.get(activity.getApplicationContext()).getPlatformInfo(activity, platform, listener);
    }
}
