// Stand-in for the Bukkit API, not the real one.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import stubs.Server;

public class Player {

	private final String name;
	private final UUID uuid;
	private final Set<String> permissions = new HashSet<>();

	public Player(String name) {
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public UUID getUniqueId() {
		return uuid;
	}

	/**
	 * Only nodes added here count; plugin.yml defaults and operator status grant nothing.
	 */
	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	public void sendMessage(String text) {
		Server.say("[" + name + "] " + text);
	}
}
