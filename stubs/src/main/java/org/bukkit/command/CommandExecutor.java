// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.command;

/** Stand-in for the Paper API's CommandExecutor. */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
