// Stand-in for the Bukkit server API (not Bukkit itself): the main class of a plug-in, with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin
{
    private File configFile;
    private FileConfiguration config;

    // called by the stand-in server as it loads the plug-in
    public final void init(File dataFolder)
    {
        configFile = new File(dataFolder, "config.yml");
    }

    public Server getServer()
    {
        return Bukkit.getServer();
    }

    public FileConfiguration getConfig()
    {
        if (config == null)
        {
            // Unlike Bukkit's getConfig, no defaults from the jar's config.yml are added here.
            config = YamlConfiguration.loadConfiguration(configFile);
        }
        return config;
    }

    // copies the config.yml of the plug-in's jar into its data folder, unless one is there
    public void saveDefaultConfig()
    {
        if (!configFile.exists())
        {
            configFile.getParentFile().mkdirs();
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml"))
            {
                Files.copy(in, configFile.toPath());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void onEnable()
    {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        return false;
    }
}
