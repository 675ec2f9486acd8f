// Stand-in for Bukkit's Entity: anything in the world that a player can right-click.
package org.bukkit.entity;

public interface Entity {
}
