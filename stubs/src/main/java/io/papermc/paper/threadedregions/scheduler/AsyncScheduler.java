// Stand-in of the real API, written for this project's build and tests (stubs/).
package io.papermc.paper.threadedregions.scheduler;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for Folia's AsyncScheduler: runs on the pool of the stand-in BukkitScheduler. */
public class AsyncScheduler {
    private final BukkitScheduler scheduler;

    public AsyncScheduler(BukkitScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void runNow(JavaPlugin plugin, Consumer<ScheduledTask> task) {
        scheduler.getPool().execute(() -> task.accept(null));
    }

    public void runDelayed(JavaPlugin plugin, Consumer<ScheduledTask> task, long delay, TimeUnit unit) {
        scheduler.getPool().schedule(() -> task.accept(null), delay, unit);
    }

    public void runAtFixedRate(JavaPlugin plugin, Consumer<ScheduledTask> task, long delay, long period, TimeUnit unit) {
        scheduler.getPool().scheduleAtFixedRate(() -> task.accept(null), delay, period, unit);
    }
}
