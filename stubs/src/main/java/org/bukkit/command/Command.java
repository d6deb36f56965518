// Stand-in for the Bukkit server API (not Bukkit itself): the command that a sender runs.
package org.bukkit.command;

public class Command
{
}
