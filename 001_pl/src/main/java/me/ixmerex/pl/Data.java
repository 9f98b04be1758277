/*
 * Keeps a static in-memory map from player UUID to the composter blocks recorded for that player.
 * The map is shared by every caller and has no locking, so it relies on being used from one
 * thread. Place and remove calls change one player's list, and the readers either flatten all the
 * lists or return one of them.
 */
package me.ixmerex.pl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class Data {

	private static HashMap<UUID, List<Block>> Comp = new HashMap<>();
	
	public static void ComposterPlace(UUID uuid, Block b) {
		List<Block> blocks = new ArrayList<>();
		if(Comp.containsKey(uuid)) {
			blocks = Comp.get(uuid);
		}
		blocks.add(b);
		Comp.put(uuid, blocks);
	}
	
	/**
	 * Replaces the player's whole list with the given one, without merging, and stores that same
	 * list object.
	 */
	public static void ComposterPlace(UUID uuid, List<Block> b) {
		Comp.put(uuid, b);
	}
	
	/**
	 * With no entry for this UUID, this still stores an empty list, so the UUID then appears in
	 * getAllUUID.
	 */
	public static void ComposterRemove(UUID uuid, Block b) {
		List<Block> blocks = new ArrayList<>();
		if(Comp.containsKey(uuid)) {
			blocks = Comp.get(uuid);
		}
		blocks.remove(b);
		Comp.put(uuid, blocks);
	}

	public static List<Block> getAllComp() {
		List<Block> blocks = new ArrayList<>();
		for(UUID player : Comp.keySet()) {
			blocks.addAll(Comp.get(player));
		}
		return blocks;
	}
	
	public static boolean isChunkLoaded(Block b) {
		final Location l = b.getLocation();
		final int x = l.getBlockX();
		final int z = l.getBlockZ();
		// A right shift by 4 turns a block coordinate into a chunk coordinate, rounding toward
		// negative infinity: x=17 gives 1 and x=-1 gives -1.
		return l.getWorld().isChunkLoaded(x >> 4, z >> 4);
	}

	public static int ComposterCount(UUID uuid) {
		if(Comp.containsKey(uuid)) {
			return Comp.get(uuid).size();
		}
		return 0;
	}
	
	public static List<Block> getAllCompPlayer(UUID uuid) {
		if(Comp.containsKey(uuid)) {
			// Returns the stored list itself, so changes to it change the map.
			return Comp.get(uuid);
		}
		return new ArrayList<>();
	}
	
	public static Set<UUID> getAllUUID()
	{
		return Comp.keySet();
	}
}
