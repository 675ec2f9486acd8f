// Stand-in for a player online on the server: it keeps the chat sent to it in order, a 36-slot
// inventory, the item on its cursor and one open view, which it clicks, drags and closes as a
// client does, with the server's events fired on the way.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender, Entity {

	private final Server server;
	private final String name;
	private final List<String> messages = new ArrayList<String>();
	private final Inventory inventory = new Inventory("Inventory", 36);
	private Inventory view;
	private ItemStack cursor;

	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		messages.add(message);
	}

	public List<String> getMessages() {
		return messages;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/** The top inventory of the open view, or null when none is open. */
	public Inventory getOpenInventory() {
		return view;
	}

	public ItemStack getItemOnCursor() {
		return cursor;
	}

	public void openInventory(Inventory inventory) {
		view = inventory;
	}

	/** Closes the open view and fires its InventoryCloseEvent, as the server does. */
	public void closeInventory() {
		Inventory closed = view;
		if(closed != null) {
			view = null;
			server.getPluginManager().callEvent(new InventoryCloseEvent(closed, this));
		}
	}

	public void rightClick(Entity entity) {
		server.getPluginManager().callEvent(new PlayerInteractEntityEvent(this, entity));
	}

	/** The stand-in has no client to send the inventory to. */
	public void updateInventory() {
	}

	/** The inventory that a raw slot of the open view lies in: the top one's slots come first, then this player's. */
	private Inventory inventoryAt(int rawSlot) {
		return rawSlot < view.getSize() ? view : inventory;
	}

	/** The index within that inventory. */
	private int slotAt(int rawSlot) {
		return rawSlot < view.getSize() ? rawSlot : rawSlot - view.getSize();
	}

	/**
	 * A left click on a raw slot of the open view. Unless a handler cancels it, the item on the
	 * cursor and the one in the slot swap, which picks up, places, or swaps.
	 */
	public void click(int rawSlot) {
		Inventory clicked = inventoryAt(rawSlot);
		int slot = slotAt(rawSlot);
		ItemStack current = clicked.getItem(slot);
		InventoryAction action = InventoryAction.SWAP_WITH_CURSOR;
		if(current == null) {
			action = cursor == null ? InventoryAction.NOTHING : InventoryAction.PLACE_ALL;
			// the server reports an empty slot as air
			current = new ItemStack(Material.AIR, 0);
		} else if(cursor == null) {
			action = InventoryAction.PICKUP_ALL;
		}
		InventoryClickEvent event = new InventoryClickEvent(view, this, rawSlot, slot, current, ClickType.LEFT, action);
		server.getPluginManager().callEvent(event);
		if(!event.isCancelled()) {
			ItemStack picked = clicked.getItem(slot);
			clicked.setItem(slot, cursor);
			cursor = picked;
		}
	}

	/**
	 * A shift-click on a raw slot of the open view. Unless a handler cancels it, the item moves to
	 * the first empty slot of the view's other inventory.
	 */
	public void shiftClick(int rawSlot) {
		Inventory clicked = inventoryAt(rawSlot);
		int slot = slotAt(rawSlot);
		InventoryClickEvent event = new InventoryClickEvent(view, this, rawSlot, slot, clicked.getItem(slot), ClickType.SHIFT_LEFT, InventoryAction.MOVE_TO_OTHER_INVENTORY);
		server.getPluginManager().callEvent(event);
		if(!event.isCancelled()) {
			(clicked == view ? inventory : view).addItem(clicked.getItem(slot));
			clicked.setItem(slot, null);
		}
	}

	/** Drags the item on the cursor over empty raw slots of the open view, one item to each. */
	public void drag(int... rawSlots) {
		Set<Integer> slots = new LinkedHashSet<Integer>();
		for(int rawSlot : rawSlots) {
			slots.add(rawSlot);
		}
		InventoryDragEvent event = new InventoryDragEvent(view, this, slots);
		server.getPluginManager().callEvent(event);
		if(!event.isCancelled()) {
			for(int rawSlot : slots) {
				inventoryAt(rawSlot).setItem(slotAt(rawSlot), new ItemStack(cursor.getType(), 1));
			}
			int left = cursor.getAmount() - slots.size();
			cursor = left > 0 ? new ItemStack(cursor.getType(), left) : null;
		}
	}
}
