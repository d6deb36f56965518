/*
 * Builds the /stats chat report from message templates in config.yml, filling placeholders with
 * one player's stats. players decides between showing the sender their own stats and showing
 * another online player's stats. It checks a permission only when the config's permission flag is
 * true, and in the second case it also sends an alert to the viewed player. getConfigString
 * reloads config.yml on every call, turns & into the section sign used for colour codes, and swaps
 * each placeholder for values read through Stats.
 */
package tk.Velvavex.main;

import java.io.File;

import mkremins.fanciful.FancyMessage;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class GetStats
{

    /**
     * Loaded once when the class is initialised and never reloaded here, so edits to the
     * permission and ratio flags read through confc are not picked up later.
     */
    static File conf = new File("plugins/PlayerStats/config.yml");
    static FileConfiguration confc = YamlConfiguration.loadConfiguration(conf);
    static File f = new File("plugins/PlayerStats/AllFile/Stats.yml");
    static FileConfiguration fc = YamlConfiguration.loadConfiguration(f);

    public static void players(Player player,Player playertarget)
    {
        // When this flag is false, every player passes both permission checks below.
        boolean permisactif= confc.getBoolean("permission");
        // This is a reference comparison; /stats with no argument passes the sender as both
        // arguments, which lands here.
        if (player==playertarget)
        {
            if (player.hasPermission("statsplugin.stats")|| !(permisactif))
            {
                // Keys "1" through "11" name the report lines in config.yml. All of them are
                // filled from the same player, because player and playertarget are one object in
                // this branch.
                String one = getConfigString("1",player);
                String two = getConfigString("2",player);
                String three = getConfigString("3",player);
                String four = getConfigString("4",player);
                String five = getConfigString("5",player);
                String six = getConfigString("6",player);
                String seven = getConfigString("7",player);
                String eight = getConfigString("8",player);
                String nine = getConfigString("9",playertarget);
                String ten = getConfigString("10",playertarget);
                String eleven = getConfigString("11",playertarget);


                // Only the header line is clickable: clicking it reruns /stats to refresh the
                // report, and hovering shows a green tooltip.
                new FancyMessage().text(one).command("/stats").tooltip("\u00a7aUpdate").send(player);
                player.sendMessage(two);
                player.sendMessage(three);
                player.sendMessage(four);
                player.sendMessage(five);
                player.sendMessage(six);
                player.sendMessage(seven);
                player.sendMessage(eight);
                player.sendMessage(nine);
                player.sendMessage(ten);
                player.sendMessage(eleven);
            }
            else
            {
                player.sendMessage("\u00a7cYou have not the permission : statsplugin.stats");
            }

        }
        else
        {
            // If playertarget is null, the isOnline call throws NullPointerException, and the
            // catch turns it into the same offline message.
            try
            {
                if (playertarget.isOnline())
                {
                    if (player.hasPermission("statsplugin.stats.other") || !(permisactif))
                    {
                                // The alert is filled with the viewer's stats and goes to the
                                // viewed player. Clicking it runs /stats on the viewer.
                                String alert = getConfigString("alertmessage",player);
                                new FancyMessage().text(alert).tooltip(getConfigString("toolipalert",player)).command("/stats " + player.getName()).send(playertarget);
                                // The header uses key second1 instead of 1. The other lines reuse
                                // the self-report keys, filled with the target's stats.
                                String one = getConfigString("second1",playertarget);
                                String two = getConfigString("2",playertarget);
                                String three = getConfigString("3",playertarget);
                                String four = getConfigString("4",playertarget);
                                String five = getConfigString("5",playertarget);
                                String six = getConfigString("6",playertarget);
                                String seven = getConfigString("7",playertarget);
                                String eight = getConfigString("8",playertarget);
                                String nine = getConfigString("9",playertarget);
                                String ten = getConfigString("10",playertarget);
                                String eleven = getConfigString("11",playertarget);


                        // Clicking the header reruns /stats for the same target, refreshing the
                        // report.
                        new FancyMessage().text(one).command("/stats " + playertarget.getName()).tooltip("\u00a7aUpdate").send(player);
                                player.sendMessage(two);
                                player.sendMessage(three);
                                player.sendMessage(four);
                                player.sendMessage(five);
                                player.sendMessage(six);
                                player.sendMessage(seven);
                                player.sendMessage(eight);
                                player.sendMessage(nine);
                                player.sendMessage(ten);
                                player.sendMessage(eleven);
                    }
                    else
                    {
                        player.sendMessage("\u00a7cYou have not the permission : statsplugin.stats.other");
                    }


                }
                else
                {
                    player.sendMessage("\u00a7cThe Player is Offline");
                }
            }
            catch (Exception e)
            {
                player.sendMessage("\u00a7cThe Player is Offline");
            }
        }




    }

    /**
     * Looks up key s in a fresh load of config.yml, so template edits show without a restart. A
     * missing key yields null, and the first replace then throws NullPointerException. players
     * catches that only in its other-player branch.
     */
    public static String getConfigString(String s,Player player)
    {
        String sget = YamlConfiguration.loadConfiguration(conf).getString(s);
        // Example: the template &aKills: [KILLS] for a player with 12 kills becomes §aKills: 12,
        // shown in green.
        sget=sget.replace("&","\u00a7");
        sget=sget.replace("[LEVEL]",Stats.getLevel(player)+"");
        sget=sget.replace("[KILLS]", Stats.getKills(player)+"");
        sget=sget.replace("[MOBKILLS]",Stats.getMobKills(player)+"");
        sget=sget.replace("[DEATH]",Stats.getDeath(player)+"");
        sget=sget.replace("[PLAYER]",player.getName());
        sget=sget.replace("[KILLSSTREAK]",Stats.getKillsStreak(player)+"");
        // When the ratio flag is false, [RATIO] stays in the message as literal text.
        if (confc.getBoolean("ratio"))
        {
            sget=sget.replace("[RATIO]",Stats.getRatio(player)+"");
        }

        return sget;

    }
}
