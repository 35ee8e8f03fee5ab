/* A stand-in for the Bukkit API. */
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/**
 * Sync tasks run on the server's main thread, async ones on a pool; a tick is 50 ms.
 */
public class BukkitScheduler {

    public final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable run) {
            return new Thread(run, "Server thread");
        }
    });
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(2);

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        // Delays are wall-clock time at 50 ms per tick, so a delay of 0 runs as soon as the main
        // thread is free rather than on the next server tick.
        return wrap(main.schedule(guard(task), delay * 50, TimeUnit.MILLISECONDS));
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        // A period of 0 or less makes scheduleAtFixedRate throw IllegalArgumentException, where
        // Bukkit treats a period of 0 as one tick.
        return wrap(async.scheduleAtFixedRate(guard(task), delay * 50, period * 50, TimeUnit.MILLISECONDS));
    }

    public void shutdown() {
        async.shutdownNow();
        main.shutdownNow();
    }

    private static Runnable guard(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    private static BukkitTask wrap(final Future<?> future) {
        return new BukkitTask() {
            @Override
            public void cancel() {
                future.cancel(false);
            }
        };
    }
}
