// Stand-in for Bukkit's chat colours: each prints as the colour code that a client reads.
package org.bukkit;

public enum ChatColor {
	DARK_PURPLE('5'), GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
