/*
 * Turns push on through PushOnReceiver, using the application context of the activity in the
 * parameter map.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushOnReceiver;

import java.util.Map;

public class PushOnCommand extends Command<Boolean, PushOnReceiver> {

    public PushOnCommand(PushOnReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> map, ResultListener<Boolean> resultListener) {
        Activity activity = (Activity) map.get(Constant.PARAM_ACTIVITY);
        // Without an activity the command returns, and the listener is never called.
        if (activity == null) {
            return;
        }
        receiver.turnOn(activity.getApplicationContext(), resultListener);
    }
}
