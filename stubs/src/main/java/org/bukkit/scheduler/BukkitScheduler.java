// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Paper API's BukkitScheduler: sync tasks run on one server thread, async ones on a
 * pool; delays and periods count ticks of 50 ms.
 */
public class BukkitScheduler {
    private static final long TICK_MS = 50;
    private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(daemon("Server thread"));
    private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(4, daemon("Async task"));

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    /** A task's failure is printed, as the server logs it, instead of vanishing in its future. */
    private static Runnable logged(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        };
    }

    public ScheduledExecutorService getPool() {
        return pool;
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        pool.execute(logged(task));
    }

    public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        pool.scheduleAtFixedRate(logged(task), delay * TICK_MS, period * TICK_MS, TimeUnit.MILLISECONDS);
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        main.schedule(logged(task), delay * TICK_MS, TimeUnit.MILLISECONDS);
    }

    /** Runs the call on the server thread and waits for it. */
    public <T> T callSync(Callable<T> call) throws InterruptedException, ExecutionException {
        return main.submit(call).get();
    }

    public void shutdown() {
        main.shutdownNow();
        pool.shutdownNow();
    }
}
