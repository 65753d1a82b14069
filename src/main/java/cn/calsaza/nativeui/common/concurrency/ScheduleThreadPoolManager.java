package cn.calsaza.nativeui.common.concurrency;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One process-wide scheduler for countdowns and polls; tasks run off the main thread and post
 * to a handler when they touch views.
 */
public class ScheduleThreadPoolManager {
    /**
     * Two daemon threads, so pending tasks never hold the JVM open; a long task can delay others
     * queued behind it.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "hn-schedule");
        thread.setDaemon(true);
        return thread;
    });

    private ScheduleThreadPoolManager() {
    }

    /**
     * The class loader creates the instance once, on the first getInstance call, even across
     * threads.
     */
    private static class Holder {
        private static final ScheduleThreadPoolManager INSTANCE = new ScheduleThreadPoolManager();
    }

    public static ScheduleThreadPoolManager getInstance() {
        return Holder.INSTANCE;
    }

    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return executor.schedule(task, delay, unit);
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        // A run that throws stops all later runs; a late run never overlaps the next.
        return executor.scheduleAtFixedRate(task, initialDelay, period, unit);
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay, TimeUnit unit) {
        return executor.scheduleWithFixedDelay(task, initialDelay, delay, unit);
    }

    /**
     * Cancels a task without interrupting a run in progress; a null future is ignored.
     */
    public void cancelTask(ScheduledFuture<?> future) {
        if (future != null) {
            future.cancel(false);
        }
    }
}
