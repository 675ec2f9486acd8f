/*
 * Drives QuickTrade end to end. Commands go through the server's dispatch, and the players'
 * clicks, drags, shift-clicks and closes fire the events the plug-in handles; each test then
 * checks chat, open views, inventories and Vault balances. start empties TradeCommand's static
 * records, which would otherwise carry over, and then rebuilds everything. In the trade view, raw
 * slot 45 accepts, 53 declines, 47 to 49 are the money buttons and 54 is the first slot of the
 * player's own inventory.
 */
package ma.madcraft.plugins.quicktrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

/**
 * The plug-in as the stand-in server loads it. Alice asks Bob to trade; she has apples, he has
 * gold ingots, and each has 50 in money.
 */
public class TradeTest {

	private Server server;
	private Economy economy;
	private TradeCommand tcmd;
	private Player alice;
	private Player bob;

	@Before
	public void start() throws Exception {
		// the trade records are static, so they outlive the server of the test before
		TradeCommand.trades.clear();
		TradeCommand.requestedlist.clear();
		TradeCommand.requesterlist.clear();
		TradeCommand.rct.clear();
		TradeCommand.rightclickrequests.clear();
		// A new server registers a new Economy, so every balance starts at zero before join
		// deposits 50.
		server = new Server();
		// loadPlugin enables whatever class plugin.yml names as main; the cast holds only while
		// that is QuickTrade.
		tcmd = ((QuickTrade) server.loadPlugin()).getTradeCommand();
		economy = server.getServicesManager().load(Economy.class);
		alice = join("alice", Material.APPLE);
		bob = join("bob", Material.GOLD_INGOT);
	}

	private Player join(String name, Material item) {
		Player player = server.addPlayer(name);
		// The stack lands in slot 0 of the empty inventory, which openAndOffer picks up through
		// raw slot 54 and assertOwner checks.
		player.getInventory().addItem(new ItemStack(item, 3));
		economy.depositPlayer(name, 50);
		return player;
	}

	private void openAndOffer() {
		openAndOffer(false);
	}

	/**
	 * Opens the trade, by command or by right-click, and each lays their first stack on their own
	 * side: Alice asked, so hers is the right, or the left in a right-click trade.
	 */
	private void openAndOffer(boolean rightclick) {
		if(rightclick) {
			alice.rightClick(bob);
			bob.rightClick(alice);
		} else {
			server.dispatchCommand(alice, "trade bob");
			server.dispatchCommand(bob, "trade accept");
		}
		// In a command trade Alice offers at 5, the first slot right of the middle column, and Bob
		// at 0; a right-click trade swaps them to 0 and 5.
		int aliceSlot = rightclick ? 0 : 5;
		// Picks up the whole three-item stack, and the next click puts it down on the view's slot.
		bob.click(54);
		bob.click(5 - aliceSlot);
		alice.click(54);
		alice.click(aliceSlot);
		// Partners' views show each other's offers only after five ticks, as the offers test
		// shows.
		server.getScheduler().advance(5);
	}

	/** Both take their offers back and accept again before their views are copied to each other. */
	private void takeBackAndAccept(int aliceSlot) {
		// Clicking their own offer slot takes the stack back onto the cursor, and 54 returns it to
		// inventory slot 0.
		bob.click(5 - aliceSlot);
		bob.click(54);
		alice.click(aliceSlot);
		alice.click(54);
		bob.click(45);
		alice.click(45);
	}

	private static String last(Player player) {
		List<String> messages = player.getMessages();
		return messages.get(messages.size() - 1);
	}

	private void assertOwner(Player player, Material item) {
		// A single stack of the item in slot 0 and nothing in slot 1 means the full three came
		// back together and nothing else arrived.
		assertEquals(item, player.getInventory().getItem(0).getType());
		assertNull(player.getInventory().getItem(1));
	}

	@Test
	public void loadsAndServesTrade() {
		server.dispatchCommand(alice, "trade");
		assertEquals(ChatColor.RED + "Usage: /trade <player> or /trade accept", last(alice));
	}

	@Test
	public void requestGoesToKnownPlayerOnly() {
		server.dispatchCommand(alice, "trade carol");
		assertEquals(ChatColor.RED + "Player not found.", last(alice));
		// Found despite the capital, since the server looks names up in lower case; sending twice
		// keeps one entry per list because record replaces the earlier request.
		server.dispatchCommand(alice, "trade Bob");
		server.dispatchCommand(alice, "trade Bob");
		assertSame(bob, TradeCommand.trades.get("alice"));
		assertEquals(1, TradeCommand.requesterlist.size());
		assertEquals(1, TradeCommand.requestedlist.size());
		assertTrue(last(bob).contains("Alice wants to trade with you. Type /trade accept"));
	}

	@Test
	public void acceptOpensBothViews() {
		server.dispatchCommand(bob, "trade accept");
		assertEquals(ChatColor.RED + "You have no trade requests.", last(bob));
		server.dispatchCommand(alice, "trade bob");
		server.dispatchCommand(bob, "trade accept");
		assertSame(tcmd.inventory1, bob.getOpenInventory());
		assertSame(tcmd.inventory2, alice.getOpenInventory());
		assertEquals("QuickTrade", alice.getOpenInventory().getTitle());
	}

	@Test
	public void offersShowInPartnersViewAfterFiveTicksAndStayOffTheirSide() {
		server.dispatchCommand(alice, "trade bob");
		server.dispatchCommand(bob, "trade accept");
		alice.shiftClick(54);
		assertEquals(ChatColor.RED + "You cannot place items there.", last(alice));
		assertNull(tcmd.inventory2.getItem(0));
		bob.click(54);
		// Bob, the requested player, owns the left side, so the right side at 5 is refused and the
		// stack stays on his cursor.
		bob.click(5);
		assertEquals(ChatColor.RED + "You cannot place items there.", last(bob));
		bob.click(0);
		alice.click(54);
		alice.drag(0, 1);
		assertEquals(ChatColor.RED + "You cannot place items there.", last(alice));
		// Slots 5 and 6 are Alice's side; the drag leaves one apple in each.
		alice.drag(5, 6);
		// Four ticks are not enough; the copy comes on the fifth.
		server.getScheduler().advance(4);
		assertNull(tcmd.inventory2.getItem(0));
		server.getScheduler().advance(1);
		assertEquals(Material.GOLD_INGOT, tcmd.inventory2.getItem(0).getType());
		assertEquals(Material.APPLE, tcmd.inventory1.getItem(6).getType());
		assertNull(tcmd.inventory1.getItem(1));
	}

	@Test
	public void moneyButtonsRaiseTheOfferAsFarAsTheBalanceGoes() {
		openAndOffer();
		alice.click(47);
		alice.click(48);
		assertEquals(ChatColor.GREEN + "Alice now offers 11.0.", last(bob));
		alice.click(49);
		// The diamond would raise 11 to 111, more than her 50, so the offer stays at 11.
		assertEquals(ChatColor.RED + "You do not have enough money.", last(alice));
		assertEquals(11.0, QuickTrade.money.get(alice), 0);
		assertNull(alice.getItemOnCursor());
	}

	@Test
	public void secondAcceptCompletesTheTrade() {
		openAndOffer();
		alice.click(48);
		bob.click(45);
		assertEquals(ChatColor.GREEN + "Trade accepted, please wait for Alice to accept.", last(bob));
		alice.click(45);
		assertOwner(alice, Material.GOLD_INGOT);
		assertOwner(bob, Material.APPLE);
		// Alice offered 10 with the iron ingot: 50 - 10 = 40 for her and 50 + 10 = 60 for Bob.
		assertEquals(40.0, economy.getBalance("alice"), 0);
		assertEquals(60.0, economy.getBalance("bob"), 0);
		assertNull(alice.getOpenInventory());
		assertNull(bob.getOpenInventory());
		assertEquals(ChatColor.DARK_PURPLE + "Trade accepted!", last(bob));
	}

	@Test
	public void requestedPlayerCompletesTheTradeWhileAnotherRequestWaits() {
		openAndOffer();
		// erin's entry comes after alice's in the map's order
		Player carol = join("carol", Material.COAL);
		server.dispatchCommand(join("erin", Material.COAL), "trade carol");
		alice.click(45);
		bob.click(45);
		assertOwner(alice, Material.GOLD_INGOT);
		assertOwner(bob, Material.APPLE);
		assertSame(carol, TradeCommand.trades.get("erin"));
	}

	@Test
	public void changingAnOfferWithdrawsAcceptance() {
		openAndOffer();
		alice.click(45);
		// Bob's coal click changes his offer, and the reply to his accept shows that Alice's
		// earlier accept no longer counts.
		bob.click(47);
		bob.click(45);
		assertEquals(ChatColor.GREEN + "Trade accepted, please wait for Alice to accept.", last(bob));
		takeBackAndAccept(5);
		assertOwner(alice, Material.APPLE);
		assertOwner(bob, Material.GOLD_INGOT);
	}

	@Test
	public void declineByEitherGivesEachTheirOwnItems() {
		openAndOffer();
		alice.click(53);
		assertEquals(ChatColor.RED + "Trade declined by Alice", last(bob));
		assertOwner(alice, Material.APPLE);
		assertOwner(bob, Material.GOLD_INGOT);
		openAndOffer();
		bob.click(53);
		assertNull(alice.getOpenInventory());
		assertOwner(alice, Material.APPLE);
		assertOwner(bob, Material.GOLD_INGOT);
	}

	@Test
	public void closingTheViewEndsTheTradeLikeADecline() {
		openAndOffer();
		alice.closeInventory();
		assertNull(bob.getOpenInventory());
		assertOwner(alice, Material.APPLE);
		assertOwner(bob, Material.GOLD_INGOT);
		assertTrue(TradeCommand.trades.isEmpty());
	}

	@Test
	public void rightClickingBackOpensATradeWithTheSidesSwapped() {
		openAndOffer(true);
		assertEquals(ChatColor.GREEN + "Alice wants to trade with you. Right-click them to trade.", bob.getMessages().get(0));
		assertSame(tcmd.inv1, alice.getOpenInventory());
		assertSame(tcmd.inv2, bob.getOpenInventory());
		assertEquals(Material.APPLE, tcmd.inv2.getItem(0).getType());
		assertEquals(Material.GOLD_INGOT, tcmd.inv1.getItem(5).getType());
	}

	@Test
	public void rightClickTradeCompletesAndDeclinesWithTheRightItems() {
		openAndOffer(true);
		bob.click(45);
		alice.click(45);
		assertOwner(alice, Material.GOLD_INGOT);
		assertOwner(bob, Material.APPLE);
		assertTrue(TradeCommand.rightclickrequests.isEmpty());
		// Alice now holds gold and Bob apples; declining and taking back must each leave them
		// holding these.
		openAndOffer(true);
		bob.click(53);
		assertOwner(alice, Material.GOLD_INGOT);
		assertOwner(bob, Material.APPLE);
		openAndOffer(true);
		takeBackAndAccept(0);
		assertOwner(alice, Material.GOLD_INGOT);
		assertOwner(bob, Material.APPLE);
	}
}
