// Stand-in for Bukkit's Inventory: a titled row of slots, each empty (null) or holding an item.
package org.bukkit.inventory;

public class Inventory {

	private final String title;
	private final ItemStack[] items;

	public Inventory(String title, int size) {
		this.title = title;
		this.items = new ItemStack[size];
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int index) {
		return items[index];
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	/** Puts each item in the first empty slot; an item that finds none is left out. */
	public void addItem(ItemStack... added) {
		for(ItemStack item : added) {
			for(int index = 0; index < items.length; index++) {
				if(items[index] == null) {
					items[index] = item;
					break;
				}
			}
		}
	}
}
