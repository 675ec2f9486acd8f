package ma.madcraft.plugins.quicktrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class TradeCommand implements CommandExecutor {

	private QuickTrade plugin;
	/** Each request and open trade, keyed by the requester's name, with the requested player as value. */
	public static Map<String,Player> trades = new HashMap<String,Player>();
	public static ArrayList<Player> requestedlist = new ArrayList<Player>();
	public static ArrayList<Player> requesterlist = new ArrayList<Player>();
	/** Both traders of a trade started by right-click. */
	public static ArrayList<Player> rct = new ArrayList<Player>();
	/** Right-click requests, keyed by the asker's name, with the player they clicked as value. */
	public static Map<String,Player> rightclickrequests = new HashMap<String,Player>();
	/** The views of a trade started by command: the requested player's, then the requester's. */
	public Inventory inventory1;
	public Inventory inventory2;
	/** The views of a trade started by right-click: the requester's, then the requested player's. */
	public Inventory inv1;
	public Inventory inv2;

	public TradeCommand(QuickTrade plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// As in TradeListener, only players are expected here.
		Player player = (Player) sender;
		if(args.length == 0) {
			player.sendMessage(ChatColor.RED + "Usage: /trade <player> or /trade accept");
			return true;
		}
		if(args[0].equalsIgnoreCase("accept")) {
			Player requester = getRequester(player);
			if(requester == null) {
				player.sendMessage(ChatColor.RED + "You have no trade requests.");
			} else {
				openTrade(requester, player, false);
			}
			return true;
		}
		Player requested = plugin.getServer().getPlayer(args[0]);
		if(requested == null) {
			player.sendMessage(ChatColor.RED + "Player not found.");
			return true;
		}
		record(player, requested);
		player.sendMessage(ChatColor.GREEN + "Trade request sent to " + WordUtils.capitalize(requested.getName()) + ".");
		requested.sendMessage(ChatColor.GREEN + WordUtils.capitalize(player.getName()) + " wants to trade with you. Type /trade accept to trade.");
		return true;
	}

	/** The player whose request to this player is in trades, or null when there is none. */
	public Player getRequester(Player requested) {
		for(Map.Entry<String, Player> entry : trades.entrySet()) {
			if(requested.equals(entry.getValue())) {
				return plugin.getServer().getPlayer(entry.getKey());
			}
		}
		return null;
	}

	/** Records a request, in place of any earlier one from the same requester. */
	private void record(Player requester, Player requested) {
		requestedlist.remove(trades.put(requester.getName(), requested));
		requesterlist.remove(requester);
		requesterlist.add(requester);
		requestedlist.add(requested);
	}

	/**
	 * Opens the trade views. In a trade by command, the requested player offers on the left of
	 * theirs and the requester on the right. A trade by right-click is recorded here, with both
	 * traders in rct, and its sides are swapped.
	 */
	public void openTrade(Player requester, Player requested, boolean rightclick) {
		QuickTrade.money.put(requester, 0.0);
		QuickTrade.money.put(requested, 0.0);
		if(rightclick) {
			record(requester, requested);
			rct.add(requester);
			rct.add(requested);
			inv1 = plugin.getTradeInventory().newTradeInventory();
			inv2 = plugin.getTradeInventory().newTradeInventory();
			requester.openInventory(inv1);
			requested.openInventory(inv2);
		} else {
			inventory1 = plugin.getTradeInventory().newTradeInventory();
			inventory2 = plugin.getTradeInventory().newTradeInventory();
			requested.openInventory(inventory1);
			requester.openInventory(inventory2);
		}
	}
}
