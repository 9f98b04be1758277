/*
 * Turns composters placed by permitted players into crop growers that drain as they work. Each
 * tracked composter is keyed by its placement time in milliseconds, both in memory and as a
 * section of Data.yml, and is rebuilt from that file on enable. A repeating task ages crops at the
 * composter's height in a square whose radius is its fill level, and breaking a composter drops it
 * from the map and the file. onEnable must load the static file and yaml first, since getLocation
 * and setLocation both use them.
 */
package me.ixmerex.pl;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener{
	
	private static File file;
	private static YamlConfiguration yaml;
	ConfigurationFile config;
	Effect growEffect;
	Effect composterEffect;
	/**
	 * Used when LimitPerPlayer is absent; a value of 0 disables the per-player cap, as checked in
	 * onPlace.
	 */
	int limit = 2;
	/**
	 * The long key doubles as the top-level section name in Data.yml, so it removes the same entry
	 * from both stores.
	 */
	HashMap<Long, Block> Comp = new HashMap<Long, Block>();
	/**
	 * Counts live only in memory per player UUID and restart at zero after a reload.
	 */
	HashMap<UUID, Integer> CompCount = new HashMap<UUID, Integer>();
	
	@Override
	public void onEnable() {
		getDataFolder().mkdirs();
		file = new File(getDataFolder(), "Data.yml");
		if (!file.exists()) 
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		try {
			config = new ConfigurationFile(this, "Config.yml");
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// The ConfigurationFile getters write a missing key back with its default, so the first
		// run fills Config.yml.
		growEffect = Effect.valueOf(config.getString("EffectOnGrow", "VILLAGER_PLANT_GROW"));
		composterEffect = Effect.valueOf(config.getString("EffectOnComposter", "SMOKE"));
		limit = config.getInt("LimitPerPlayer", limit);
		
		// Runs after the file is created, so a first start loads an empty configuration and
		// restores nothing.
		yaml = YamlConfiguration.loadConfiguration(file);
		// Every top-level key is a placement time, parsed as a long.
		for(String time : yaml.getConfigurationSection("").getKeys(false))
			Comp.put(Long.parseLong(time), getLocation(time).getBlock());
		
		// Runs immediately and then every TimeToGrow ticks (default 100).
		new BukkitRunnable() {
			public void run() {
				for(Block b : Comp.values()) {
					// A block replaced without a break event, e.g. blown up, is skipped.
					if(!(b.getBlockData() instanceof Levelled)) continue;
					Levelled c = (Levelled) b.getBlockData();
					
					b.getLocation().getWorld().playEffect(b.getLocation(), composterEffect, 8);
					// With level 3 at x=10 the scan covers x 7..13 and z likewise, 48 blocks
					// without the centre; level 0 leaves only the skipped centre. The bounds are
					// re-read on each pass, so draining a level mid-scan shrinks the square.
					for(int x = b.getX() - c.getLevel(); x <= b.getX()+c.getLevel(); x++)
						for(int z = b.getZ() - c.getLevel(); z <= b.getZ()+c.getLevel(); z++) {
							if(b.getX()==x && b.getZ() == z) continue;
							Block blockspace = b.getWorld().getBlockAt(x, b.getY(), z);
							BlockData data = blockspace.getBlockData();
							if(data instanceof Ageable) {
								Ageable ag = (Ageable)data;
								// A crop at its own maximum age is fully grown.
								if(ag.getAge() < ag.getMaximumAge()) {
									ag.setAge(ag.getAge()+1);
									blockspace.getLocation().getWorld().playEffect(blockspace.getLocation(), growEffect, 10);
									// A crop drains one level when its new age passes 5; for wheat
									// (max 7), growing 5 to 6 or 6 to 7 each cost a level.
									if((c.getLevel() <= 8) && (ag.getAge() > 5) && (c.getLevel() != 0)) {
										c.setLevel(c.getLevel() - 1);
										b.setBlockData(c);
									}
									// Written after the level check, which reads the
									// already-incremented age.
									blockspace.setBlockData(ag);
								}
							}
						}
				}
			}
		}.runTaskTimer(this, 0, config.getInt("TimeToGrow", 100));

		
		// Registered after loading, so no place or break event reaches the maps before they are
		// filled.
		Bukkit.getPluginManager().registerEvents(this, this);
		System.out.println("Plugin Enabled.");
	}

	@Override
	public void onDisable() {
		
	}
	
	
	//Event to Add a MagicCompt
		@EventHandler
		public void onPlace(BlockPlaceEvent e) {
			Player p = e.getPlayer();
			if(e.getPlayer().hasPermission("use.magiccomposter"))
				if(e.getBlock().getType() == Material.COMPOSTER) {
					long time = System.currentTimeMillis();
					// Blocks when the player's count is at least limit and limit is non-zero; the
					// composter is still placed but stays untracked.
					if((CompCount.containsKey(p.getUniqueId())? (CompCount.get(p.getUniqueId()) >= limit) && (limit != 0) : false)) {
						if(e.getPlayer().hasPermission("notify.magiccomposter"))
							p.sendMessage(ChatColor.RED + " You've reached the limit of Magic Composters, now it will be normal! Limit is: " + limit);
						return;
					}
					// Seeds the counter so the increment below has a value to add to.
					if(!CompCount.containsKey(p.getUniqueId()))
						CompCount.put(p.getUniqueId(), 0);
					Comp.put(time, e.getBlock());
					CompCount.put(p.getUniqueId(), CompCount.get(p.getUniqueId())+1);
					// Persists the position at once under the same millisecond key used in Comp.
					setLocation(time+"", e.getBlock().getLocation());
				}
		}
		
		//Event to Remove MagicCompost
		@EventHandler
		public void onBreak(BlockBreakEvent e) {
			Player p = e.getPlayer();
			if(e.getBlock().getType() == Material.COMPOSTER) {
				// The map is keyed by time, not position, so every entry is compared against the
				// broken block's location.
				Iterator<Map.Entry<Long, Block>> it = Comp.entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry<Long, Block> entry = it.next();
					if(entry.getValue().getLocation().equals(e.getBlock().getLocation())) {
						it.remove();
						// A breaker with no count in this run has none to lower.
						CompCount.computeIfPresent(p.getUniqueId(), (player, count) -> count-1);
						// Removes the whole time section and saves after each match.
						yaml.set(entry.getKey()+"", null);
						try {
							yaml.save(file);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}			
			}
		}
		
		public static Location getLocation(String path) {
			// Reads the fields setLocation writes under the same key; a missing number comes back
			// as 0.
			World w = Bukkit.getWorld(yaml.getString(path + ".World"));
			double x = yaml.getDouble(path + ".X");
			double y = yaml.getDouble(path + ".Y");
			double z = yaml.getDouble(path + ".Z");
			float yaw = (float) yaml.getDouble(path + ".Yaw");
			float pitch = (float) yaml.getDouble(path + ".Pitch");
			return new Location(w, x, y, z, yaw, pitch);
		}
		
		public static void setLocation(String path, Location loc) {
			yaml.set(path + ".World", loc.getWorld().getName());
			yaml.set(path + ".X", loc.getX());
			yaml.set(path + ".Y", loc.getY());
			yaml.set(path + ".Z", loc.getZ());
			yaml.set(path + ".Yaw", loc.getYaw());
			// Pitch is always stored as 0 whatever the location holds.
			yaml.set(path + ".Pitch", 0);
			try {
				yaml.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		
		
	
}
