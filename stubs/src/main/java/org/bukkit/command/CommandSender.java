// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.command;

import net.kyori.adventure.text.Component;

/** Stand-in for the Paper API's CommandSender: who can be told things and hold permissions. */
public interface CommandSender {
    void sendMessage(String message);

    void sendMessage(Component message);

    boolean hasPermission(String permission);

    String getName();
}
