// Example run on the stand-in server: it plays the host's part only, loading the plug-in through
// plugin.yml and letting two players trade by /trade. See README.md.
package example;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TradeExample {

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.loadPlugin();
		Economy economy = server.getServicesManager().load(Economy.class);
		Player alice = server.addPlayer("alice");
		Player bob = server.addPlayer("bob");
		alice.getInventory().addItem(new ItemStack(Material.APPLE, 5));
		bob.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 2));
		economy.depositPlayer("alice", 50);
		economy.depositPlayer("bob", 20);
		show(economy, alice, bob);

		server.dispatchCommand(alice, "trade bob");
		server.dispatchCommand(bob, "trade accept");
		// Raw slot 54 is the first slot of a player's own inventory, below the 54-slot trade view.
		// Bob, who was asked, offers on the left of his view; Alice on the right of hers.
		bob.click(54);
		bob.click(0);
		alice.click(54);
		alice.click(5);
		// the iron ingot button: Alice adds 10 to her offer
		alice.click(48);
		server.getScheduler().advance(5);
		System.out.println("Bob's view shows Alice's offer: " + bob.getOpenInventory().getItem(5));
		// the water button: both accept
		alice.click(45);
		bob.click(45);
		show(economy, alice, bob);
	}

	private static void show(Economy economy, Player... players) {
		for(Player player : players) {
			System.out.println(player.getName() + ": balance " + economy.getBalance(player.getName()) + ", inventory " + player.getInventory().getItem(0));
			for(String message : player.getMessages()) {
				System.out.println("  chat: " + message.replaceAll("\u00a7.", ""));
			}
			player.getMessages().clear();
		}
	}
}
