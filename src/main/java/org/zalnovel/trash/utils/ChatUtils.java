package org.zalnovel.trash.utils;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;

/**
 * Colours text written with '&' codes and sends clickable lines.
 */
public final class ChatUtils {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private ChatUtils() {
    }

    /** Turns '&' colour and format codes into '§' codes: "&aHi" becomes "§aHi". */
    public static String format(String text) {
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }

    /** Sends the text as one line that opens the URL when clicked and shows the hover text. */
    public static void sendClickableLink(CommandSender sender, String text, String url, String hover) {
        Component line = LEGACY.deserialize(text)
                .clickEvent(ClickEvent.openUrl(url))
                .hoverEvent(HoverEvent.showText(LEGACY.deserialize(hover)));
        sender.sendMessage(line);
    }

    public static void sendPermissionsList(CommandSender sender, String header, List<String> lines) {
        sender.sendMessage(format(header));
        for (String line : lines) {
            sender.sendMessage(format(line));
        }
    }
}
