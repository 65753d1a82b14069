/*
 * Signs the user out of QQ, WeChat and Weibo together by asking UMeng to delete each platform's
 * authorization.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;

import cn.calsaza.function.command.base.Receiver;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LogoutReceiver extends Receiver {

    /**
     * Removes the QQ, WeChat and Weibo sign-ins; each answer goes to the listener.
     */
    public void logout(Activity activity, UMAuthListener listener) {
        // Without a screen nothing is removed and the listener hears nothing.
        if (activity == null) {
            return;
        }
        UMShareAPI api = UMShareAPI.get(activity.getApplicationContext());
        for (SHARE_MEDIA platform : new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA}) {
            // Three separate requests, so the listener may be called up to three times, once per
            // platform.
            api.deleteOauth(activity, platform, listener);
        }
    }
}
