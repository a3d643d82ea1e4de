/*
 * Sends an information screen about the plugin. It first builds a map of placeholder values from
 * the plugin description, the server and config flags. It then sends several multi-line message
 * sections that use the map, a permissions list, a footer, and developer and download links. Each
 * status text is looked up by message key with an '&'-coded fallback passed alongside. Players get
 * clickable links with hover text, while other senders get the raw URL printed inline.
 */
package org.zalnovel.trash.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.zalnovel.trash.Trash;
import org.zalnovel.trash.utils.ChatUtils;
import org.zalnovel.trash.utils.MessageManager;

public class TrashAboutCommand {

    private final Trash plugin;
    private final MessageManager messageManager;

    public TrashAboutCommand(Trash plugin, MessageManager messageManager) {
        this.plugin = plugin;
        this.messageManager = messageManager;
    }

    public void execute(CommandSender sender) {
        Map<String, String> placeholders = new HashMap<>();
        // Uses the first author listed in plugin.yml, or "Unknown" when none is listed; the same
        // name feeds both the placeholder and the developer link line.
        String developerName = plugin.getDescription().getAuthors().isEmpty() ? "Unknown" : plugin.getDescription().getAuthors().get(0);
        String serverType = Bukkit.getName();
        String serverVersion = Bukkit.getVersion();

        placeholders.put("version", plugin.getDescription().getVersion());
        placeholders.put("server_type", serverType);
        placeholders.put("server_version", serverVersion);
        placeholders.put("developer", developerName);

        // Plain on/off settings become tick or cross symbols through formatBoolean, while economy,
        // cooldown and trash state get fuller text from their own helpers.
        placeholders.put("update_status", formatBoolean(isUpdateNotifierEnabled()));
        placeholders.put("economy_status", getEconomyDisplay());
        placeholders.put("cooldown_status", getCooldownDisplay());
        placeholders.put("discord_status", formatBoolean(isDiscordWebhookEnabled()));
        placeholders.put("trash_status", getTrashStatus());
        // These values are fixed: the database type always reads YAML and autosave always shows a
        // tick, while filters count as on whenever a filter manager exists.
        placeholders.put("database_type", "YAML");
        placeholders.put("autosave_status", formatBoolean(true));
        placeholders.put("filters_status", formatBoolean(plugin.getFilterManager() != null));

        messageManager.sendMultiLineMessage(sender, "about.header", placeholders);
        messageManager.sendMultiLineMessage(sender, "about.plugin-info-section", placeholders);
        messageManager.sendMultiLineMessage(sender, "about.settings-section", placeholders);
        messageManager.sendMultiLineMessage(sender, "about.features-section", placeholders);

        // The blank line separates the feature sections from the permissions list.
        sender.sendMessage("");

        // The header and each entry come from message keys, and ChatUtils renders them as a list.
        ChatUtils.sendPermissionsList(sender,
                messageManager.getMessage("about.permissions.header", "&6Permissions list"),
                getPermissionsList());

        messageManager.sendMultiLineMessage(sender, "about.footer", placeholders);

        sendDeveloperInfo(sender, developerName);
        sendPluginLink(sender);
    }

    private void sendDeveloperInfo(CommandSender sender, String developerName) {
        // The developer name is inserted by plain string replacement here, not through the
        // placeholders map used by the sections.
        String messageText = messageManager.getMessage("about.plugin-info.developer", "&7Developer: &e{developer}")
                .replace("{developer}", developerName);
        String hoverText = messageManager.getMessage("about.hover.modrinth-profile", "&aClick to open Modrinth profile");

        // A player can click the chat line; other senders cannot, so the console version writes
        // the profile URL into the text.
        if (sender instanceof Player) {
            ChatUtils.sendClickableLink(sender, messageText, plugin.getModrinthProfileUrl(), hoverText);
        } else {
            String consoleText = messageManager.getMessage("about.plugin-info.developer-console", "&7Developer: &e{developer} &7({url})")
                    .replace("{developer}", developerName)
                    .replace("{url}", plugin.getModrinthProfileUrl());
            sender.sendMessage(ChatUtils.format(consoleText));
        }
    }

    private void sendPluginLink(CommandSender sender) {
        String messageText = messageManager.getMessage("about.plugin-info.link", "&7Link to plugin: &bModrinth");
        String hoverText = messageManager.getMessage("about.hover.modrinth-download", "&aClick to download from Modrinth");

        if (sender instanceof Player) {
            // Same split as the developer line: a clickable link for players, and the plugin URL
            // substituted into {url} for anyone else.
            ChatUtils.sendClickableLink(sender, messageText, plugin.getModrinthPluginUrl(), hoverText);
        } else {
            String consoleText = messageManager.getMessage("about.plugin-info.link-console", "&7Link to plugin: &b{url}")
                    .replace("{url}", plugin.getModrinthPluginUrl());
            sender.sendMessage(ChatUtils.format(consoleText));
        }
    }

    private boolean isUpdateNotifierEnabled() {
        return plugin.getConfig().getBoolean("updates.enabled", true);
    }

    private boolean isCostEnabled() {
        return plugin.getConfig().getBoolean("economy.enabled", false);
    }

    private boolean isCooldownEnabled() {
        return plugin.getConfig().getBoolean("cooldown.enabled", true);
    }

    /**
     * Defaults to 10 seconds when cooldown.seconds is missing; the value is shown in the about
     * screen only.
     */
    private long getCooldownSeconds() {
        return plugin.getConfig().getLong("cooldown.seconds", 10);
    }

    private boolean isDiscordWebhookEnabled() {
        return plugin.getConfig().getBoolean("discord-webhook.enabled", false);
    }

    /**
     * With cooldown on, the seconds are filled in, so the default config shows something like
     * "enabled (Seconds: 10)"; otherwise the shared disabled text is used.
     */
    private String getCooldownDisplay() {
        if (isCooldownEnabled()) {
            return messageManager.getMessage("about.status.cooldown-enabled", "&aenabled &7(Seconds: &e{seconds}&7)")
                    .replace("{seconds}", String.valueOf(getCooldownSeconds()));
        } else {
            return messageManager.getMessage("about.status.disabled", "&cdisabled");
        }
    }

    /**
     * There are three outcomes: disabled when the economy is off, the provider name when the
     * plugin reports one other than "None" (compared case-insensitively), and plain enabled when
     * the name is null or "None".
     */
    private String getEconomyDisplay() {
        if (!isCostEnabled()) {
            return messageManager.getMessage("about.status.disabled", "&cdisabled");
        } else {
            String provider = plugin.getEconomyPluginName();
            if (provider != null && !provider.equalsIgnoreCase("None")) {
                return messageManager.getMessage("about.status.economy-enabled", "&avault &7({economy})")
                        .replace("{economy}", provider);
            } else {
                return messageManager.getMessage("about.status.enabled", "&aenabled");
            }
        }
    }

    private String getTrashStatus() {
        // The disabled flag lives in StatsManager, so before it exists the status reads unknown
        // instead of enabled or disabled.
        if (plugin.getStatsManager() != null) {
            boolean trashEnabled = !plugin.getStatsManager().isTrashDisabled();
            return formatStatus(trashEnabled);
        }
        return messageManager.getMessage("about.status.unknown", "&cunknown");
    }

    /**
     * formatBoolean yields tick or cross symbols, while formatStatus below yields the words
     * enabled or disabled; both can be overridden by message keys.
     */
    private String formatBoolean(boolean value) {
        return value
                ? messageManager.getMessage("about.status.true", "&a✓")
                : messageManager.getMessage("about.status.false", "&c✗");
    }

    private String formatStatus(boolean enabled) {
        return enabled
                ? messageManager.getMessage("about.status.enabled", "&aenabled")
                : messageManager.getMessage("about.status.disabled", "&cdisabled");
    }

    /**
     * A fixed list of eight lines, each overridable through its own about.permissions key; the
     * order here is the order they are shown in.
     */
    private List<String> getPermissionsList() {
        List<String> permissions = new ArrayList<>();
        permissions.add(messageManager.getMessage("about.permissions.use", "&7trash.use - &fUse the main command"));
        permissions.add(messageManager.getMessage("about.permissions.about", "&7trash.about - &fView plugin information"));
        permissions.add(messageManager.getMessage("about.permissions.reload", "&7trash.reload - &fReload configuration"));
        permissions.add(messageManager.getMessage("about.permissions.top", "&7trash.top - &fView top statistics"));
        permissions.add(messageManager.getMessage("about.permissions.toggle", "&7trash.toggle - &fEnable/disable trash"));
        permissions.add(messageManager.getMessage("about.permissions.cooldown-bypass", "&7trash.cooldown.bypass - &fBypass cooldown"));
        permissions.add(messageManager.getMessage("about.permissions.filter", "&7trash.filter - &fManage filters"));
        permissions.add(messageManager.getMessage("about.permissions.filter-bypass", "&7trash.filter.bypass - &fBypass filters"));
        return permissions;
    }
}
