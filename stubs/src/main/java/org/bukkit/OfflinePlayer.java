// Stand-in for the Bukkit server API (not Bukkit itself): a player known to the server.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer
{
    UUID getUniqueId();

    String getName();

    boolean isOnline();
}
