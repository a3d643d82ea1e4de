// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.command;

/** Stand-in for the Paper API's Command: a command by its name. */
public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
