/*
 * Starts a WeChat sign-in: execute takes the screen and the UMeng auth listener from the map and
 * hands both to the WeChat receiver, which reports the user data through that auth listener.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.WeChatLoginReceiver;

import com.umeng.socialize.UMAuthListener;

import java.util.Map;

public class WeChatLoginCommand extends Command<Object, WeChatLoginReceiver> {

    public WeChatLoginCommand(WeChatLoginReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> map, ResultListener<Object> resultListener) {
        // A missing screen or listener gives null, and the receiver then returns without signing
        // in; a value of another type throws ClassCastException.
        receiver.login((Activity) map.get(Constant.PARAM_ACTIVITY),
                (UMAuthListener) map.get(Constant.PARAM_UM_AUTH_LISTENER));
    }
}
