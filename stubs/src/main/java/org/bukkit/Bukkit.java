// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

import stubs.Server;

public final class Bukkit {

	public static PluginManager getPluginManager() {
		return Server.plugins;
	}

	public static World getWorld(String name) {
		return Server.world.getName().equals(name) ? Server.world : null;
	}
}
