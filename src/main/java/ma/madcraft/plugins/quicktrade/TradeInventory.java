package ma.madcraft.plugins.quicktrade;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class TradeInventory {

	/**
	 * The slots of the trade view's five upper rows, left and right of the middle column. They are
	 * filled once, and TradeListener keeps these same list objects.
	 */
	public static ArrayList<Integer> leftside = new ArrayList<Integer>();
	public static ArrayList<Integer> rightside = new ArrayList<Integer>();

	static {
		for(int row = 0; row < 5; row++) {
			for(int column = 0; column < 4; column++) {
				leftside.add(row * 9 + column);
				rightside.add(row * 9 + column + 5);
			}
		}
	}

	/**
	 * A new trade view: the two sides split by the middle column, and in the bottom row the accept
	 * (water) and decline (lava) buttons with the money buttons (coal, iron ingot, diamond) between.
	 */
	public Inventory newTradeInventory() {
		Inventory inventory = Bukkit.createInventory(null, 54, "QuickTrade");
		for(int slot = 0; slot < inventory.getSize(); slot++) {
			if(!leftside.contains(slot) && !rightside.contains(slot)) {
				inventory.setItem(slot, new ItemStack(Material.PISTON_MOVING_PIECE, 1));
			}
		}
		inventory.setItem(45, new ItemStack(Material.WATER, 1));
		inventory.setItem(47, new ItemStack(Material.COAL, 1));
		inventory.setItem(48, new ItemStack(Material.IRON_INGOT, 1));
		inventory.setItem(49, new ItemStack(Material.DIAMOND, 1));
		inventory.setItem(53, new ItemStack(Material.LAVA, 1));
		return inventory;
	}
}
