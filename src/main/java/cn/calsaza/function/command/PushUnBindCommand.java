/*
 * Ignores the parameter map and hands only the result listener to PushUnBindReceiver.unbind.
 */
package cn.calsaza.function.command;


import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushUnBindReceiver;

import java.util.Map;

public class PushUnBindCommand extends Command<Boolean, PushUnBindReceiver> {

    public PushUnBindCommand(PushUnBindReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> map, ResultListener<Boolean> resultListener) {
        receiver.unbind(resultListener);
    }
}
