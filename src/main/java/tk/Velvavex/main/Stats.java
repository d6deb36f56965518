/*
 * Main plugin class. It counts kills, deaths, mob kills, kill streaks, a kill/death ratio and a
 * level for each player, stored by UUID in Stats.yml. Event handlers feed joins and deaths into
 * the add and set methods. Each of these saves the file and, except for the streak setter, calls
 * updateLevel, which recomputes the level from kills, fires the level event on a rise, refreshes
 * the ratio and pushes the row to MySQL. Players.yml records which UUIDs already have an account.
 * All state is held in static fields, which GetStats and Mysql also read.
 */
package tk.Velvavex.main;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;

import mkremins.fanciful.FancyMessage;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import tk.Velvavex.event.PlayerStatsLevelMountEvent;

public class Stats extends JavaPlugin implements Listener
{

    /**
     * Set by Mysql.connect; it stays null when MySQL is off or the connection fails.
     */
    public static Connection connection;
    /**
     * These files are loaded once when the class initialises. Only cc is loaded again, in
     * onEnable, after the default config has been written.
     */
    static File f = new File("plugins/PlayerStats/AllFile/Stats.yml");
    static File c = new File("plugins/PlayerStats/config.yml");
    static File m = new File("plugins/PlayerStats/mysql.yml");
    static File p = new File("plugins/PlayerStats/AllFile/Players.yml");
    static FileConfiguration fc = YamlConfiguration.loadConfiguration(f);
    static FileConfiguration pc = YamlConfiguration.loadConfiguration(p);
    static FileConfiguration mc= YamlConfiguration.loadConfiguration(m);
    static FileConfiguration cc = YamlConfiguration.loadConfiguration(c);


    /**
     * Order matters here: the default config is written before cc is reloaded, so level and flag
     * settings come from real values. mysql.yml defaults are written only when the file is absent,
     * and on that start MySQL is never connected.
     */
    @Override
    public void onEnable()
    {
        //get the plugin manager
        PluginManager pm = getServer().getPluginManager();

        //listener of the plugin
        pm.registerEvents(this,this);

        //generate the config.yml file
        this.saveDefaultConfig();
        cc = YamlConfiguration.loadConfiguration(c);

        // Creates an empty Players.yml when it does not exist.
        if (!(p.exists()))
        {
            try
            {
                pc.save(p);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        //if the mysql do not exist
        if (!(m.exists()))
        {
            try
            {
                // Each createSection is replaced at once by the plain value from set, so the saved
                // file holds false, ip, base, password and user for the administrator to edit.
                mc.createSection("mysql.active");
                mc.set("mysql.active",false);
                mc.createSection("mysql.ip");
                mc.set("mysql.ip","ip");
                mc.createSection("mysql.base");
                mc.set("mysql.base","base");
                mc.createSection("mysql.password");
                mc.set("mysql.password","password");
                mc.createSection("mysql.user");
                mc.set("mysql.user","user");
                mc.save(m);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // connect comes before createTable because createTable uses the connection that
            // connect opens.
            if (mc.getBoolean("mysql.active"))
            {
                String ip=mc.getString("mysql.ip");
                String base=mc.getString("mysql.base");
                String password=mc.getString("mysql.password");
                String user=mc.getString("mysql.user");

                Mysql.connect(ip,base,user,password);
                Mysql.createTable();
            }
            else
            {
                System.out.println("§a PlayerStats : You can use mysql go into the file --> plugins/PlayerStats/mysql.yml");
            }
        }

        //if the files of player stats not exist
        if(!(f.exists()))
        {

            try
            {
                fc.save(f);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }


    /**
     * Runs the configured console command on each level-up, with placeholders such as [PLAYER]
     * filled by GetStats.getConfigString. Because the handler does not set ignoreCancelled, it
     * also runs for events that another listener has cancelled.
     */
    @EventHandler
    public void mountlevel(PlayerStatsLevelMountEvent e)
    {
        if (cc.getBoolean("execommandactive"))
        {
            String s =GetStats.getConfigString("execommand",e.getPlayer());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s);
        }
    }


    @EventHandler
    public void playerJoin(PlayerJoinEvent e)
    {
        try
        {

            //if the player has not account
            if (!(pc.getBoolean(e.getPlayer().getUniqueId()+"")))
                {
                    pc.createSection(e.getPlayer().getUniqueId()+"");
                    pc.set(e.getPlayer().getUniqueId()+"",true);



                    try
                    {
                        pc.save(p);
                    }
                    catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                    // createAccount runs only after Players.yml has been saved. Any exception
                    // anywhere in this block is swallowed by the outer catch.
                    createAccount(e.getPlayer());
                    //if the mysql is active
                    Mysql.update(e.getPlayer());
                }


        }
        catch (Exception e1)
        {
        }
    }

    @EventHandler
    public void DeathAndKills(PlayerDeathEvent e)
    {
        // The victim's streak resets and the death count rises on every death, whatever the cause.
        // addDeath already runs updateLevel for the victim.
        Player player = e.getEntity();
        setKillsStreak(player, 0);
        addDeath(player,1);

        //if the player has been kill by another player
        if (player.getKiller() instanceof Player)
        {
            Player killer = player.getKiller();
            try
            {
                // The streak is raised before addKills. addKills then recomputes the killer's
                // level, which can fire the level-up event.
                setKillsStreak(killer, getKillsStreak(killer) + 1);
                addKills(killer, 1);
            }catch (Exception e1)
            {
            }
            updateRatio(player);
            updateLevel(player);
            Mysql.update(player);


            updateRatio(killer);
            updateLevel(killer);
            Mysql.update(killer);


        }
    }

    @EventHandler
    public void entityDeath(EntityDeathEvent e)
    {

        try
        {
            // This fires for every entity death, players included. A null killer makes addMobKills
            // throw, or Mysql.update when MySQL is on, and the catch then drops the event.
            LivingEntity entity=e.getEntity();
            //we get the player objet
            Player player=e.getEntity().getKiller();
            Mysql.update(player);
            // Player victims are counted by DeathAndKills, so only non-player deaths add a mob
            // kill.
            if (!(entity instanceof Player))
            {
                addMobKills(player, 1);
            }
        }
        catch (Exception e1)
        {
        }
    }

    /**
     * Runs late among listeners because of HIGHEST priority, so placeholders that earlier
     * listeners put into the format are also replaced.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChat(AsyncPlayerChatEvent event)
    {

        Player player = event.getPlayer();
        String format = event.getFormat();
        String msg = event.getMessage();


        int lvl = getLevel(player);

        //replace level with you creation
        String toReplace = getConfig().getString("replace");

        format = format.replace(toReplace, lvl + "");
        msg = msg.replace(toReplace, lvl + "");

        event.setFormat(format);
        event.setMessage(msg);

    }


    /**
     * Handles both stats and setstats by matching the label, and only for players. It returns
     * false on every path.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        // stats command
        if (!(sender instanceof Player))
        {
            sender.sendMessage("§cOnly a player can use this command");
            return false;
        }
        Player player=(Player)sender;

        if (label.equalsIgnoreCase("stats"))
        {
            //if a player name is given
            if(args.length==1)
            {
                // Bukkit.getPlayer gives null when no online player matches, and GetStats.players
                // reports that as offline.
                GetStats.players(player,Bukkit.getPlayer(args[0]));
            }
            else
            {
                GetStats.players(player, player);
            }
        }
        if (label.equalsIgnoreCase("setstats"))
        {
            //if it is an operator
            if (player.isOp())
            {
                if (args.length >=1)
                {
                    if (args.length==3)
                    {
                        try
                        {
                            // The value is parsed first. A non-numeric value, an unknown player
                            // with a valid stat name, or any other failure below all end in the
                            // generic Error reply.
                            int arg = Integer.valueOf(args[2]);
                            Player playerselect = Bukkit.getPlayer(args[0]);
                            if (args[1].equalsIgnoreCase("kills"))
                            {
                                setKills(playerselect,arg);
                                new FancyMessage().text("§aThe player §e" + playerselect.getName() + " §ahas now §e" + getKills(playerselect) + " §akills").suggest("/stats " + playerselect.getName()).send(player);
                            }
                            else
                            {
                                if (args[1].equalsIgnoreCase("death"))
                                {
                                    setDeath(playerselect,arg);
                                    new FancyMessage().text("§aThe player §e" + playerselect.getName() + " §ahas now §e" + getDeath(playerselect) + " §adeath").suggest("/stats " + playerselect.getName()).send(player);
                                }
                                else
                                {
                                    if (args[1].equalsIgnoreCase("mobkills"))
                                    {
                                        setMobKills(playerselect,arg);
                                        new FancyMessage().text("§aThe player §e" + playerselect.getName() + " §ahas now §e" + getMobKills(playerselect) + " §amob kills").suggest("/stats " + playerselect.getName()).send(player);
                                    }
                                    else
                                    {
                                        player.sendMessage("§c/setstats <player> <kills|mobkills|death> <value>");
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            player.sendMessage("§cError");
                        }
                    }
                    else
                    {
                        player.sendMessage("§c/setstats <player> <kills|mobkills|death> <value>");
                    }
                }
                else
                {
                    player.sendMessage("§cThe name of the player is missing");
                }

            }
            else
            {
                player.sendMessage("§cYou are not a operator !");
            }
        }
        return false;
    }


    //get mob kills
    public static int getMobKills(OfflinePlayer offlinePlayers)
    {
        // Missing keys read as 0, so a player without an account reports zero for each count.
        return fc.getInt(offlinePlayers.getUniqueId() + ".mobkills");
    }
    //get killstreak
    public static int getKillsStreak(OfflinePlayer offlinePlayers)
    {
        return fc.getInt(offlinePlayers.getUniqueId() + ".killsstreak");
    }
    //get kills
    public static int getKills(OfflinePlayer offlinePlayers)
    {
        return fc.getInt(offlinePlayers.getUniqueId() + ".kills");
    }
    //get death
    public static int getDeath(OfflinePlayer player)
    {
        return  fc.getInt(player.getUniqueId()+".death");
    }
    //get ratio
    public static String getRatio(OfflinePlayer player)
    {
        return  fc.getString(player.getUniqueId()+".ratio");
    }
    //round a value to the given number of decimals
    public static double round(double value, int decimals)
    {
        // Example: round(1.666, 2) multiplies by 100 to get 166.6, Math.round gives 167, and
        // dividing back gives 1.67.
        double factor = Math.pow(10, decimals);
        return Math.round(value * factor) / factor;
    }

    /**
     * Divides kills by deaths to two decimals, with special cases that avoid dividing by zero. No
     * kills and no deaths give 1.0, kills with no deaths give the kill count, and deaths with no
     * kills give 0.0. Example: 5 kills and 3 deaths store the text 1.67, and Stats.yml is saved at
     * once.
     */
    public static void updateRatio(OfflinePlayer playerselect)
    {
        double k = getKills(playerselect);
        double d=getDeath(playerselect);
        double kd;

        if (k==0 && d==0)
        {
            kd=1;
        }
        else if (k>0 && d==0)
        {
            kd = k;
        }
        else
        {
            if (d>0 && k==0)
            {
                kd=0;
            }
            else
            {
                kd = round(k / d,2);
            }
        }
        fc.set(playerselect.getUniqueId() + ".ratio",kd+"");
        try
        {
            fc.save(f);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    //get Level
    public static int getLevel(OfflinePlayer player)
    {
        return  fc.getInt(player.getUniqueId()+".level");
    }
    /**
     * The level is kills integer-divided by formount from config.yml; with formount 5, 12 kills
     * give level 2. Mob kills and deaths do not change it. A formount of 0, or a missing key,
     * throws ArithmeticException.
     */
    public static void updateLevel(Player playerselect)
    {

        int k = getKills(playerselect);
        int l = k/(cc.getInt("formount"));
        // The old level is read before it is overwritten, so a rise can be detected.
        int la = getLevel(playerselect);
        fc.set(playerselect.getUniqueId()+".level",l);
        try
        {
            fc.save(f);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Only a rise fires the event. A drop, for example after /setstats lowers kills, just
        // stores the lower level without any message.
        if(getLevel(playerselect)>la)
        {
            PlayerStatsLevelMountEvent event = new PlayerStatsLevelMountEvent(getLevel(playerselect),la,playerselect);
            Bukkit.getServer().getPluginManager().callEvent(event);
            // Cancelling suppresses only the chat message; the new level is already saved.
            if (!event.isCancelled())
            {
                String leveladd = GetStats.getConfigString("leveladd",playerselect);
                new FancyMessage().text(leveladd).tooltip("§2GG !").command("/stats").send(playerselect);

            }

        }
        updateRatio(playerselect);
        //if the mysql is active
        Mysql.update(playerselect);



    }

    /**
     * Each add and set method saves Stats.yml right away and then runs updateLevel, which saves
     * again and refreshes the ratio and the MySQL row.
     */
    public static void addKills(Player player, int killsadded)
    {
        fc.set(player.getUniqueId()+".kills", getKills(player) + killsadded);
        try
        {
            fc.save(f);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        updateLevel(player);

    }
    public static void addMobKills(Player player, int killsadded)
    {
        fc.set(player.getUniqueId()+".mobkills", getMobKills(player) + killsadded);
        try
        {
            fc.save(f);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        updateLevel(player);
    }
    public static void addDeath(Player player, int deathadded)
    {
        fc.set(player.getUniqueId()+".death", getDeath(player) + deathadded);
        try {
            fc.save(f);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        updateLevel(player);
    }
    public static void setKills(Player player, int kills)
    {
        fc.set(player.getUniqueId()+".kills",kills);
        try
        {
            fc.save(f);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        updateLevel(player);

    }
    /**
     * This is the only setter that does not call updateLevel. A new streak therefore reaches MySQL
     * only on this player's next update.
     */
    public static void setKillsStreak(Player player, int killsStreak)
    {
        fc.set(player.getUniqueId()+".killsstreak",killsStreak);
        try
        {
            fc.save(f);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    public static void setMobKills(Player player, int mobKills)
    {
        fc.set(player.getUniqueId()+".mobkills",mobKills);
        try
        {
            fc.save(f);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        updateLevel(player);
    }
    public static void setDeath(Player player, int death)
    {
        fc.set(player.getUniqueId()+".death",death);
        try {
            fc.save(f);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        updateLevel(player);
    }

    //create account
    public static void createAccount(Player player)
    {
        // Writes zeroed kills, deaths, ratio and mob kills plus the name. Level and streak keys
        // are not written here and read as 0 until first set.
        fc.createSection(player.getUniqueId()+"");
        fc.createSection(player.getUniqueId()+".kills");
        fc.set(player.getUniqueId()+".kills",0);
        fc.createSection(player.getUniqueId()+".death");
        fc.set(player.getUniqueId()+".death",0);
        fc.createSection(player.getUniqueId()+".ratio");
        fc.set(player.getUniqueId()+".ratio",0);
        fc.createSection(player.getUniqueId()+".name");
        fc.set(player.getUniqueId()+".name",player.getName());
        fc.createSection(player.getUniqueId()+".mobkills");
        fc.set(player.getUniqueId()+".mobkills",0);


        try {
            fc.save(f);

        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
    }
}
