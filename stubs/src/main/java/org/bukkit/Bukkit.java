// Stand-in for the Bukkit server API (not Bukkit itself): the static calls, handed to the one stand-in server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit
{
    private static final Server server = new Server();

    public static Server getServer()
    {
        return server;
    }

    public static Player getPlayer(String name)
    {
        return server.getPlayer(name);
    }

    public static CommandSender getConsoleSender()
    {
        return server.console;
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine)
    {
        return server.dispatchCommand(sender, commandLine);
    }
}
