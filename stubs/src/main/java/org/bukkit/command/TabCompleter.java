// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.command;

import java.util.List;

/** Stand-in for the Paper API's TabCompleter. */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
