/*
 * Turns placed composters into crop-growth sources. On enable it reads the settings, loads saved
 * composter locations from Data.yml into Data, and then starts two repeating tasks: one saves
 * every 6000 ticks and one grows crops every TimeToGrow ticks. The place and break listeners add
 * and remove blocks in Data between those runs.
 */
package me.ixmerex.pl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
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

public class Main extends JavaPlugin implements Listener {

	private static File file;
	private static YamlConfiguration yaml;
	ConfigurationFile config;
	Effect growEffect;
	Effect composterEffect;
	Boolean NoEffect;
	/**
	 * Maximum recorded composters per player, replaced by LimitPerPlayer from the config; 0 means
	 * unlimited.
	 */
	int limit = 2;
	
	@Override
	public void onEnable() {
		this.getDataFolder().mkdirs();
		file = new File(getDataFolder(), "Data.yml");
		if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }	
		try {
			config = new ConfigurationFile(this, "Config.yml");
		} catch (Exception e) {
			e.printStackTrace();
		}
		growEffect = Effect.valueOf(config.getString("EffectOnGrow", "VILLAGER_PLANT_GROW"));
		composterEffect = Effect.valueOf(config.getString("EffectOnComposter", "SMOKE"));
		NoEffect = config.getBoolean("NoComposterParticle", false);
		limit = config.getInt("LimitPerPlayer", limit);
		// The YAML must be loaded before loadData, which reads from it.
		yaml = YamlConfiguration.loadConfiguration(file);
		loadData();
    	new BukkitRunnable() {

			@Override
			public void run() {
				saveData();
			}				
    	}.runTaskTimer(this, 6000, 6000);
    	new BukkitRunnable() {
    		@Override
			public void run() {    			
				for(Block b : Data.getAllComp()) {
					// Blocks in unloaded chunks are skipped, so no chunk is loaded just to grow
					// crops.
					if(Data.isChunkLoaded(b) && b.getBlockData() instanceof Levelled) {
						// A recorded block that is no longer a composter, e.g. one blown up,
						// is skipped.
						Levelled c = (Levelled)b.getBlockData();
						if(!NoEffect) {
							b.getLocation().getWorld().playEffect(b.getLocation(), composterEffect, 8);
						}	
						// Grow crops in a square around the composter whose radius is its fill level
						int level = c.getLevel();
						for(int x = b.getX() - level ; x <= b.getX() + level ; x++) {
							for(int z = b.getZ() - level; z <= b.getZ() + level ; z++) {
								if(!(b.getX() == x && b.getZ() == z)) {
									Block blockspace = b.getWorld().getBlockAt(x, b.getY(), z);
									BlockData data = blockspace.getBlockData();
									if(data instanceof Ageable) {
										Ageable ag = ((Ageable)data);
										if(ag.getAge() < ag.getMaximumAge()) {
											ag.setAge(ag.getAge()+1);
											blockspace.getLocation().getWorld().playEffect(blockspace.getLocation(), growEffect, 10);
											// Each grown crop whose new age is above 5 drains one
											// level, but never below 0. For example, a crop going
											// from age 5 to 6 next to a level 3 composter leaves
											// the composter at 2.
											if(c.getLevel() <= 8 && ag.getAge() > 5 && c.getLevel() != 0) {
												c.setLevel(c.getLevel()-1);
												b.setBlockData(c);
											}
											blockspace.setBlockData(ag);
										}
									}
								}
							}
						}
					}
				}				
			}    		
    	}.runTaskTimer(this, 0, config.getInt("TimeToGrow", 100));
    	Bukkit.getPluginManager().registerEvents(this, this);
    	System.out.println("Plugin Enabled.");
	}
	
	@Override
	public void onDisable() {
		saveData();
		System.out.println("Plugin Disabled.");
	}
	
	@EventHandler
	public void onPlace(BlockPlaceEvent e) {
		Player p = e.getPlayer();
		if(e.getPlayer().hasPermission("magiccomposter.use")){
			if(e.getBlock().getType() == Material.COMPOSTER) {
				// With limit 2, a third composter is still placed but is not recorded, so it stays
				// an ordinary composter.
				if(Data.ComposterCount(p.getUniqueId()) >= limit && limit != 0) {
					if(p.hasPermission("magiccomposter.notify")) {
						p.sendMessage(ChatColor.GREEN + "You've reached the limit of Magic Composters, now it will be normal! Limit is: " + limit);
					}
				}else{
					Data.ComposterPlace(p.getUniqueId(), e.getBlock());			
					p.sendMessage(ChatColor.GOLD + "You've placed a Magic Compsoter YAY!");
				}
			}
		}
	}
	
	@EventHandler
	public void onBreak(BlockBreakEvent e) {
		if(e.getBlock().getType() == Material.COMPOSTER) {
			// Every player's list is searched, so a composter broken by another player
			// is forgotten too.
			for(UUID uuid : Data.getAllUUID()) {
				// Calls ComposterRemove for each UUID key while looping over those same keys. Its
				// put only replaces the value for a key that is already there, so no key is added
				// during the loop.
				Data.ComposterRemove(uuid, e.getBlock());
			}
		}
	}
	
	public void loadData() 
	{
		// Each key under Composters is a UUID string, and its value is a list of encoded
		// locations, converted back into blocks.
		if(yaml.isSet("Composters"))
		{
			for(final String uuid : yaml.getConfigurationSection("Composters").getKeys(false))
			{
	            List<Block> blocks = new ArrayList<>();
	            for(Location l : LocationUtil.stringListToLocation(yaml.getStringList("Composters." + uuid))) {
	            	blocks.add(l.getBlock());
	            }
	            // Uses the overload that replaces the list, so a player's saved list is set rather
	            // than added to.
	            Data.ComposterPlace(UUID.fromString(uuid), blocks);
	        }
		}
	}
	
	/**
	 * Writes every player, including those with empty lists, and then saves the whole file; also
	 * runs every 6000 ticks from a timer on the main thread.
	 */
	public void saveData() {
		for(final UUID uuid : Data.getAllUUID())
        {
            final List<Location> locations = new ArrayList<Location>();
            for(final Block block : Data.getAllCompPlayer(uuid))
            {
                locations.add(block.getLocation());
            }

            // Writes the player's list to the same Composters.<uuid> path that loadData reads.
            yaml.set("Composters." + uuid.toString(), LocationUtil.locationToStringList(locations));
        }
		 try {
	           yaml.save(file);
	       } catch (IOException e) {
	           e.printStackTrace();
	       }
	}
}
