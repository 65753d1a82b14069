package cn.calsaza.function.receiver;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Signs in with Weibo; the store listens with a share listener, so the sign-in's answers are
 * told to it as a share's: complete as result, and error and cancel as they are.
 */
public class WeiboLoginReceiver extends PlatformLoginReceiver {

    public WeiboLoginReceiver() {
        super(SHARE_MEDIA.SINA);
    }

    public void login(Activity activity, UMShareListener listener) {
        // Without a listener nothing starts. The base login checks the activity.
        if (listener == null) {
            return;
        }
        // Runs the inherited sign-in with an auth listener that passes each answer on to the share
        // listener.
        login(activity, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                listener.onStart(platform);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The user data in data is dropped; the share listener hears only the platform.
                listener.onResult(platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                listener.onError(platform, t);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                listener.onCancel(platform);
            }
        });
    }
}
