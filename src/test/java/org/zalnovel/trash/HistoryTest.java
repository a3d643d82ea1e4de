/*
 * Checks the trash history from two sides: admin clicks in the session-list and session-view GUIs,
 * and HistoryManager called directly. The GUI tests read the printed inventory layouts, where
 * slots 45 and 53 hold the page arrows and 48 and 49 the recover-all and back buttons, the slots
 * HistoryListener acts on. The manager test covers the per-player cap, item removal and loading a
 * history.yml written in an older layout.
 */
package org.zalnovel.trash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.zalnovel.trash.history.HistoryManager;

class HistoryTest extends HostTest {

    /**
     * The ending every session-view line shares: the recover-all and back buttons in slots 48 and
     * 49.
     */
    static final String VIEW_BUTTONS = ", 48=CHEST_MINECART \"Recover All Items\", 49=BARRIER \"Back to Sessions\"";

    static ItemStack stack(Material type, int amount) {
        return new ItemStack(type, amount);
    }

    @Test
    void anAdminOpensASessionAndRecoversItsItems() throws Exception {
        start("cooldown:\n  enabled: false\n");
        // Steve trashes two sessions; the later one, stone and bone, is listed first as Session
        // #1, so index 0 is the newest.
        run("join Steve", "Steve /trash", "put Steve 0 DIAMOND 3", "close Steve",
                "Steve /trash", "put Steve 0 STONE 5", "put Steve 1 BONE 2", "close Steve",
                "op Admin", "Admin /trash history Steve");
        said("[Admin] opens \"History: Steve (Page 1)\" 54 slots: 0=CHEST \"Session #1\", 1=CHEST \"Session #2\"");

        // Slot 0 opens Session #1, then slot 1 of that view recovers the bone alone: the view
        // reopens with only the stone, the admin holds the bone, and history.yml no longer has it.
        run("click Admin 0", "click Admin 1", "inv Admin");
        said("[Admin] opens \"Session #1 (Page 1)\" 54 slots: 0=STONE x5, 1=BONE x2" + VIEW_BUTTONS);
        said("[Admin] opens \"Session #1 (Page 1)\" 54 slots: 0=STONE x5" + VIEW_BUTTONS);
        said("[Admin] inventory: 0=BONE x2");
        assertFalse(read("history.yml").contains("BONE"));

        // Slot 48 recovers the last stone, which empties the session, so it is removed and the
        // list reopens with only the diamond session, now Session #1; opening it and pressing back
        // shows that list a second time.
        run("click Admin 48", "inv Admin", "click Admin 0", "click Admin 49", "Admin /trash history", "Admin /trash history Nobody");
        said("[Admin] inventory: 0=BONE x2, 1=STONE x5");
        said("[Admin] opens \"Session #1 (Page 1)\" 54 slots: 0=DIAMOND x3" + VIEW_BUTTONS);
        said("[Admin] Usage: /trash history <player>");
        said("[Admin] No player named Nobody has played here.");
        assertEquals(2, out.stream().filter("[Admin] opens \"History: Steve (Page 1)\" 54 slots: 0=CHEST \"Session #1\""::equals).count());
    }

    @Test
    void listAndViewTurnPages() throws Exception {
        // The cap is raised to 50 so all 47 sessions fit: 46 dirt sessions and a 46-item bone
        // session saved last.
        start("history:\n  max-entries-per-player: 50\n");
        UUID steve = host.getServer().player("Steve").getUniqueId();
        run("join Steve", "op Admin");
        for (int i = 0; i < 46; i++) {
            plugin.getHistoryManager().saveTrashSession(steve, List.of(stack(Material.DIRT, i + 1)));
        }
        plugin.getHistoryManager().saveTrashSession(steve, Collections.nCopies(46, stack(Material.BONE, 1)));
        // Next page, previous page, then slot 0 (the bone session, newest) and its next page,
        // whose slot 0 holds the 46th bone because a page shows 45 items.
        run("Admin /trash history Steve", "click Admin 53", "click Admin 45", "click Admin 0", "click Admin 53");
        assertTrue(out.stream().anyMatch(line -> line.startsWith("[Admin] opens \"History: Steve (Page 2)\" 54 slots: 0=CHEST \"Session #46\", 1=CHEST \"Session #47\", 45=ARROW \"Previous Page\"")));
        assertTrue(out.stream().anyMatch(line -> line.startsWith("[Admin] opens \"History: Steve (Page 1)\"") && line.endsWith("53=ARROW \"Next Page\"")));
        said("[Admin] opens \"Session #1 (Page 2)\" 54 slots: 0=BONE, 45=ARROW \"Previous Page\"" + VIEW_BUTTONS);
    }

    @Test
    void whatDoesNotFitInTheAdminsInventoryStaysInTheHistory() throws Exception {
        start(null);
        // Steve trashes 10 dirt and one bone; the admin's 36 storage slots are then filled with 35
        // stone stacks and 60 dirt, leaving room for only 4 more dirt.
        run("join Steve", "Steve /trash", "put Steve 0 DIRT 10", "put Steve 1 BONE", "close Steve", "op Admin");
        var admin = host.getServer().player("Admin").getInventory();
        for (int slot = 0; slot < 35; slot++) {
            admin.addItem(stack(Material.STONE, 64));
        }
        admin.addItem(stack(Material.DIRT, 60));
        // Recover-all gives 4 dirt, sets the stored stack to 10 - 4 = 6, and the bone does not
        // fit; nothing was given whole, so removeItems reports false and save writes amount 6.
        run("Admin /trash history Steve", "click Admin 0", "click Admin 48");
        said("[Admin] opens \"Session #1 (Page 1)\" 54 slots: 0=DIRT x6, 1=BONE" + VIEW_BUTTONS);
        assertTrue(read("history.yml").contains("amount: 6"));
    }

    @Test
    void managerKeepsTheNewestSessionsRemovesMatchesAndMigratesOldData() throws Exception {
        start("history:\n  max-entries-per-player: 2\n");
        HistoryManager history = plugin.getHistoryManager();
        UUID uuid = UUID.randomUUID();
        history.saveTrashSession(uuid, List.of(stack(Material.DIRT, 1)));
        history.saveTrashSession(uuid, List.of(stack(Material.STONE, 1)));
        history.saveTrashSession(uuid, List.of(stack(Material.BONE, 1), stack(Material.BONE, 4), stack(Material.COAL, 2)));
        // The empty session is not stored, and the cap of 2 keeps the two newest, so index 1 is
        // stone and index 0 the bone and coal session.
        history.saveTrashSession(uuid, List.of());
        assertEquals(2, history.getPlayerHistory(uuid).size());
        assertEquals(Material.STONE, history.getEntry(uuid, 1).getItems().get(0).getType());

        // A type the session lacks reports false; removing bone x64 takes only the first bone
        // stack (x1) and leaves bone x4 and coal x2.
        assertFalse(history.removeItems(uuid, 0, List.of(stack(Material.DIAMOND, 1))));
        assertTrue(history.removeItems(uuid, 0, List.of(stack(Material.BONE, 64))));
        assertEquals(List.of(stack(Material.BONE, 4), stack(Material.COAL, 2)), history.getEntry(uuid, 0).getItems());
        // Removing the only stone empties session 1, which drops it, so one session remains and
        // removeEntry at index 1 then reports false.
        assertTrue(history.removeItems(uuid, 1, List.of(stack(Material.STONE, 1))));
        assertEquals(1, history.getPlayerHistory(uuid).size());
        assertFalse(history.removeEntry(uuid, 1));

        // A player's history as a bare list of item lists; after reload the entry gets timestamp 0
        // and the file is rewritten with HistoryEntry records.
        write("history.yml", "history:\n  " + uuid + ":\n  - - ==: org.bukkit.inventory.ItemStack\n      type: DIRT\n      amount: 2\n");
        history.reload();
        assertEquals(0, history.getEntry(uuid, 0).getTimestamp());
        assertEquals(List.of(stack(Material.DIRT, 2)), history.getEntry(uuid, 0).getItems());
        assertTrue(read("history.yml").contains("org.zalnovel.trash.history.HistoryEntry"));
    }
}
