/*
 * Drives the Trash plug-in through the inherited HostTest helpers: run scripts joins, permission
 * changes and commands, said checks the text players and the console receive, and read or file
 * inspect what lands in the data folder. Each test calls start first, with either null or extra
 * config YAML. The tests cover opening the trash, toggle, top, about, reload and /trashfilter with
 * its tab completion. The first test also stops and restarts the plug-in to prove state written to
 * disk is read back.
 */
package org.zalnovel.trash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class TrashCommandTest extends HostTest {

    /**
     * The expected line for a default open: a 27-slot (three-row) chest whose last slot, index 26,
     * holds the barrier close button.
     */
    static final String OPEN = "[Steve] opens \"Trash\" 27 slots: 26=BARRIER \"Close\"";

    @Test
    void startWritesDefaultsKeepsUserValuesAndStatsSurviveRestart() throws Exception {
        // Only cooldown.seconds is supplied; the assertions confirm the user's 3 is kept while
        // absent keys such as cooldown.enabled are filled in, and the auto-update notice is
        // logged.
        start("cooldown:\n  seconds: 3\n");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml"));
        assertEquals(3, config.getInt("cooldown.seconds", 0));
        assertTrue(config.getBoolean("cooldown.enabled", false));
        assertTrue(file("lang/messages_en.yml").exists());
        said("[Trash] INFO: config.yml auto-updated (missing keys were added).");

        run("join Steve", "Steve /trash");
        // Stopping must flush the open count to stats.yml; the restart then reads that single open
        // back for the ranking.
        stop();
        assertTrue(read("stats.yml").contains("opens: 1"));
        start(null);
        run("/trash top opens");
        said("[console] #1 Steve - 1");
    }

    @Test
    void openShowsTheGuiPlaysTheSoundAndCountsTheOpen() throws Exception {
        start(null);
        // /trash top from the console with no kind or page still lists Steve with the one open
        // just made.
        run("join Steve", "Steve /trash", "/trash top");
        said(OPEN);
        said("[Steve] sound BLOCK_CHEST_OPEN");
        said("[console] #1 Steve - 1");
    }

    @Test
    void openNeedsPermissionAPlayerAndAnEnabledTrash() throws Exception {
        start(null);
        // A leading minus removes trash.use from Bob; the bare /trash is sent by the console,
        // which is refused as not a player.
        run("perm Bob -trash.use", "join Bob", "Bob /trash", "/trash");
        said("[Bob] You do not have permission to do this.");
        said("[console] Only players can use this command.");
        // Steve is never granted trash.use yet opens once the trash is re-enabled, while toggle
        // needs op and is refused to him.
        run("op Admin", "Admin /trash toggle", "Steve /trash");
        said("[Admin] The trash is now disabled.");
        said("[Steve] The trash is disabled right now.");
        // Toggling persists the state into config.yml, not only in memory.
        assertTrue(read("config.yml").contains("trash-disabled: true"));
        run("Admin /trash toggle", "Steve /trash", "Steve /trash toggle");
        said("[Admin] The trash is now enabled.");
        said(OPEN);
        said("[Steve] You do not have permission to do this.");
    }

    @Test
    void rowsFollowThePermissionsAndStayWithinAChest() throws Exception {
        // A default of 0 rows and mega's 8 fall outside a chest; the outputs show them clamped to
        // 1 row (9 slots) and 6 rows (54 slots), with vip's 5 giving 45, and in each case the
        // close button is in the last slot.
        start("default-rows: 0\nrows-by-permission:\n  vip: 5\n  mega: 8\n");
        run("Steve /trash", "perm Alex vip", "Alex /trash", "perm Max mega", "Max /trash");
        said("[Steve] opens \"Trash\" 9 slots: 8=BARRIER \"Close\"");
        said("[Alex] opens \"Trash\" 45 slots: 44=BARRIER \"Close\"");
        said("[Max] opens \"Trash\" 54 slots: 53=BARRIER \"Close\"");
    }

    @Test
    void cooldownRefusesAReopenUnlessBypassedAndOnlyCountsOpens() throws Exception {
        start(null);
        // The second open falls inside the default 10-second cooldown, so only one OPEN line
        // appears.
        run("Steve /trash", "Steve /trash");
        said("[Steve] Please wait 10 seconds before opening the trash again.");
        assertEquals(1, out.stream().filter(OPEN::equals).count());

        run("perm Steve trash.cooldown.bypass", "Steve /trash");
        assertEquals(2, out.stream().filter(OPEN::equals).count());

        // Bob's refused attempt must not start his cooldown: once the permission is back, his
        // first real open succeeds at once.
        run("perm Bob -trash.use", "Bob /trash", "perm Bob trash.use", "Bob /trash");
        said("[Bob] opens \"Trash\" 27 slots: 26=BARRIER \"Close\"");
    }

    @Test
    void topRanksByOpensOrItemsWithPages() throws Exception {
        // Cooldown is off so Alex can open twice in a row; the empty-statistics check runs before
        // anyone has opened.
        start("cooldown:\n  enabled: false\n");
        run("/trash top");
        said("[console] No trash statistics on page 1 yet.");
        // Page 7 is beyond the single page of two entries, yet the header reads page 1/1, so an
        // overlarge page falls back to the last one; Alex's 2 opens rank above Steve's 1.
        run("join Steve", "join Alex", "Steve /trash", "Alex /trash", "Alex /trash", "Steve /trash top opens 7");
        said("[Steve] Top trash by opens (page 1/1)");
        assertEquals(List.of("[Steve] #1 Alex - 2", "[Steve] #2 Steve - 1"),
                out.stream().filter(line -> line.startsWith("[Steve] #")).toList());
        run("perm Steve -trash.top", "Steve /trash top", "Steve /trash nothing");
        said("[Steve] You do not have permission to do this.");
        said("[Steve] Usage: /trash [about|reload|top [opens|items] [page]|toggle|history <player>]");
    }

    @Test
    void aboutShowsSettingsAndLinks() throws Exception {
        start(null);
        run("/trash about");
        said("[console] Trash v1.0.0");
        said("[console] Cooldown: enabled (Seconds: 10)");
        said("[console] Economy: disabled");
        said("[console] Developer: zalnovel (https://modrinth.com/user/zalnovel)");
        said("[console] Link to plugin: https://modrinth.com/plugin/trash-plugin");
    }

    @Test
    void reloadReadsConfigAndMessagesAgain() throws Exception {
        start(null);
        run("Steve /trash reload");
        said("[Steve] You do not have permission to do this.");
        // Both files are edited on disk; after /trash reload the 0-second cooldown lets Steve open
        // twice, under the new title Bin and with the new sound.
        write("config.yml", read("config.yml").replace("seconds: 10", "seconds: 0")
                .replace("sound: BLOCK_CHEST_OPEN", "sound: UI_BUTTON_CLICK"));
        write("lang/messages_en.yml", read("lang/messages_en.yml").replace("'&8Trash'", "'&8Bin'"));
        run("/trash reload", "Steve /trash", "Steve /trash");
        said("[console] Trash configuration reloaded.");
        assertEquals(2, out.stream().filter("[Steve] opens \"Bin\" 27 slots: 26=BARRIER \"Close\""::equals).count());
        said("[Steve] sound UI_BUTTON_CLICK");
    }

    @Test
    void trashfilterKeepsAPlayersBlacklistInTheConfig() throws Exception {
        start(null);
        // Material names match regardless of case: DIAMOND after diamond is a duplicate, and the
        // entry is stored uppercased in config.yml but shown in lower case.
        run("Steve /trashfilter blacklist diamond", "Steve /trashfilter blacklist DIAMOND", "Steve /trashfilter list");
        said("[Steve] diamond added to your trash blacklist.");
        said("[Steve] That material is already in your trash blacklist.");
        said("[Steve] Your trash blacklist: diamond");
        assertTrue(read("config.yml").contains("- DIAMOND"));

        // Whitelist removes from the blacklist; a second removal, an unknown material, reload
        // without permission and list from the console each get their own refusal.
        run("Steve /trashfilter whitelist diamond", "Steve /trashfilter whitelist diamond", "Steve /trashfilter list",
                "Steve /trashfilter blacklist nothing", "Steve /trashfilter reload", "/trashfilter list");
        said("[Steve] diamond removed from your trash blacklist.");
        said("[Steve] That material is not in your trash blacklist.");
        said("[Steve] Your trash blacklist: (empty)");
        said("[Steve] Unknown material.");
        said("[Steve] You do not have permission to do this.");
        said("[console] [Trash] Only players can use this command.");

        // The completer is called directly with a null Command; the suggestions follow the
        // declaration order of the Material enum, so diamond_sword comes before diamond_pickaxe.
        var completer = plugin.getCommand("trashfilter").getTabCompleter();
        var steve = host.getServer().player("Steve");
        assertEquals(List.of("blacklist"), completer.onTabComplete(steve, null, "trashfilter", new String[] {"b"}));
        assertEquals(List.of("diamond", "diamond_sword", "diamond_pickaxe"),
                completer.onTabComplete(steve, null, "trashfilter", new String[] {"blacklist", "diam"}));
    }
}
