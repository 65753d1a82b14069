package cn.calsaza.nativeui.common.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One process-wide pool for one-off background work such as media queries; results go back to
 * the main thread by event or handler.
 */
public class ThreadPoolManager {
    /**
     * Three daemon threads; extra tasks wait in an unbounded queue instead of being refused.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "hn-pool");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolManager() {
    }

    private static class Holder {
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A task's exception stays inside the returned Future and is seen only through get().
     */
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
