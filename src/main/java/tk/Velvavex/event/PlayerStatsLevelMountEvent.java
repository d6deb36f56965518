/*
 * Defines a cancellable Bukkit event that carries a player's previous and new level.
 * Stats.updateLevel fires it through the plugin manager whenever a recomputed level is higher than
 * the stored one, and skips its own level-up chat message if a listener cancels it. getHandlers
 * and getHandlerList both return the same static handler list, as Bukkit's event system requires.
 */
package tk.Velvavex.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * When it is level is mount
 *
 */
public final class PlayerStatsLevelMountEvent extends Event implements Cancellable
{
    private static final HandlerList handlers = new HandlerList();
    private int newlevel;
    private int lastlevel;
    private Player player;
    /**
     * Starts false, so the event goes ahead unless a listener calls setCancelled(true).
     */
    private boolean cancelled;

    public PlayerStatsLevelMountEvent(int newlevel, int lastlevel, Player player)
    {
        this.newlevel = newlevel;
        this.lastlevel = lastlevel;
        this.player = player;
    }

    public void setCancelled(boolean cancel)
    {
        this.cancelled = cancel;
    }

    public Player getPlayer()
    {
        return this.player;
    }

    public int getLastLevel()
    {
        return this.lastlevel;
    }

    public int getNewLevel()
    {
        return this.newlevel;
    }

    public HandlerList getHandlers()
    {
        return handlers;
    }

    public static HandlerList getHandlerList()
    {
        return handlers;
    }

    @Override
    public boolean isCancelled()
    {
        return this.cancelled;
    }
}
