// Stand-in for the Bukkit API, not the real one.
package org.bukkit.block.data;

public interface Levelled extends BlockData {

	int getLevel();

	void setLevel(int level);
}
