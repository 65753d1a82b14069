package cn.calsaza.function.command.base;

import cn.calsaza.function.listener.ResultListener;

import java.util.Map;

/**
 * A request that a store makes: it reads its parameters from the map (keys of Constant) and has
 * its receiver do the work; the result, if any, goes to the listener.
 */
public abstract class Command<T, R extends Receiver> {
    protected final R receiver;

    public Command(R receiver) {
        this.receiver = receiver;
    }

    /**
     * T is the result type for the listener. A command may ignore the listener and answer through
     * one passed in the map instead.
     */
    public abstract void execute(Map<String, Object> map, ResultListener<T> resultListener);
}
