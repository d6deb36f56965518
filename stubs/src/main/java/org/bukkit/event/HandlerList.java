// Stand-in for the Bukkit server API (not Bukkit itself): the stand-in's PluginManager keeps the handlers instead.
package org.bukkit.event;

public class HandlerList
{
}
