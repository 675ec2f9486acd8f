// Stand-in for the Minecraft server that hosts the plug-in: it loads the plug-in that plugin.yml
// names, keeps the online players, runs their commands and serves Vault's economy. See README.md.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	public Server() {
		Bukkit.setServer(this);
		servicesManager.register(Economy.class, new Economy());
	}

	/** Reads plugin.yml from the classpath, registers its commands, creates its main class and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin() throws Exception {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		for(String name : ((Map<String, Object>) description.get("commands")).keySet()) {
			commands.put(name, new PluginCommand(name));
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.onEnable();
		return plugin;
	}

	/** A player joins and is online from then on. */
	public Player addPlayer(String name) {
		Player player = new Player(this, name);
		players.put(name.toLowerCase(), player);
		return player;
	}

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	/** Runs a command line, typed without its slash, for the sender; false when no command has that name. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0]);
		if(command == null) {
			return false;
		}
		return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}
}
