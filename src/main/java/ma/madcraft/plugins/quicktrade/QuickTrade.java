package ma.madcraft.plugins.quicktrade;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class QuickTrade extends JavaPlugin {

	/**
	 * Each trader's money offer in the open trade. It is set to nothing when the trade opens and
	 * paid out on accept.
	 */
	public static Map<Player,Double> money = new HashMap<Player,Double>();
	private Economy economy;
	private TradeCommand tcmd;
	private TradeInventory tinv;

	@Override
	public void onEnable() {
		economy = getServer().getServicesManager().load(Economy.class);
		// TradeListener reads the command and inventory objects when it is built, so they come first.
		tinv = new TradeInventory();
		tcmd = new TradeCommand(this);
		getCommand("trade").setExecutor(tcmd);
		new TradeListener(this);
	}

	public TradeCommand getTradeCommand() {
		return tcmd;
	}

	public TradeInventory getTradeInventory() {
		return tinv;
	}

	/**
	 * A click on a money button of the trade view: coal adds 1 to the clicker's offer, an iron
	 * ingot 10 and a diamond 100, as far as their balance covers the new offer. The click is
	 * cancelled, so the button stays where it is.
	 */
	public void onEconomyClick(InventoryClickEvent event) {
		event.setCancelled(true);
		Player player = (Player) event.getWhoClicked();
		double amount = 1;
		if(event.getCurrentItem().getType() == Material.IRON_INGOT) {
			amount = 10;
		} else if(event.getCurrentItem().getType() == Material.DIAMOND) {
			amount = 100;
		}
		double offer = money.get(player) + amount;
		if(!economy.has(player.getName(), offer)) {
			player.sendMessage(ChatColor.RED + "You do not have enough money.");
			return;
		}
		money.put(player, offer);
		Player otherplayer = TradeCommand.trades.get(player.getName());
		if(otherplayer == null) {
			otherplayer = tcmd.getRequester(player);
		}
		String message = ChatColor.GREEN + WordUtils.capitalize(player.getName()) + " now offers " + offer + ".";
		player.sendMessage(message);
		otherplayer.sendMessage(message);
	}

	/** Pays each trader's money offer to the partner and clears both offers. */
	public void economyAccept(Player player, Player otherplayer) {
		double offer = money.remove(player);
		double otheroffer = money.remove(otherplayer);
		economy.withdrawPlayer(player.getName(), offer);
		economy.depositPlayer(otherplayer.getName(), offer);
		economy.withdrawPlayer(otherplayer.getName(), otheroffer);
		economy.depositPlayer(player.getName(), otheroffer);
	}
}
