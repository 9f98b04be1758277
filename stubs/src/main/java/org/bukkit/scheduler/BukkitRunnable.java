// Stand-in for the Bukkit API, not the real one.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

import stubs.Server;

public abstract class BukkitRunnable implements Runnable {

	/**
	 * Scheduling the same runnable again replaces it here; Bukkit throws IllegalStateException.
	 */
	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		Server.schedule(this, delay, period);
	}
}
