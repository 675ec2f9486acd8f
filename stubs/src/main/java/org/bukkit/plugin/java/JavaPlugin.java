// Stand-in for Bukkit's JavaPlugin: the main class of a plug-in, which the server creates and enables.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	public Server getServer() {
		return Bukkit.getServer();
	}

	/** The command of that name that plugin.yml declares. */
	public PluginCommand getCommand(String name) {
		return getServer().getPluginCommand(name);
	}

	public void onEnable() {
	}
}
