/*
 * Starts a Weibo sign-in: the listener stored under the auth-listener key is cast to a UMeng share
 * listener, and the Weibo receiver adapts the sign-in's answers to it.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.WeiboLoginReceiver;

import com.umeng.socialize.UMShareListener;

import java.util.Map;

public class WeiboLoginCommand extends Command<Object, WeiboLoginReceiver> {

    public WeiboLoginCommand(WeiboLoginReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> map, ResultListener<Object> resultListener) {
        // For Weibo the store must put a UMShareListener under this key; a UMAuthListener there
        // fails this cast.
        receiver.login((Activity) map.get(Constant.PARAM_ACTIVITY),
                (UMShareListener) map.get(Constant.PARAM_UM_AUTH_LISTENER));
    }
}
