/*
 * Checks the files a first start writes into the empty plugins/PlayerStats folder, and that a
 * second start on those files prints the MySQL hint.
 */
package tk.Velvavex.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest
{
    private static final String HINT = "PlayerStats : You can use mysql go into the file --> plugins/PlayerStats/mysql.yml";

    @Test
    void firstStartWritesTheFilesAndALaterStartShowsTheMysqlHint() throws Exception
    {
        assertFalse(start(null).contains(HINT));
        // config.yml must be the jar's resource copied unchanged, not rewritten by the plug-in.
        byte[] shipped = StartTest.class.getClassLoader().getResourceAsStream("config.yml").readAllBytes();
        assertEquals(new String(shipped, StandardCharsets.UTF_8), Files.readString(Stats.c.toPath()));
        FileConfiguration mysql = YamlConfiguration.loadConfiguration(Stats.m);
        // mysql.yml is written with MySQL off and each setting holding its own key name.
        assertFalse(mysql.getBoolean("mysql.active"));
        assertEquals("ip base user password", mysql.getString("mysql.ip") + " " + mysql.getString("mysql.base") + " "
                + mysql.getString("mysql.user") + " " + mysql.getString("mysql.password"));
        assertTrue(Stats.p.exists() && Stats.f.exists());

        // load without start keeps the folder of the first start, so this is a later start.
        assertTrue(load().contains(HINT));
    }
}
