package cn.calsaza.function.command.base;

import cn.calsaza.function.listener.ResultListener;

import java.util.Map;

/**
 * Runs the commands of the stores and screens.
 */
public enum Control {
    INSTANCE;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void doCommand(Command command, Map<String, Object> map, ResultListener resultListener) {
        // Raw types let one entry run any command. A map or listener of the wrong type fails only
        // inside execute.
        command.execute(map, resultListener);
    }
}
