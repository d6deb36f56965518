// Stand-in for the Bukkit server API (not Bukkit itself): loads a YAML file; a missing file gives an empty configuration.
package org.bukkit.configuration.file;

import java.io.File;

public class YamlConfiguration extends FileConfiguration
{
    public static YamlConfiguration loadConfiguration(File file)
    {
        YamlConfiguration configuration = new YamlConfiguration();
        if (file.exists())
        {
            configuration.yaml = org.bspfsystems.yamlconfiguration.file.YamlConfiguration.loadConfiguration(file);
        }
        return configuration;
    }
}
