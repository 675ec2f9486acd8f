/*
 * Runs two-player trades in an inventory view titled "QuickTrade", where each player works in
 * their own copy of the trade inventory. That copy is inventory1 or inventory2 from tcmd, or inv1
 * or inv2 when the player is in rct. Clicks and drags are kept to the player's own side, and a
 * task 5 ticks later copies that side into the partner's copy. Accept (water) adds the clicker to
 * accepted; once both partners are in it, each gets the other's offer and money is settled through
 * the plugin. Decline (lava) or closing the view gives each player their own offer back. The
 * requester finds the partner by name in trades, the requested player by scanning its values, and
 * each ending clears the pair from every shared list and map.
 */
package ma.madcraft.plugins.quicktrade;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Build one instance per plugin: the constructor registers it for events, and accepted lives on
 * the instance, so a second instance would register twice and keep its own acceptance list.
 */
public class TradeListener implements Listener {

	private QuickTrade plugin;
	private TradeCommand tcmd;
	private TradeInventory tinv;
	/**
	 * These are the same list objects as TradeInventory's static fields and hold the slot numbers
	 * of the two offer areas. Outside rct the requested player owns leftside and the requester
	 * rightside; inside rct the two sides swap.
	 */
	public ArrayList<Integer> rightside = TradeInventory.rightside;
	public ArrayList<Integer> leftside = TradeInventory.leftside;
	/** Players who have clicked accept in the current trade, each once. */
	public ArrayList<Player> accepted = new ArrayList<Player>();
	/**
	 * Same map as TradeCommand's, keyed by the requester's name with the requested player as
	 * value. For example, with {"A": B}, A finds B with get, while B has to scan the values.
	 */
	public Map<String,Player> trades = TradeCommand.trades;
	/**
	 * A player in this list trades through tcmd.inv1 and inv2 instead of inventory1 and
	 * inventory2, with the side ownership swapped. Every test reads the acting player's
	 * membership.
	 */
	public ArrayList<Player> rct = TradeCommand.rct;
	/**
	 * Membership in requestedlist or requesterlist decides which side a player may fill and which
	 * way the delayed copy runs.
	 */
	public ArrayList<Player> requestedlist = TradeCommand.requestedlist;
	public ArrayList<Player> requesterlist = TradeCommand.requesterlist;
	public static Map<Player,Double> money = QuickTrade.money;
	/**
	 * Pending right-click requests, from the asker's name to the clicked player. Each asker has at
	 * most one, because put replaces an earlier entry.
	 */
	public Map<String,Player> rightclickrequests = TradeCommand.rightclickrequests;
	private static final Logger log = Logger.getLogger("Minecraft");

	/**
	 * Reads the command and inventory objects from the plugin once, so the plugin must have
	 * created them before this runs. It then registers this instance for the handlers below.
	 */
	public TradeListener(QuickTrade plugin) {
		this.plugin = plugin;
		this.tcmd = plugin.getTradeCommand();
		this.tinv = plugin.getTradeInventory();
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	/**
	 * Handles only views titled QuickTrade. Top-inventory clicks are tested first for control
	 * items, then for the side rule. Any click that is not stopped then goes through the cursor
	 * check, the shift-click check, the acceptance reset and the delayed copy.
	 */
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		Inventory inventory = event.getInventory();
		Player player = (Player) event.getWhoClicked();


		// trade inventory interaction
		if(inventory.getTitle().equals("QuickTrade")) {		// QUICKTRADE INVENTORY
			// Raw slots below the top inventory's size belong to the trade inventory; higher raw
			// slots belong to the player's own inventory.
			if(event.getRawSlot() < inventory.getSize()) {  // CLICKING QUICKTRADE INVENTORY
				// An empty slot has no type to test, so the click returns without being cancelled.
				if(event.getCurrentItem() == null) {		// CLICKING NOTHING
					return;
				}
				// Coal, iron ingot and diamond go to the plugin's economy handler. Acceptance is
				// withdrawn first, since the money side of the offer may change.
				if(event.getCurrentItem().getType() == Material.COAL || event.getCurrentItem().getType() == Material.IRON_INGOT || event.getCurrentItem().getType() == Material.DIAMOND) {
					resetAcceptance(player);
					this.plugin.onEconomyClick(event);
					return;
				}

				// Clicks on this type are cancelled and nothing else runs.
				if(event.getCurrentItem().getType() == Material.PISTON_MOVING_PIECE) {
					event.setCancelled(true);
					return;
				}
				// The clicker is added once. If the clicker is a requester (a key in trades), the
				// trade completes below; a requested player goes through getSecondPlayerAndAccept
				// instead.
				if(event.getCurrentItem().getType() == Material.WATER) {//ACCEPT
					if(!accepted.contains(player)) {
						accepted.add(player);
					}
					event.setCancelled(true);
					Player otherplayer = trades.get(player.getName());
					if(otherplayer == null) {
						//METHOD TO GET OTHER PLAYER AND ACCEPT
						getSecondPlayerAndAccept(player);
					} else {
						// Items and money change hands only once both players are in accepted.
						// Until then only the waiting messages are sent. Each offer is read from
						// its owner's view, as the partner's copy can lag five ticks behind.
						if(accepted.contains(otherplayer)) {
							// Here otherplayer is the requested player and receives the
							// requester's offer: rightside of inventory2 outside rct, leftside of
							// inv1 inside it.
							if(!rct.contains(player)) {
								for(int slot: rightside) {
									ItemStack item = tcmd.inventory2.getItem(slot);
									// Empty slots read as null or AIR, and both are skipped.
									if(item != null) {
										if(!(item.getType() == Material.AIR)) {
											otherplayer.getInventory().addItem(item);
										}
									}
								}
							} else {
								for(int slot: leftside) {
									ItemStack item = tcmd.inv1.getItem(slot);
									if(item != null) {
										if(!(item.getType() == Material.AIR)) {
											otherplayer.getInventory().addItem(item);
										}
									}
								}
							}
							// The requester then receives the requested player's offer: leftside
							// of inventory1, or rightside of inv2 in rct.
							if(!rct.contains(player)) {
								for(int slot: leftside) {
									ItemStack item = tcmd.inventory1.getItem(slot);
									if(item != null) {
										if(!(item.getType() == Material.AIR)) {
											player.getInventory().addItem(item);
										}
									}
								}
							} else {
								for(int slot: rightside) {
									ItemStack item = tcmd.inv2.getItem(slot);
									if(item != null) {
										if(!(item.getType() == Material.AIR)) {
											player.getInventory().addItem(item);
										}
									}
								}
							}
							// economy
							plugin.economyAccept(player, otherplayer);//then close inventories
							// Both trades entries must go before the views close below.
							// closeInventory fires onTradeInventoryCloseEvent, which then finds no
							// trade and gives back no items a second time.
							trades.remove(player.getName());
							trades.remove(otherplayer.getName());
							requestedlist.remove(otherplayer);
							requesterlist.remove(player);
							accepted.remove(otherplayer);
							accepted.remove(player);
							if(rct.contains(player)) {
								rct.remove(player);
								rct.remove(otherplayer);
							}
							if(rightclickrequests.containsKey(player.getName()) || rightclickrequests.containsKey(otherplayer.getName())) {
								rightclickrequests.remove(player.getName());
								rightclickrequests.remove(otherplayer.getName());
							}
							log.info("[QuickTrade] Trade successful between " + WordUtils.capitalize(player.getName()) + " and " + WordUtils.capitalize(otherplayer.getName()) + ".");
							player.sendMessage(ChatColor.DARK_PURPLE + "Trade accepted!");
							otherplayer.sendMessage(ChatColor.DARK_PURPLE + "Trade accepted!");
							player.closeInventory();
							otherplayer.closeInventory();
							// updateInventory resends each player's inventory after the items were
							// added to it.
							player.updateInventory();
							otherplayer.updateInventory();
						} else {
							// Only messages are sent on this path; the trade stays open until the
							// partner also clicks accept.
							player.sendMessage(ChatColor.GREEN + "Trade accepted, please wait for " + WordUtils.capitalize(otherplayer.getName()) + " to accept.");
							otherplayer.sendMessage(ChatColor.GREEN + WordUtils.capitalize(player.getName()) + " has accepted the trade!");
						}
					}
					return;
				}

				// Decline is the reverse of accept: each player gets their own offer back. A
				// requester finds the partner by key here, while a requested player goes through
				// getSecondPlayerAndExit.
				if(event.getCurrentItem().getType() == Material.LAVA) {//DECLINE
					event.setCancelled(true);
					Player otherplayer = trades.get(player.getName());
					if(otherplayer != null) {
						// The requested player gets its own offer back: leftside of inventory1, or
						// rightside of inv2 in rct.
						if(!rct.contains(player)) {
							for(int slot: leftside) {
								ItemStack item = tcmd.inventory1.getItem(slot);
								if(item != null) {
									if(!(item.getType() == Material.AIR)) {
										otherplayer.getInventory().addItem(item);
									}
								}
							}
						} else {
							for(int slot: rightside) {
								ItemStack item = tcmd.inv2.getItem(slot);
								if(item != null) {
									if(!(item.getType() == Material.AIR)) {
										otherplayer.getInventory().addItem(item);
									}
								}
							}
						}
						// The requester gets its own offer back: rightside of inventory2, or
						// leftside of inv1 in rct.
						if(!rct.contains(player)) {
							for(int slot: rightside) {
								ItemStack item = tcmd.inventory2.getItem(slot);
								if(item != null) {
									if(!(item.getType() == Material.AIR)) {
										player.getInventory().addItem(item);
									}
								}
							}
						} else {
							for(int slot: leftside) {
								ItemStack item = tcmd.inv1.getItem(slot);
								if(item != null) {
									if(!(item.getType() == Material.AIR)) {
										player.getInventory().addItem(item);
									}
								}
							}
						}

						log.info("[QuickTrade] Trade ended between " + WordUtils.capitalize(player.getName()) + " and " + WordUtils.capitalize(otherplayer.getName()) + ".");
						player.sendMessage(ChatColor.RED + "You declined the trade");
						otherplayer.sendMessage(ChatColor.RED + "Trade declined by " + WordUtils.capitalize(player.getName()));
						// The entries are removed before the views close, so the close events that
						// follow find no trade.
						trades.remove(player.getName());
						trades.remove(otherplayer.getName());
						requestedlist.remove(otherplayer);
						requesterlist.remove(player);
						if(accepted.contains(player) || accepted.contains(otherplayer)) {
							accepted.remove(otherplayer);
							accepted.remove(player);
						}
						if(rightclickrequests.containsKey(player.getName()) || rightclickrequests.containsKey(otherplayer.getName())) {
							rightclickrequests.remove(player.getName());
							rightclickrequests.remove(otherplayer.getName());
						}
						if(rct.contains(player)) {
							rct.remove(player);
							rct.remove(otherplayer);
						}
						player.closeInventory();
						otherplayer.closeInventory();
						player.updateInventory();
						otherplayer.updateInventory();
						return;
					} else {
						//METHOD TO GET OTHER PLAYER AND SAY THEY CANCELED THE TRADE
						getSecondPlayerAndExit(player);
					}
				}

				// Players may not place items on their partner's side

				if(!rct.contains(player)) {
					// Outside rct, each player is stopped on the other's slots. In the top
					// inventory the raw slot and the slot index are the same number, so either
					// test catches the click.
					if(requestedlist.contains(player) && (rightside.contains(event.getRawSlot()) || rightside.contains(event.getSlot()))) {			
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "You cannot place items there.");
						return;
					}
					if(requesterlist.contains(player) && (leftside.contains(event.getRawSlot()) || leftside.contains(event.getSlot()))) {			
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "You cannot place items there.");
						return;
					}
				}
				else {
					// Inside rct the owners swap: the requested player owns rightside and the
					// requester leftside.
					if(requestedlist.contains(player) && (leftside.contains(event.getRawSlot()) || leftside.contains(event.getSlot()))) {			
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "You cannot place items there.");
						return;
					}
					if(requesterlist.contains(player) && (rightside.contains(event.getRawSlot()) || rightside.contains(event.getSlot()))) {	
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "You cannot place items there.");
						return;
					}
				}
			}

			// no collecting items to the cursor or double clicking
            if (event.getAction() == InventoryAction.COLLECT_TO_CURSOR || event.getClick() == ClickType.DOUBLE_CLICK) {
                // Collecting to the cursor gathers matching items from every slot in the view, the
                // partner's side included. A double click triggers it, so both are refused in
                // either inventory.
                event.setCancelled(true);
                return;
			}

			// A shift-click from the player's own inventory lets the server pick the slot, which can
			// be on the partner's side, so it is not allowed.
			if(event.getRawSlot() >= inventory.getSize() && event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
				event.setCancelled(true);
				player.sendMessage(ChatColor.RED + "You cannot place items there.");
				return;
			}

			// any change to the offer withdraws both players' acceptance
			if(event.getRawSlot() < inventory.getSize() || event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
				// Any top-inventory click clears acceptance, even one that leaves the offer as it
				// was, such as picking up an item and putting it back.
				resetAcceptance(player);
			}

			// copy this player's offer into the partner's trade view once the click has settled

			if(requestedlist.contains(player)) {

				// Runs 5 ticks later, a quarter second at 20 ticks per second, after the server
				// has applied the click. It copies the requested player's side from that player's
				// own view into the requester's view: leftside of inventory1 into inventory2, or
				// rightside of inv2 into inv1 in rct.
				Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {

					@Override
					public void run() {
						// rct is read when the task runs, not when it was scheduled.
						if(!rct.contains(player)) {
							for(int slot: leftside) {
								ItemStack item = tcmd.inventory1.getItem(slot);
								tcmd.inventory2.setItem(slot, item);
							}
						} else {
							for(int slot: rightside) {
								ItemStack item = tcmd.inv2.getItem(slot);
								tcmd.inv1.setItem(slot, item);
							}
						}
						return;
					}

				}, 5L); // 5 tick delay

			} else if(requesterlist.contains(player)) {

				// The same copy for the requester: rightside of inventory2 into inventory1, or
				// leftside of inv1 into inv2 in rct.
				Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {

					@Override
					public void run() {
						if(!rct.contains(player)) {
							for(int slot: rightside) {
								ItemStack item = tcmd.inventory2.getItem(slot);
								tcmd.inventory1.setItem(slot, item);
							}
						} else {
							for(int slot: leftside) {
								ItemStack item = tcmd.inv1.getItem(slot);
								tcmd.inv2.setItem(slot, item);
							}
						}
						return;
					}

				}, 5L); // 5 tick delay

			}


		}

	}

	// DRAG SPLITTING ITEMS INTO INVENTORY
	@EventHandler
	public void onTradeInventoryDrag(InventoryDragEvent event) {
		// A drag is refused as a whole if any of its raw slots lies on the partner's side.
		// Otherwise it gets the same delayed copy as a click. Players in neither request list are
		// left alone.
		Inventory inventory = event.getInventory();
		Player player = (Player) event.getWhoClicked();


		// trade inventory interaction
		if(inventory.getTitle().equals("QuickTrade")) {		// QUICKTRADE INVENTORY
			if(requestedlist.contains(player)) {
				// Players may not place items on their partner's side
				for(int slot : event.getRawSlots()) {
					// One bad slot cancels the entire drag; for example, a drag over one own slot
					// and one partner slot places nothing.
					if(!rct.contains(player)) {
						if(rightside.contains(slot)){			
							event.setCancelled(true);
						}
					} else {
						if(leftside.contains(slot)) {			
							event.setCancelled(true);
						}
					}
				}
				// The message is sent once after the loop, not once per slot.
				if(event.isCancelled()) {
					player.sendMessage(ChatColor.RED + "You cannot place items there.");
					return;
				}
				// The copy is scheduled first, but the acceptance reset below runs in this tick,
				// while the copy waits 5 ticks.
				Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {

					@Override
					public void run() {
						if(!rct.contains(player)) {
							for(int slot: leftside) {
								ItemStack item = tcmd.inventory1.getItem(slot);
								tcmd.inventory2.setItem(slot, item);
							}
						} else {
							for(int slot: rightside) {
								ItemStack item = tcmd.inv2.getItem(slot);
								tcmd.inv1.setItem(slot, item);
							}
						}
						return;
					}

				}, 5L); // 5 tick delay
				// Only raw slots below the top inventory's size change the offer, so a drag that
				// stays inside the player's own inventory keeps acceptance.
				for(int slot : event.getRawSlots()) {
					if(slot < inventory.getSize()) {
						resetAcceptance(player);
						break;
					}
				}
				return;

			} else if(requesterlist.contains(player)) {
				// Mirror of the requested case: the partner's side is leftside outside rct and
				// rightside inside it.
				for(int slot : event.getRawSlots()) {
					if(!rct.contains(player)) {
						if(leftside.contains(slot)){			
							event.setCancelled(true);
						}
					} else {
						if(rightside.contains(slot)) {			
							event.setCancelled(true);
						}
					}
				}
				if(event.isCancelled()) {
					player.sendMessage(ChatColor.RED + "You cannot place items there.");
					return;
				}
				// Copies the requester's side into the requested player's view, as the click
				// handler does.
				Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {

					@Override
					public void run() {
						if(!rct.contains(player)) {
							for(int slot: rightside) {
								ItemStack item = tcmd.inventory2.getItem(slot);
								tcmd.inventory1.setItem(slot, item);
							}
						} else {
							for(int slot: leftside) {
								ItemStack item = tcmd.inv1.getItem(slot);
								tcmd.inv2.setItem(slot, item);
							}
						}
						return;
					}

				}, 5L); // 5 tick delay
				// Acceptance resets when at least one dragged slot is in the trade inventory.
				for(int slot : event.getRawSlots()) {
					if(slot < inventory.getSize()) {
						resetAcceptance(player);
						break;
					}
				}
				return;
			}


		}
	}


	/**
	 * Closing the trade view ends the trade like decline. The trades check runs first, so close
	 * events fired after a trade's entries are removed do nothing.
	 */
	@EventHandler
	public void onTradeInventoryCloseEvent(InventoryCloseEvent event) {
		Inventory inventory = event.getInventory();
		Player player = (Player) event.getPlayer();

		// containsValue matches a requested player and containsKey matches a requester.
		if(trades.containsValue(player) || trades.containsKey(player.getName())) {
			if("QuickTrade".equals(inventory.getTitle())) {
				Player otherplayer = trades.get(player.getName());
				// A requested player has no key, so getSecondPlayerAndExit finds the requester by
				// value.
				if(otherplayer == null) {
					//METHOD TO GET OTHER PLAYER AND SAY THEY CANCELED THE TRADE
					getSecondPlayerAndExit(player);
				} else {
					// As in decline, the requested partner gets back leftside of inventory1
					// (rightside of inv2 in rct) and the requester gets back the other side.
					if(!rct.contains(player)) {
						for(int slot: leftside) {
							ItemStack item = tcmd.inventory1.getItem(slot);
							if(item != null) {
								if(!(item.getType() == Material.AIR)) {
									otherplayer.getInventory().addItem(item);
								}
							}
						}
					} else {
						for(int slot: rightside) {
							ItemStack item = tcmd.inv2.getItem(slot);
							if(item != null) {
								if(!(item.getType() == Material.AIR)) {
									otherplayer.getInventory().addItem(item);
								}
							}
						}
					}
					if(!rct.contains(player)) {
						for(int slot: rightside) {
							ItemStack item = tcmd.inventory2.getItem(slot);
							if(item != null) {
								if(!(item.getType() == Material.AIR)) {
									player.getInventory().addItem(item);
								}
							}
						}
					} else {
						for(int slot: leftside) {
							ItemStack item = tcmd.inv1.getItem(slot);
							if(item != null) {
								if(!(item.getType() == Material.AIR)) {
									player.getInventory().addItem(item);
								}
							}
						}
					}
					log.info("[QuickTrade] Trade ended between " + WordUtils.capitalize(player.getName()) + " and " + WordUtils.capitalize(otherplayer.getName()) + ".");
					player.sendMessage(ChatColor.RED + "You declined the trade");
					otherplayer.sendMessage(ChatColor.RED + "Trade declined by " + WordUtils.capitalize(player.getName()));
					trades.remove(player.getName());
					trades.remove(otherplayer.getName());
					if(accepted.contains(player) || accepted.contains(otherplayer)) {
						accepted.remove(otherplayer);
						accepted.remove(player);
					}
					if(rightclickrequests.containsKey(player.getName()) || rightclickrequests.containsKey(otherplayer.getName())) {
						rightclickrequests.remove(player.getName());
						rightclickrequests.remove(otherplayer.getName());
					}
					// Only the partner's view is closed here, since the closing player's view is
					// already shutting. The trades entries were removed first, so the partner's
					// close event finds no trade.
					otherplayer.closeInventory();
					requestedlist.remove(otherplayer);
					requesterlist.remove(player);
					if(rct.contains(player)) {
						rct.remove(player);
						rct.remove(otherplayer);
					}
					player.updateInventory();
					otherplayer.updateInventory();
					return;
				}
			}
		}
	}


	// RIGHT-CLICKING A PLAYER TO TRADE
	@EventHandler
	public void onPlayerRightClick(PlayerInteractEntityEvent event) {
		// Only right-clicks on players count; other entities return at once.
		if(!(event.getRightClicked() instanceof Player)) {
			return;
		}
		Player player = event.getPlayer();
		Player clicked = (Player) event.getRightClicked();
		// rightclickrequests is keyed by the asker's name, with the player they clicked as value.
		// A click back opens the trade, with the asker as requester.
		if(player.equals(rightclickrequests.get(clicked.getName()))) {
			// For example, A clicks B and the map holds "A" to B. When B then clicks A, get("A")
			// is B, so openTrade(A, B, true) runs with A as requester.
			tcmd.openTrade(clicked, player, true);
		} else {
			// The entry stays until an ending path removes it. The clicked player only gets a
			// message, and nothing is opened yet.
			rightclickrequests.put(player.getName(), clicked);
			clicked.sendMessage(ChatColor.GREEN + WordUtils.capitalize(player.getName()) + " wants to trade with you. Right-click them to trade.");
		}
	}


	/**
	 * Finds the partner in either direction of trades: by key for a requester, or by scanning
	 * values for a requested player. Both are then cleared from accepted. With no trade found,
	 * only the player is cleared; for example, accepted [A, A, B], with A and B partners, ends
	 * empty.
	 */
	private void resetAcceptance(Player player) {
		Player otherplayer = trades.get(player.getName());
		if(otherplayer == null) {
			for(Map.Entry<String, Player> entry : trades.entrySet()) {
				if(player.equals(entry.getValue())) {
					// The key is the requester's name; getPlayer returns null when no online
					// player has it, and then only the player is cleared.
					otherplayer = Bukkit.getServer().getPlayer(entry.getKey());
					break;
				}
			}
		}
		// List.remove drops only the first match, so the loop repeats until no copy is left.
		while(accepted.remove(player)) { }
		if(otherplayer != null) {
			while(accepted.remove(otherplayer)) { }
		}
	}

	/**
	 * Used for a requested player, who has no key in trades. It takes the key of the entry whose
	 * value is this player as the requester's name, gives each side its own offer back and clears
	 * the pair everywhere. If no entry matches, nothing happens.
	 */
	public void getSecondPlayerAndExit(Player player) {
		Player otherplayer = null;
		String theirstring = null;
		for(Map.Entry<String, Player> entry : trades.entrySet()) {
			if(player.equals(entry.getValue())) {
				theirstring = entry.getKey();
				otherplayer = Bukkit.getServer().getPlayer(theirstring);
				// The requester gets back rightside of inventory2, or leftside of inv1 in rct; the
				// requested player then gets back leftside of inventory1, or rightside of inv2.
				if(!rct.contains(player)) {
					for(int slot: rightside) {
						ItemStack item = tcmd.inventory2.getItem(slot);
						if(item != null) {
							if(!(item.getType() == Material.AIR)) {
								otherplayer.getInventory().addItem(item);
							}
						}
					}
				} else {
					for(int slot: leftside) {
						ItemStack item = tcmd.inv1.getItem(slot);
						if(item != null) {
							if(!(item.getType() == Material.AIR)) {
								otherplayer.getInventory().addItem(item);
							}
						}
					}
				}
				if(!rct.contains(player)) {
					for(int slot: leftside) {
						ItemStack item = tcmd.inventory1.getItem(slot);
						if(item != null) {
							if(!(item.getType() == Material.AIR)) {
								player.getInventory().addItem(item);
							}
						}
					}
				} else {
					for(int slot: rightside) {
						ItemStack item = tcmd.inv2.getItem(slot);
						if(item != null) {
							if(!(item.getType() == Material.AIR)) {
								player.getInventory().addItem(item);
							}
						}
					}
				}
				// The entries are removed before the views close below, so the resulting close
				// events find no trade.
				trades.remove(player.getName());
				trades.remove(theirstring);
				requestedlist.remove(player);
				requesterlist.remove(otherplayer);
				if(rct.contains(player)) {
					rct.remove(player);
					rct.remove(otherplayer);
				}
				if(accepted.contains(player) || accepted.contains(otherplayer)) {
					accepted.remove(otherplayer);
					accepted.remove(player);
				}
				if(rightclickrequests.containsKey(player.getName()) || rightclickrequests.containsKey(theirstring)) {
					rightclickrequests.remove(player.getName());
					rightclickrequests.remove(theirstring);
				}
				log.info("[QuickTrade] Trade ended between " + WordUtils.capitalize(player.getName()) + " and " + WordUtils.capitalize(theirstring) + ".");
				player.sendMessage(ChatColor.RED + "You declined the trade");
				otherplayer.sendMessage(ChatColor.RED + "Trade declined by " + WordUtils.capitalize(player.getName()));
				player.closeInventory();
				otherplayer.closeInventory();
				player.updateInventory();
				otherplayer.updateInventory();
				// The loop ends right after changing the map it iterates, so no further entries
				// are visited.
				break;
			} else {
				continue;
			}
		}
	}
	/**
	 * Accept path for a requested player, whom the caller has already added to accepted. The
	 * requester is the key whose value is this player. If the requester has already accepted,
	 * items swap as on the requester's path; otherwise only the waiting messages are sent.
	 */
	public void getSecondPlayerAndAccept(Player player) {
		Player otherplayer = null;
		String theirstring = null;
		for(Map.Entry<String, Player> entry : trades.entrySet()) {
			if(player.equals(entry.getValue())) {
				theirstring = entry.getKey();
				otherplayer = Bukkit.getServer().getPlayer(theirstring);
				if(accepted.contains(otherplayer)) {
					// The requester receives the requested player's offer: leftside of inventory1,
					// or rightside of inv2 in rct. The requested player then receives rightside of
					// inventory2, or leftside of inv1.
					if(!rct.contains(player)) {
						for(int slot: leftside) {
							ItemStack item = tcmd.inventory1.getItem(slot);
							if(item != null) {
								if(!(item.getType() == Material.AIR)) {
									otherplayer.getInventory().addItem(item);
								}
							}
						}
					} else {
						for(int slot: rightside) {
							ItemStack item = tcmd.inv2.getItem(slot);
							if(item != null) {
								if(!(item.getType() == Material.AIR)) {
									otherplayer.getInventory().addItem(item);
								}
							}
						}
					}
					if(!rct.contains(player)) {
						for(int slot: rightside) {
							ItemStack item = tcmd.inventory2.getItem(slot);
							if(item != null) {
								if(!(item.getType() == Material.AIR)) {
									player.getInventory().addItem(item);
								}
							}
						}
					} else {
						for(int slot: leftside) {
							ItemStack item = tcmd.inv1.getItem(slot);
							if(item != null) {
								if(!(item.getType() == Material.AIR)) {
									player.getInventory().addItem(item);
								}
							}
						}
					}
					// The clicker is passed first, as on the requester's path, so here
					// economyAccept gets the requested player first, while there it gets the
					// requester first.
					plugin.economyAccept(player, otherplayer);
					trades.remove(player.getName());
					trades.remove(theirstring);
					requestedlist.remove(player);
					requesterlist.remove(otherplayer);
					accepted.remove(otherplayer);
					accepted.remove(player);
					if(rightclickrequests.containsKey(player.getName()) || rightclickrequests.containsKey(theirstring)) {
						rightclickrequests.remove(player.getName());
						rightclickrequests.remove(theirstring);
					}
					if(rct.contains(player)) {
						rct.remove(player);
						rct.remove(otherplayer);
					}
					log.info("[QuickTrade] Trade successful between " + WordUtils.capitalize(player.getName()) + " and " + WordUtils.capitalize(theirstring) + ".");
					player.sendMessage(ChatColor.DARK_PURPLE + "Trade accepted!");
					otherplayer.sendMessage(ChatColor.DARK_PURPLE + "Trade accepted!");
					player.closeInventory();
					otherplayer.closeInventory();
					player.updateInventory();
					otherplayer.updateInventory();
				} else {
					// theirstring, the map key, names the requester.
					player.sendMessage(ChatColor.GREEN + "Trade accepted, please wait for " + WordUtils.capitalize(theirstring) + " to accept.");
					otherplayer.sendMessage(ChatColor.GREEN + WordUtils.capitalize(player.getName()) + " has accepted the trade!");
				}
				break;
			}
		}
	}

}
