package cn.calsaza.function.command.base;

/**
 * The part of a command that does the work, with an SDK or the system.
 */
public abstract class Receiver {
}
