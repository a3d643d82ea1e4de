// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.command;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

/** Stand-in for the Paper API's console sender: holds every permission and prints "[console] ...". */
public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[console] " + Server.plain(message));
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(Server.plain(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
