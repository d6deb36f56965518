/*
 * Drives the plug-in through console lines on the test server and checks the figures Stats
 * reports, the YAML files it writes, the level-up event and messages, the level tag in chat and
 * the /stats and /setstats commands. Figures are read back through Stats or from the files, while
 * run returns what the console showed for its lines, which the message tests compare by text or by
 * line count. GetStats.confc and Stats.cc are shared by all tests; the permission test restores
 * its change in a finally block.
 */
package tk.Velvavex.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tk.Velvavex.event.PlayerStatsLevelMountEvent;

// each test has players of its own on the one server, started on an empty folder as a server's first start
class PlayerStatsTest extends ServerTest
{
    /**
     * The reply of /setstats when a value is missing or the figure name is not one of the three.
     */
    private static final String USAGE = "§c/setstats <player> <kills|mobkills|death> <value>";

    @BeforeAll
    static void firstStart() throws Exception
    {
        start(null);
    }

    // kills, death, kill streak, ratio, level, mob kills
    private static String figures(String name)
    {
        // Bukkit.getPlayer finds only online players, so the name must have joined first or this
        // gives null.
        Player player = Bukkit.getPlayer(name);
        return Stats.getKills(player) + " " + Stats.getDeath(player) + " " + Stats.getKillsStreak(player) + " "
                + Stats.getRatio(player) + " " + Stats.getLevel(player) + " " + Stats.getMobKills(player);
    }

    @Test
    void firstJoinCreatesTheAccountOnce()
    {
        run("join Ann");
        String uuid = Bukkit.getPlayer("Ann").getUniqueId() + "";
        // Stats.p is expected to hold true under the UUID once the account exists.
        assertTrue(YamlConfiguration.loadConfiguration(Stats.p).getBoolean(uuid));
        FileConfiguration stats = YamlConfiguration.loadConfiguration(Stats.f);
        // A fresh account in Stats.f has the name and zero kills, deaths, ratio and mob kills.
        assertEquals("Ann 0 0 0 0", stats.getString(uuid + ".name") + " " + stats.getString(uuid + ".kills") + " "
                + stats.getString(uuid + ".death") + " " + stats.getString(uuid + ".ratio") + " " + stats.getString(uuid + ".mobkills"));

        // A second join must not reset the account: the two kills added in between are still
        // expected afterwards.
        Stats.addKills(Bukkit.getPlayer("Ann"), 2);
        run("join Ann");
        assertEquals(2, Stats.getKills(Bukkit.getPlayer("Ann")));
    }

    @Test
    void playerKillsPlayer()
    {
        // Max kills Ned twice and Ned kills Max once: Max has 2 kills over 1 death, ratio 2.0,
        // streak back to 0 after his death; Ned has 1 kill over 2 deaths, ratio 0.5, streak 1.
        run("join Max", "join Ned", "kill Max Ned", "kill Max Ned", "kill Ned Max");
        assertEquals("2 1 0 2.0 0 0", figures("Max"));
        assertEquals("1 2 1 0.5 0 0", figures("Ned"));

        // A death with no killer counts for Ned only: 1 kill over 3 deaths reads 0.33, and his
        // streak drops to 0.
        run("die Ned");
        assertEquals("1 3 0 0.33 0 0", figures("Ned"));
        assertEquals("2 1 0 2.0 0 0", figures("Max"));
    }

    @Test
    void mobKillByAPlayerOnly() throws Exception
    {
        run("join Oli", "mob Oli");
        // With no kills and no deaths the ratio reads 1.0, as in ratioOfEachCase; the mob kill
        // counts once.
        assertEquals("0 0 0 1.0 0 1", figures("Oli"));

        // A mob that dies with no player killer must leave the stats file exactly as it was.
        String before = Files.readString(Stats.f.toPath());
        run("mob");
        assertEquals(before, Files.readString(Stats.f.toPath()));
    }

    // a listener of another plug-in that cancels the level-ups of Pia
    public static class CancelPia implements Listener
    {
        /**
         * Every level-up seen, as "name old -> new", cancelled or not.
         */
        final List<String> levelUps = new ArrayList<>();

        @EventHandler
        public void onLevelMount(PlayerStatsLevelMountEvent event)
        {
            levelUps.add(event.getPlayer().getName() + " " + event.getLastLevel() + " -> " + event.getNewLevel());
            // Only Pia's level-ups are cancelled; everyone else's go through.
            event.setCancelled(event.getPlayer().getName().equals("Pia"));
        }
    }

    // formount comes from the config.yml that this first start wrote
    @Test
    void levelUpOnAFirstStart()
    {
        CancelPia listener = new CancelPia();
        // The plugin manager has no way to remove a listener, so this one stays registered for the
        // tests run after it.
        Bukkit.getServer().getPluginManager().registerEvents(listener, null);
        // Turns on the console command of a level-up; the later assertion shows it is dispatched
        // as /say, which no loaded plug-in owns.
        Stats.cc.set("execommandactive", true);
        // The first four kills run apart so that the output of the fifth, when Quy reaches level
        // 1, is captured alone.
        run("join Pia", "join Quy", "join Rex", "kill Quy Rex", "kill Quy Rex", "kill Quy Rex", "kill Quy Rex");
        String shown = run("kill Quy Rex");
        assertTrue(shown.contains("[Quy] {\"text\":\"§aYou are now level §e1§a! Click to see your stats\",\"hoverEvent\":"
                + "{\"action\":\"show_text\",\"value\":\"§2GG !\"},\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/stats\"}}\n"), shown);
        assertTrue(shown.contains("[CONSOLE] /say Quy is now level 1 (no plug-in owns it)\n"), shown);
        // 5 kills and no deaths: streak 5, ratio 5.0, level 1.
        assertEquals("5 0 5 5.0 1 0", figures("Quy"));

        // Cancelling keeps the level-up message from Pia, yet the next assertion still expects
        // level 1 after her 5 kills.
        assertFalse(run("kill Pia Rex", "kill Pia Rex", "kill Pia Rex", "kill Pia Rex", "kill Pia Rex").contains("[Pia]"));
        assertEquals(1, Stats.getLevel(Bukkit.getPlayer("Pia")));
        assertTrue(listener.levelUps.containsAll(List.of("Quy 0 -> 1", "Pia 0 -> 1")), listener.levelUps + "");
    }

    @Test
    void otherPluginsChangeStatsThroughStats()
    {
        run("join Sol");
        Player sol = Bukkit.getPlayer("Sol");
        Stats.addKills(sol, 6);
        Stats.addDeath(sol, 4);
        Stats.addMobKills(sol, 2);
        // 6 kills over 4 deaths give 1.5 and level 1; figures added this way leave the streak at
        // 0.
        assertEquals("6 4 0 1.5 1 2", figures("Sol"));
    }

    @Test
    void ratioOfEachCase()
    {
        run("join Tom");
        Player tom = Bukkit.getPlayer("Tom");
        // 0 kills over 0 deaths reads 1.0.
        Stats.updateRatio(tom);
        assertEquals("1.0", Stats.getRatio(tom));
        // setKills and setDeath refresh the ratio without updateRatio: 3 over 0 reads 3.0, 0 over
        // 3 reads 0.0, and 2 over 3, 0.666…, rounds up to 0.67.
        Stats.setKills(tom, 3);
        assertEquals("3.0", Stats.getRatio(tom));
        Stats.setKills(tom, 0);
        Stats.setDeath(tom, 3);
        assertEquals("0.0", Stats.getRatio(tom));
        Stats.setKills(tom, 2);
        assertEquals("0.67", Stats.getRatio(tom));
    }

    @Test
    void chatShowsTheLevel()
    {
        run("join Cid");
        // 10 kills give level 2, which replaces [LEVEL] in the message.
        Stats.setKills(Bukkit.getPlayer("Cid"), 10);
        assertEquals("<Cid> I am level 2\n", run("chat Cid I am level [LEVEL]"));
    }

    @Test
    void statsShowsTheOwnLinesColouredAndFilled()
    {
        run("join Dee");
        Stats.setKills(Bukkit.getPlayer("Dee"), 2);
        String shown = run("Dee /stats");
        assertTrue(shown.startsWith("[Dee] {\"text\":\"§6Your stats §7(click to update)\",\"clickEvent\":{\"action\":\"run_command\","
                + "\"value\":\"/stats\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":\"§aUpdate\"}}\n"), shown);
        assertTrue(shown.contains("[Dee] §aKills: §e2\n[Dee] §aKill streak: §e0\n[Dee] §aDeaths: §e0\n[Dee] §aK/D ratio: §e2.0\n"), shown);
        // Own stats make 11 lines; viewing another player's adds a Player line.
        assertEquals(11, shown.lines().count());
        // The regex finds uppercase placeholders such as [LEVEL] left unreplaced; the [Dee] prefix
        // has lowercase letters and does not match.
        assertFalse(shown.contains("&") || shown.matches("(?s).*\\[[A-Z]+\\].*"), shown);
    }

    @Test
    void statsAsksForThePermissionsWhenTheConfigSaysSo()
    {
        GetStats.confc.set("permission", true);
        try
        {
            // On this test server an operator such as Fay has every permission and Eve none.
            run("join Eve", "join Fay", "op Fay");
            assertEquals("[Eve] §cYou have not the permission : statsplugin.stats\n", run("Eve /stats"));
            assertEquals("[Eve] §cYou have not the permission : statsplugin.stats.other\n", run("Eve /stats Fay"));
            assertEquals(11, run("Fay /stats").lines().count());
        }
        finally
        {
            // Restored even when an assertion fails, so the later tests run without permission
            // checks.
            GetStats.confc.set("permission", false);
        }
    }

    @Test
    void statsOfAnotherPlayerAlertsThatPlayer()
    {
        run("join Gus", "join Hal");
        // Hal is alerted before Gus is shown the stats, and both messages offer a click to /stats
        // of the other player.
        String shown = run("Gus /stats Hal");
        assertTrue(shown.startsWith("[Hal] {\"text\":\"§eGus §alooks at your stats\",\"hoverEvent\":{\"action\":\"show_text\","
                + "\"value\":\"§aClick to see the stats of Gus\"},\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/stats Gus\"}}\n"
                + "[Gus] {\"text\":\"§6Stats of Hal §7(click to update)\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/stats Hal\"}"), shown);
        assertTrue(shown.contains("[Gus] §aPlayer: §eHal\n"), shown);
        assertEquals(12, shown.lines().count());

        // A name that never joined finds no online player.
        assertEquals("[Gus] §cThe Player is Offline\n", run("Gus /stats Nobody"));
    }

    @Test
    void setstatsSetsEachFigureForAnOperator()
    {
        run("join Ida", "op Ida", "join Jon");
        // The reply suggests, rather than runs, /stats for the changed player.
        assertTrue(run("Ida /setstats Jon kills 7").endsWith("[Ida] {\"text\":\"§aThe player §eJon §ahas now §e7 §akills\","
                + "\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/stats Jon\"}}\n"));
        assertTrue(run("Ida /setstats Jon death 2").contains("§aThe player §eJon §ahas now §e2 §adeath"));
        assertTrue(run("Ida /setstats Jon mobkills 3").contains("§aThe player §eJon §ahas now §e3 §amob kills"));
        // 7 kills over 2 deaths give ratio 3.5 and level 1.
        assertEquals("7 2 0 3.5 1 3", figures("Jon"));
    }

    @Test
    void setstatsAnswersEachMistake()
    {
        run("join Kay", "op Kay", "join Lou");
        assertEquals("[Kay] §cThe name of the player is missing\n", run("Kay /setstats"));
        assertEquals("[Kay] " + USAGE + "\n", run("Kay /setstats Lou kills"));
        assertEquals("[Kay] " + USAGE + "\n", run("Kay /setstats Lou gold 3"));
        // A value that is not a number gives Error rather than the usage.
        assertEquals("[Kay] §cError\n", run("Kay /setstats Lou kills many"));
        assertEquals("[Lou] §cYou are not a operator !\n", run("Lou /setstats Lou kills 3"));
        assertEquals("[CONSOLE] §cOnly a player can use this command\n", run("/setstats Lou kills 3"));
        // None of the refused attempts changed Lou's kills.
        assertEquals(0, Stats.getKills(Bukkit.getPlayer("Lou")));
    }
}
