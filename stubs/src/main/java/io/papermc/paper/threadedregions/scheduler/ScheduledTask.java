// Stand-in of the real API, written for this project's build and tests (stubs/).
package io.papermc.paper.threadedregions.scheduler;

/** Stand-in for Folia's ScheduledTask; the stand-in scheduler hands tasks none. */
public interface ScheduledTask {
}
