// Stand-in for Bukkit's InventoryInteractEvent: a player's click or drag on an open view, which a
// handler may cancel. The inventory is the view's top one.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public abstract class InventoryInteractEvent extends Event {

	private final Inventory inventory;
	private final Player whoClicked;
	private boolean cancelled;

	public InventoryInteractEvent(Inventory inventory, Player whoClicked) {
		this.inventory = inventory;
		this.whoClicked = whoClicked;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
