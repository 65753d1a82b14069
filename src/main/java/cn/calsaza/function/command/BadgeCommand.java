/*
 * Checks the parameter map for an activity and a count made only of digits, then passes the parsed
 * count and the application context to BadgeReceiver.updateBadge.
 */
package cn.calsaza.function.command;

import android.app.Activity;
import android.text.TextUtils;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.BadgeReceiver;

import java.util.Map;

public class BadgeCommand extends Command<Boolean, BadgeReceiver> {

    public BadgeCommand(BadgeReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> map, ResultListener<Boolean> resultListener) {
        Activity activity = (Activity) map.get(Constant.PARAM_ACTIVITY);
        Object count = map.get(Constant.PARAM_BADGE_COUNT);
        // Failing input returns without calling the listener: "5" passes, while "", "-1" or " 5"
        // do nothing.
        if (activity == null || count == null || TextUtils.isEmpty(count.toString())
                || !TextUtils.isDigitsOnly(count.toString())) {
            return;
        }
        // isDigitsOnly passes "99999999999", but parseInt throws NumberFormatException for any
        // value above Integer.MAX_VALUE.
        receiver.updateBadge(activity.getApplicationContext(), Integer.parseInt(count.toString()), resultListener);
    }
}
