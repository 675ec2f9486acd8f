// Stand-in for Bukkit's InventoryDragEvent: the item on the cursor spread over raw slots.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class InventoryDragEvent extends InventoryInteractEvent {

	private final Set<Integer> rawSlots;

	public InventoryDragEvent(Inventory inventory, Player whoClicked, Set<Integer> rawSlots) {
		super(inventory, whoClicked);
		this.rawSlots = rawSlots;
	}

	public Set<Integer> getRawSlots() {
		return rawSlots;
	}
}
