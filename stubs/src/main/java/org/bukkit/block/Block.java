// Stand-in for the Bukkit API, not the real one.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class Block {

	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z, 0, 0);
	}

	public Material getType() {
		return getBlockData().getMaterial();
	}

	public BlockData getBlockData() {
		return world.getData(x, y, z);
	}

	/**
	 * No physics update follows, unlike Bukkit, whose one-argument setBlockData applies physics.
	 */
	public void setBlockData(BlockData data) {
		world.setData(x, y, z, data);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Block)) {
			return false;
		}
		Block b = (Block) o;
		return world == b.world && x == b.x && y == b.y && z == b.z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(world, x, y, z);
	}
}
