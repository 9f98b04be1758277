// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.StandInBlockData;

import stubs.Server;

public class World {

	private final String name;
	public final Map<List<Integer>, StandInBlockData> blocks = new LinkedHashMap<>();
	private final Set<List<Integer>> loadedChunks = new HashSet<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public boolean isChunkLoaded(int x, int z) {
		return loadedChunks.contains(List.of(x, z));
	}

	public void loadChunk(int x, int z) {
		loadedChunks.add(List.of(x, z));
	}

	/**
	 * Prints the effect and its block position instead of showing it to players; the data argument
	 * is ignored, unlike in Bukkit.
	 */
	public void playEffect(Location location, Effect effect, int data) {
		Server.say("effect " + effect + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
	}

	public BlockData getData(int x, int y, int z) {
		StandInBlockData data = blocks.get(List.of(x, y, z));
		return data == null ? StandInBlockData.of(Material.AIR, 0) : data.copy();
	}

	public void setData(int x, int y, int z, BlockData data) {
		StandInBlockData d = (StandInBlockData) data;
		if (d.getMaterial() == Material.AIR) {
			blocks.remove(List.of(x, y, z));
		} else {
			blocks.put(List.of(x, y, z), d.copy());
		}
	}
}
