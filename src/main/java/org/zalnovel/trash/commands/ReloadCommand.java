/*
 * Checks trash.reload and, if the sender holds it, calls the plugin's reloadConfigAndVariables
 * with that sender; otherwise only the no-permission message is sent.
 */
package org.zalnovel.trash.commands;

import org.bukkit.command.CommandSender;
import org.zalnovel.trash.Trash;
import org.zalnovel.trash.utils.MessageManager;

public class ReloadCommand {
    private final Trash plugin;
    private final MessageManager messageManager;

    public ReloadCommand(Trash plugin, MessageManager messageManager) {
        this.plugin = plugin;
        this.messageManager = messageManager;
    }

    public void execute(CommandSender sender) {
        if (!sender.hasPermission("trash.reload")) {
            messageManager.sendMessage(sender, "no-permission");
            return;
        }

        plugin.reloadConfigAndVariables(sender);
    }
}
