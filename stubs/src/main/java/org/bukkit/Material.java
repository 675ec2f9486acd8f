// Stand-in for Bukkit's item types: the ones that the plug-in, its tests and the example use.
package org.bukkit;

public enum Material {
	AIR, APPLE, COAL, DIAMOND, GOLD_INGOT, IRON_INGOT, LAVA, PISTON_MOVING_PIECE, WATER
}
