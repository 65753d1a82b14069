/*
 * Takes the activity and the Alipay auth string from the parameter map and hands both, with the
 * result listener, to AliLoginReceiver.login. A missing auth string becomes "", and any other
 * object is passed as its toString.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.AliLoginReceiver;

import java.util.Map;

public class AliLoginCommand extends Command<String, AliLoginReceiver> {

    public AliLoginCommand(AliLoginReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> map, ResultListener<String> resultListener) {
        Object authInfo = map.get(Constant.PARAM_ALI_AUTH_INFO);
        // A missing activity is passed on as null.
        receiver.login((Activity) map.get(Constant.PARAM_ACTIVITY), authInfo == null ? "" : authInfo.toString(),
                resultListener);
    }
}
