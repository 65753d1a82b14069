/*
 * A platform login receiver fixed to QQ for UMeng sign-in.
 */
package cn.calsaza.function.receiver;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QQLoginReceiver extends PlatformLoginReceiver {

    public QQLoginReceiver() {
        super(SHARE_MEDIA.QQ);
    }
}
