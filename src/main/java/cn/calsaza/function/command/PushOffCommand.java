/*
 * Turns push off through PushOffReceiver, using the application context of the activity in the
 * parameter map.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushOffReceiver;

import java.util.Map;

public class PushOffCommand extends Command<Boolean, PushOffReceiver> {

    public PushOffCommand(PushOffReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> map, ResultListener<Boolean> resultListener) {
        Activity activity = (Activity) map.get(Constant.PARAM_ACTIVITY);
        // Without an activity the command returns, and the listener is never called.
        if (activity == null) {
            return;
        }
        // The application context is passed, not the activity.
        receiver.turnOff(activity.getApplicationContext(), resultListener);
    }
}
