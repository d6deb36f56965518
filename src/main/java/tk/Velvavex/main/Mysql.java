/*
 * Mirrors each player's stats into a MySQL table named PlayerStats, using the shared connection
 * kept in Stats.connection. connect must run before the others, and createTable must run before
 * any row is written; Stats.onEnable calls both, in that order, when mysql.active is set. update
 * first makes sure a row exists with checkplayer, then overwrites that row with the current values
 * read from the YAML store.
 */
package tk.Velvavex.main;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.bukkit.OfflinePlayer;

public class Mysql
{


    public static void connect(String ip , String db ,String userName , String password )
    {
        try
        {
            // If loading the driver or connecting fails, the stack trace is printed and
            // Stats.connection keeps its earlier value, which is null on a first attempt.
            Class.forName("com.mysql.jdbc.Driver");
            Stats.connection = DriverManager.getConnection("jdbc:mysql://" + ip + "/" + db, userName, password);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void createTable()
    {
        try
        {
            // The ratio column is text because Stats stores ratios as strings such as 1.67. The
            // verification column marks rows that checkplayer has inserted.
            PreparedStatement statement = Stats.connection
                    .prepareStatement("CREATE TABLE IF NOT EXISTS PlayerStats (uuid VARCHAR(100),name VARCHAR(100),kills INT(10),killsstreak INT(10),death INT(10),ratio VARCHAR(10),level INT(10),mobskills INT(10),verification INT(1));");

            statement.executeUpdate();
        }
        catch (Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a row with zeroed stats and verification 1 unless a row for this UUID already holds
     * a non-zero verification. A failed lookup also leads to an insert, and a failed insert is
     * dropped silently by the outer catch.
     */
    public static void checkplayer (OfflinePlayer player)
    {
        int verif=0;
        boolean error=false;
        try
        {
            try (PreparedStatement statement = Stats.connection.prepareStatement("select verification from PlayerStats where uuid=?"))
            {
                statement.setString(1, player.getUniqueId()+"");
                ResultSet result = statement.executeQuery();

                //if has result
                if (result.next())
                {
                    verif=result.getInt("verification");
                }
                else
                {
                    verif=0;
                }
            }
            catch (Exception e)
            {
                error=true;
            }


            if (verif==0 || error)
            {
                PreparedStatement statement2 = Stats.connection.prepareStatement("INSERT INTO PlayerStats(uuid,name,kills,killsstreak,death,ratio,mobskills,level,verification) VALUES (?,?,'0','0','0','0','0','0','1');");
                statement2.setString(1, player.getUniqueId()+"");
                statement2.setString(2, player.getName());
                statement2.executeUpdate();
                statement2.close();

            }
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Does nothing unless mysql.active is true in mysql.yml. The integer stats are spliced into
     * the SQL text, while name, ratio and UUID are bound as parameters 1, 2 and 3 in that order.
     */
    public static void update(OfflinePlayer player)
    {
        if (Stats.mc.getBoolean("mysql.active"))
        {
            checkplayer(player);
            int k = Stats.getKills(player);
            int d =Stats.getDeath(player);
            int mk = Stats.getMobKills(player);
            int l = Stats.getLevel(player);
            int ks= Stats.getKillsStreak(player);
            String r = Stats.getRatio(player);
            try (PreparedStatement statement = Stats.connection.prepareStatement("UPDATE  PlayerStats SET  name = ?,kills = "
                + " '" + k + "', " + "killsstreak = '" + ks + "'" + ",death = '" +d + "'" + ",ratio = ?" + ",mobskills = '" + mk +  "'" + ",level = '" + l +  "'"
                + " WHERE  uuid =  ? ;"))
            {
                statement.setString(1, player.getName());
                statement.setString(2, r);
                statement.setString(3, player.getUniqueId()+"");

                statement.executeUpdate();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
