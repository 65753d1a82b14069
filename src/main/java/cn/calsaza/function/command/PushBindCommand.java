/*
 * Takes the user id from the parameter map and hands it, with the result listener, to
 * PushBindReceiver.bind. A missing id becomes "".
 */
package cn.calsaza.function.command;


import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushBindReceiver;

import java.util.Map;

public class PushBindCommand extends Command<Boolean, PushBindReceiver> {

    public PushBindCommand(PushBindReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> map, ResultListener<Boolean> resultListener) {
        Object userId = map.get(Constant.PARAM_USER_ID);
        // The map must not be null, or map.get throws.
        receiver.bind(userId == null ? "" : userId.toString(), resultListener);
    }
}
