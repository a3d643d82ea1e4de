/*
 * Drives the plug-in through console-host lines to check economy charging and the PlaceholderAPI
 * answers. Each test starts the server with a small YAML config, runs scripted player and console
 * lines such as "Steve /trash" or "money Steve 100", and asserts on the lines collected in out.
 */
package org.zalnovel.trash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.zalnovel.trash.placeholders.EconomyPlaceholders;

class EconomyPlaceholderTest extends HostTest {

    /**
     * Cooldown is off so a player can open the trash several times in a row; economy is on with a
     * cost of 50.
     */
    static final String ECONOMY = "cooldown:\n  enabled: false\neconomy:\n  enabled: true\n  cost: 50\n";

    @Test
    void theCostIsCheckedOnOpenAndPaidOnCloseWhenItemsWereTrashed() throws Exception {
        start(ECONOMY);
        // At a balance of 20 the open is refused; at 100 it opens without a charge, and closing an
        // empty trash charges nothing, so all three balance reports show 100.
        run("money Steve 20", "Steve /trash", "money Steve 100", "Steve /trash", "money Steve", "close Steve", "money Steve");
        said("[Steve] You do not have enough money to use the trash.");
        assertEquals(3, out.stream().filter("[Steve] balance 100"::equals).count());
        // Trashing five dirt on close makes TrashListener.charge withdraw 50, leaving 100 - 50 =
        // 50.0.
        run("Steve /trash", "put Steve 0 DIRT 5", "close Steve", "money Steve");
        said("[Steve] You paid 50.0 for using the trash.");
        said("[Steve] balance 50.0");
        // The balance drops to 0 while the trash is open, so the close still trashes the dirt but
        // the withdrawal fails, giving the second not-enough-money line.
        run("Steve /trash", "money Steve 0", "put Steve 0 DIRT", "close Steve");
        assertEquals(2, out.stream().filter("[Steve] You do not have enough money to use the trash."::equals).count());
    }

    @Test
    void chargeOnOpenAndFreePermissionAreReadAgainOnReload() throws Exception {
        start(ECONOMY);
        // With charge-on-open true the cost is taken on open and charge returns early on close, so
        // the balance reads 50.0 both while open and after trashing dirt.
        write("config.yml", read("config.yml").replace("charge-on-open: false", "charge-on-open: true"));
        run("/trash reload", "money Steve 100", "Steve /trash", "money Steve", "put Steve 0 DIRT", "close Steve", "money Steve");
        said("[Steve] You were charged for opening the trash.");
        assertEquals(2, out.stream().filter("[Steve] balance 50.0"::equals).count());

        // Alex holds the free permission, so nothing is charged and his balance stays 0.
        run("perm Alex trash.economy.free", "Alex /trash", "put Alex 0 DIRT", "close Alex", "money Alex", "/trash about");
        said("[Alex] You use the trash for free.");
        said("[Alex] balance 0");
        said("[console] Economy: vault (StandInEconomy)");

        // Matches enabled: true directly followed by the cost line, which is economy.enabled;
        // after the reload setupEconomy leaves the hook null.
        write("config.yml", read("config.yml").replace("enabled: true\n  cost", "enabled: false\n  cost"));
        run("/trash reload");
        assertNull(plugin.getEconomyHook());
        assertEquals("None", plugin.getEconomyPluginName());
    }

    @Test
    void placeholdersAnswerFromTheStats() throws Exception {
        start("cooldown:\n  enabled: false\n");
        // Steve trashes 7 dirt in one open while Alex opens twice and trashes nothing, so Steve
        // leads items and Alex leads opens.
        run("join Steve", "join Alex", "Steve /trash", "put Steve 0 DIRT 7", "close Steve", "Alex /trash", "Alex /trash",
                "papi Steve %trash_items% %trash_opens% %trash_rank_items% %trash_rank_opens% %trash_status%",
                "papi Alex %trash_top_opens_1_name% %trash_top_items_1_value% %trash_top_items_3_name% %trash_top_x_1_name%",
                "papi Bob %trash_rank_items% %trash_global_items% %trash_unknown% %other_items%");
        // Steve: 7 items, 1 open, first in items, second in opens, trash enabled.
        said("[Steve] 7 1 1 2 enabled");
        // There is no third player with items, so that name is "-", and the unknown top category
        // prints an empty value.
        said("[Alex] Alex 7 - ");
        // Bob has no stats, so his rank is "-" while the global total is 7; unknown placeholders
        // are left as written.
        said("[Bob] - 7 %trash_unknown% %other_items%");
    }

    @Test
    void theOlderEconomyExpansionAnswersTheCost() throws Exception {
        start(ECONOMY);
        new EconomyPlaceholders(plugin, new net.milkbowl.vault.economy.Economy() { }).register();
        run("papi Steve %trash_cost%");
        // The cost of 50 from ECONOMY is printed as 50.0.
        said("[Steve] 50.0");
    }
}
