/*
 * Checks what happens to items put into an open trash: on close the remaining items are destroyed,
 * counted into the stats and saved as one history session, while material and name filters, rare
 * items and a player's own blacklist hand items back with a message. Items are placed with put
 * (slot, material, optional amount and name). Results are read from the player's inventory with
 * inv and from the FilterManager and HistoryManager directly.
 */
package org.zalnovel.trash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.zalnovel.trash.history.HistoryEntry;

class TrashListenerTest extends HostTest {

    /**
     * Names are matched as substrings and the regex: prefix matches SECRET, so both name checks
     * ignore case, as does the lore pattern against Soulbound below; duplicate and lower-case
     * entries exercise name normalising.
     */
    static final String FILTERS = """
            cooldown:
              enabled: false
            filters:
              blocked_materials: [bedrock, elytra]
              blocked_items: [SPAWNER, spawner]
              blocked_names: [Sword, 'regex:^sec.*t$']
              blocked_lore: ['soul ?bound']
              rare_items: [NETHER_STAR, ELYTRA]
            """;

    @Test
    void closingDestroysTheItemsCountsThemAndSavesOneSession() throws Exception {
        start(null);
        run("join Steve", "Steve /trash", "put Steve 0 DIAMOND 3", "put Steve 5 DIRT 10", "close Steve",
                "Steve /trash top items", "inv Steve");
        said("[Steve] 13 items were trashed.");
        said("[Steve] #1 Steve - 13");
        said("[Steve] inventory: empty");
        List<HistoryEntry> history = plugin.getHistoryManager().getPlayerHistory(host.getServer().player("Steve").getUniqueId());
        assertEquals(1, history.size());
        assertEquals(List.of(new ItemStack(Material.DIAMOND, 3), new ItemStack(Material.DIRT, 10)), history.get(0).getItems());
        assertTrue(read("history.yml").contains("type: DIRT"));
    }

    @Test
    void closeButtonClickClosesTheTrashAndStaysInIt() throws Exception {
        start(null);
        // Slot 26 is the close button of a 27-slot trash; clicking it closes and trashes the dirt,
        // the button does not reach the inventory, and the later click fails as nothing is open.
        run("Steve /trash", "put Steve 0 DIRT", "click Steve 26", "inv Steve", "click Steve 0");
        said("[Steve] 1 items were trashed.");
        said("[Steve] inventory: empty");
        said("[host] click Steve 0: Steve has no inventory open");
    }

    @Test
    void filtersGiveBlockedItemsBackInTheirOrder() throws Exception {
        start(FILTERS);
        // ELYTRA is both blocked and rare but comes back with the blocked message, so the block
        // check wins; returned items come back in trash-slot order.
        run("Steve /trash", "put Steve 0 BEDROCK", "put Steve 1 SPAWNER", "put Steve 2 STONE 1 Big Sword",
                "put Steve 3 STONE 1 SECRET", "put Steve 4 ELYTRA", "put Steve 5 DIRT 1 secret item", "close Steve", "inv Steve");
        said("[Steve] bedrock can not be trashed.");
        said("[Steve] spawner can not be trashed.");
        said("[Steve] elytra can not be trashed.");
        assertEquals(2, out.stream().filter("[Steve] An item with that name can not be trashed: stone."::equals).count());
        said("[Steve] 1 items were trashed.");
        said("[Steve] inventory: 0=BEDROCK, 1=SPAWNER, 2=STONE \"Big Sword\", 3=STONE \"SECRET\", 4=ELYTRA");

        // The lore filter is checked directly through checkItem; it gives the key
        // filter.blocked-lore, and null once trash.filter.bypass is held.
        ItemStack bound = new ItemStack(Material.DIRT);
        ItemMeta meta = bound.getItemMeta();
        meta.setLore(List.of("Soulbound"));
        bound.setItemMeta(meta);
        var steve = host.getServer().player("Steve");
        assertEquals("filter.blocked-lore", plugin.getFilterManager().checkItem(bound, steve).getMessage());

        run("perm Steve trash.filter.bypass", "Steve /trash", "put Steve 0 BEDROCK", "close Steve");
        said("[Steve] 1 items were trashed.");
        assertNull(plugin.getFilterManager().checkItem(bound, steve).getMessage());
    }

    @Test
    void aRareItemIsTrashedOnlyWhenPutInAgain() throws Exception {
        start(FILTERS);
        // The first put returns the rare item and the second trashes it; a third attempt is
        // returned again, so trashing uses up the second chance.
        run("Steve /trash", "put Steve 0 NETHER_STAR", "close Steve");
        said("[Steve] nether_star is rare and was given back. Put it in again to trash it.");
        notSaid("[Steve] 1 items were trashed.");
        run("Steve /trash", "put Steve 0 NETHER_STAR", "close Steve");
        said("[Steve] 1 items were trashed.");
        out.clear();
        run("Steve /trash", "put Steve 0 NETHER_STAR", "close Steve", "Alex /trash", "put Alex 0 NETHER_STAR", "close Alex");
        said("[Steve] nether_star is rare and was given back. Put it in again to trash it.");
        said("[Alex] nether_star is rare and was given back. Put it in again to trash it.");
        notSaid("[Steve] 1 items were trashed.");
    }

    @Test
    void aPlayersOwnBlacklistOnlyKeepsBackTheirItems() throws Exception {
        start(FILTERS);
        // Steve's blacklist returns his 2 diamonds as one stack, while Alex, without one, trashes
        // the same items.
        run("Steve /trashfilter blacklist diamond", "Steve /trash", "put Steve 0 DIAMOND 2", "close Steve",
                "Alex /trash", "put Alex 0 DIAMOND 2", "close Alex", "inv Steve");
        said("[Steve] diamond is in your trash blacklist and was given back.");
        said("[Steve] inventory: 0=DIAMOND x2");
        said("[Alex] 2 items were trashed.");
    }
}
