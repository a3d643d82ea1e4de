package org.zalnovel.trash.utils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.zalnovel.trash.Trash;

/**
 * Reads lang/messages_&lt;language&gt;.yml from the data folder (language in config.yml, "en" by
 * default) and sends its messages with their '&' colour codes applied.
 */
public class MessageManager {

    private final Trash plugin;
    private YamlConfiguration messages;

    public MessageManager(Trash plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * Writes the bundled language file when the data folder has none, adds keys it lacks, and
     * reads it.
     */
    public void reload() {
        String language = plugin.getConfig().getString("language", "en");
        String path = "lang/messages_" + language + ".yml";
        File file = new File(plugin.getDataFolder(), path);
        if (!file.exists() && plugin.getResource(path) != null) {
            plugin.saveResource(path, false);
        }
        ConfigUpdater.updateLanguageFile(plugin, language);
        messages = YamlConfiguration.loadConfiguration(file);
    }

    /** The message with its '&' codes left in; the key itself when the message is missing. */
    public String getRawMessage(String key) {
        return messages.getString(key, key);
    }

    public String getMessage(String key, String def) {
        return messages.getString(key, def);
    }

    /** Sends the message with {0}, {1}... replaced by the arguments in order. */
    public void sendMessage(CommandSender sender, String key, Object... args) {
        String message = getRawMessage(key);
        for (int i = 0; i < args.length; i++) {
            message = message.replace("{" + i + "}", String.valueOf(args[i]));
        }
        sender.sendMessage(ChatUtils.format(message));
    }

    /** Sends each line of a message list with its {name} placeholders replaced. */
    public void sendMultiLineMessage(CommandSender sender, String key, Map<String, String> placeholders) {
        List<String> lines = messages.getStringList(key);
        for (String line : lines) {
            for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
                line = line.replace("{" + placeholder.getKey() + "}", placeholder.getValue());
            }
            sender.sendMessage(ChatUtils.format(line));
        }
    }
}
