// Stand-in for the Bukkit server API (not Bukkit itself): handlers run from LOWEST to MONITOR.
package org.bukkit.event;

public enum EventPriority
{
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
