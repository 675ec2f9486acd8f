// Stand-in for Bukkit's Event: what the server fires to the plug-ins' handlers.
package org.bukkit.event;

public abstract class Event {
}
