// Stand-in for the Bukkit API, not the real one.
package org.bukkit.plugin.java;

import java.io.File;

public abstract class JavaPlugin {

	private File dataFolder;

	public void init(File dataFolder) {
		this.dataFolder = dataFolder;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
