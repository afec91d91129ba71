package mobi.normerio.lib.system;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the caller's thread: downloads and uploads on a pool, timeouts after a delay.
 */
public class BackgroundRunner {
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BackgroundRunner");
            t.setDaemon(true);
            return t;
        }
    };
    private static final ExecutorService pool = Executors.newCachedThreadPool(DAEMON);
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(DAEMON);

    public static void run(Runnable r) {
        pool.execute(r);
    }

    /** The runnable goes to the pool after delayMs, so a slow one does not hold up other timers. */
    public static void runWithDelay(final Runnable r, long delayMs) {
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                pool.execute(r);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
