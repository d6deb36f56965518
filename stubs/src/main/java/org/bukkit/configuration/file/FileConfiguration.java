// Stand-in for the Bukkit server API (not Bukkit itself): a YAML configuration with dotted paths, whose YAML
// work org.bspfsystems:yamlconfiguration does.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

public class FileConfiguration
{
    org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml = new org.bspfsystems.yamlconfiguration.file.YamlConfiguration();

    public boolean getBoolean(String path)
    {
        return yaml.getBoolean(path);
    }

    public int getInt(String path)
    {
        return yaml.getInt(path);
    }

    public String getString(String path)
    {
        return yaml.getString(path);
    }

    public void set(String path, Object value)
    {
        yaml.set(path, value);
    }

    public void createSection(String path)
    {
        yaml.createSection(path);
    }

    // makes the missing folders first, as Bukkit does
    public void save(File file) throws IOException
    {
        file.getAbsoluteFile().getParentFile().mkdirs();
        yaml.save(file);
    }
}
