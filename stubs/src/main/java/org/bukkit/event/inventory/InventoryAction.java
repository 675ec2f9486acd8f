// Stand-in for Bukkit's InventoryAction: what a click does with the cursor and the slot.
package org.bukkit.event.inventory;

public enum InventoryAction {
	NOTHING, PICKUP_ALL, PLACE_ALL, SWAP_WITH_CURSOR, COLLECT_TO_CURSOR, MOVE_TO_OTHER_INVENTORY
}
