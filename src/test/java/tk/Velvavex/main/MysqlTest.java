/*
 * Checks against a live MySQL database that joins, a player kill and a mob kill run on the test
 * server reach the PlayerStats table as rows, and that the plug-in leaves no JDBC statement open
 * afterwards.
 */
package tk.Velvavex.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import com.mysql.cj.jdbc.JdbcConnection;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

// needs the MariaDB database and user playerstats on this machine, as .ci/run makes them
class MysqlTest extends ServerTest
{
    @Test
    void joinsAndChangesReachTheTable() throws Exception
    {
        try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/playerstats", "playerstats", "player&stats"))
        {
            // Dropping the table first means rows from an earlier run cannot reach the comparison.
            db.createStatement().executeUpdate("DROP TABLE IF EXISTS PlayerStats");
            start("mysql:\n  active: true\n  ip: localhost\n  base: playerstats\n  user: playerstats\n  password: player&stats\n");
            // The count is taken after start so that the last assertion only sees statements left
            // open by the joins and kills.
            int open = Stats.connection.unwrap(JdbcConnection.class).getActiveStatementCount();
            run("join Uli", "join Val", "kill Uli Val", "mob Uli", "join Uli");

            ResultSet rows = db.createStatement().executeQuery(
                    "SELECT uuid, name, kills, killsstreak, death, ratio, mobskills, level FROM PlayerStats ORDER BY name");
            String table = "";
            while (rows.next())
            {
                // Each row adds its eight columns, each followed by a space, so the two rows,
                // ordered by name, read as one string.
                for (int column = 1; column <= 8; column++)
                {
                    table += rows.getString(column) + " ";
                }
            }
            String uli = Bukkit.getPlayer("Uli").getUniqueId() + "", val = Bukkit.getPlayer("Val").getUniqueId() + "";
            // Uli killed Val and a mob: 1 kill, streak 1, no death, ratio 1.0, 1 mob kill; Val has
            // 1 death and ratio 0.0.
            assertEquals(uli + " Uli 1 1 0 1.0 1 0 " + val + " Val 0 0 1 0.0 0 0 ", table);
            assertEquals(open, Stats.connection.unwrap(JdbcConnection.class).getActiveStatementCount());
        }
    }
}
