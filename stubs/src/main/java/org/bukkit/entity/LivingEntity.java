// Stand-in for the Bukkit server API (not Bukkit itself): a mob or a player.
package org.bukkit.entity;

public class LivingEntity
{
    // set by the stand-in server before the entity dies
    public Player killer;

    public Player getKiller()
    {
        return killer;
    }
}
