// Stand-in for Bukkit's InventoryClickEvent. The raw slot counts the top inventory's slots first,
// then the player's; the slot is the index within the inventory clicked.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {

	private final int rawSlot;
	private final int slot;
	private final ItemStack currentItem;
	private final ClickType click;
	private final InventoryAction action;

	public InventoryClickEvent(Inventory inventory, Player whoClicked, int rawSlot, int slot, ItemStack currentItem, ClickType click, InventoryAction action) {
		super(inventory, whoClicked);
		this.rawSlot = rawSlot;
		this.slot = slot;
		this.currentItem = currentItem;
		this.click = click;
		this.action = action;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getCurrentItem() {
		return currentItem;
	}

	public ClickType getClick() {
		return click;
	}

	public InventoryAction getAction() {
		return action;
	}
}
