// Stand-in for the Bukkit server API (not Bukkit itself): a class whose @EventHandler methods take events.
package org.bukkit.event;

public interface Listener
{
}
