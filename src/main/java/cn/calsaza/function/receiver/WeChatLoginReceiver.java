/*
 * A platform login receiver fixed to WeChat for UMeng sign-in.
 */
package cn.calsaza.function.receiver;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class WeChatLoginReceiver extends PlatformLoginReceiver {

    public WeChatLoginReceiver() {
        super(SHARE_MEDIA.WEIXIN);
    }
}
