// Stand-in for a Bukkit server (not a Minecraft server): it loads each plug-in jar in plugins/ by its plugin.yml,
// then turns the lines typed on the console into joins, deaths, chat and commands, and prints what players are sent.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server
{
    private static final String LINES = "join NAME, quit NAME, op NAME, kill KILLER VICTIM, die NAME, mob [NAME],"
            + " chat NAME TEXT, NAME /COMMAND ARGS, /COMMAND ARGS, stop";
    final CommandSender console = message -> System.out.println("[CONSOLE] " + message);
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();

    public static void main(String[] args) throws Exception
    {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
        {
            Bukkit.getServer().load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        System.out.println("Ready. Lines: " + LINES);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
        {
            try
            {
                Bukkit.getServer().run(line);
            }
            catch (RuntimeException e)
            {
                System.out.println("Not understood: " + line + " (lines: " + LINES + ")");
            }
        }
    }

    // reads plugin.yml through the plug-in's class loader, creates its main class and enables it
    public void load(ClassLoader loader) throws Exception
    {
        YamlConfiguration description = YamlConfiguration.loadConfiguration(
                new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        String name = description.getString("name");
        System.out.println("Enabling " + name + " v" + description.getString("version"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getConstructor().newInstance();
        plugin.init(new File("plugins", name));
        // Only the command keys are registered; Bukkit also registers their aliases.
        for (String command : description.getConfigurationSection("commands").getKeys(false))
        {
            commands.put(command.toLowerCase(), plugin);
        }
        plugin.onEnable();
    }

    // one console line: what a player does, or a command
    public void run(String line)
    {
        String[] words = line.trim().split(" +", 3);
        switch (words[0])
        {
            case "join":
                player(words[1]).online = true;
                pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
                break;
            case "quit":
                player(words[1]).online = false;
                break;
            case "op":
                player(words[1]).op = true;
                break;
            case "kill":
                player(words[2]).killer = player(words[1]);
                pluginManager.callEvent(new PlayerDeathEvent(player(words[2])));
                break;
            case "die":
                player(words[1]).killer = null;
                pluginManager.callEvent(new PlayerDeathEvent(player(words[1])));
                break;
            case "mob":
                LivingEntity zombie = new LivingEntity();
                zombie.killer = words.length > 1 ? player(words[1]) : null;
                pluginManager.callEvent(new EntityDeathEvent(zombie));
                break;
            case "chat":
                AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player(words[1]), words[2]);
                pluginManager.callEvent(chat);
                System.out.println(String.format(chat.getFormat(), chat.getPlayer().getName(), chat.getMessage()));
                break;
            default:
                int slash = line.indexOf('/');
                dispatchCommand(slash == 0 ? console : player(line.substring(0, slash).trim()), line.substring(slash + 1));
        }
    }

    public PluginManager getPluginManager()
    {
        return pluginManager;
    }

    /**
     * Only a whole name, in any case, finds the player here; Bukkit also finds an online player
     * from the start of a name.
     */
    public Player getPlayer(String name)
    {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    private Player player(String name)
    {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine)
    {
        String[] words = commandLine.trim().split(" +");
        JavaPlugin plugin = commands.get(words[0].toLowerCase());
        if (plugin == null)
        {
            sender.sendMessage("/" + commandLine + " (no plug-in owns it)");
            return false;
        }
        try
        {
            // The result of onCommand is ignored; Bukkit sends the plugin.yml usage to the sender
            // when it is false.
            plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        catch (RuntimeException e)
        {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace();
        }
        return true;
    }
}
