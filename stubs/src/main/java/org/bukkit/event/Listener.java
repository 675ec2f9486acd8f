// Stand-in for Bukkit's Listener: an object whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
