// Stand-in for a Minecraft server, not the real one: loads one plug-in by its plugin.yml, players act from the console.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.StandInBlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	static final String USAGE = "usage: perm <player> <node> | place|break <player> <x> <y> <z> | fill|crop <x> <y> <z> <level|age> [BEETROOTS] | quit <player> | tick <n> | look <x> <y> <z> | stop";
	public static World world;
	public static PluginManager plugins;
	/** Each task with the tick of its next run and its period. */
	private static final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private static long tick;
	private static final StringBuilder said = new StringBuilder();

	private final File worldFile;
	private final JavaPlugin plugin;
	private final Map<String, Player> players = new HashMap<>();

	/** Reads the world kept in the folder, then creates and enables the plug-in, with its data folder under plugins/. */
	public Server(File folder, File pluginFile) throws Exception {
		world = new World("world");
		plugins = new PluginManager();
		tasks.clear();
		tick = 0;
		worldFile = new File(folder, "world.txt");
		if (worldFile.exists()) {
			for (String line : Files.readAllLines(worldFile.toPath())) {
				String[] w = line.split(" ");
				block(w, 0).setBlockData(StandInBlockData.of(Material.valueOf(w[3]), Integer.parseInt(w[4])));
			}
		}
		// Each start takes the plug-in's own classes anew, before those of the class path, as a server gives each plug-in its own loader.
		URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, Server.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					try {
						return c != null ? c : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		Map<?, ?> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + description.get("name")));
		try {
			plugin.onEnable();
		} catch (RuntimeException e) {
			fail("onEnable", e);
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.run(line);
		}
		server.stop();
	}

	/** Runs one console command and gives back what it printed. */
	public String run(String line) {
		said.setLength(0);
		String[] w = line.trim().split("\\s+");
		try {
			switch (w[0]) {
			case "perm":
				player(w[1]).addPermission(w[2]);
				break;
			case "place":
				set(block(w, 2), Material.COMPOSTER, 0);
				plugins.callEvent(new BlockPlaceEvent(block(w, 2), player(w[1])));
				break;
			case "break":
				plugins.callEvent(new BlockBreakEvent(block(w, 2), player(w[1])));
				set(block(w, 2), Material.AIR, 0);
				break;
			case "fill":
				if (block(w, 1).getType() != Material.COMPOSTER) {
					throw new IllegalArgumentException("no composter there");
				}
				set(block(w, 1), Material.COMPOSTER, Integer.parseInt(w[4]));
				break;
			case "crop":
				set(block(w, 1), Material.valueOf(w.length > 5 ? w[5] : "WHEAT"), Integer.parseInt(w[4]));
				break;
			// No quit event fires here, unlike a server's PlayerQuitEvent.
			case "quit":
				players.remove(w[1]);
				break;
			case "tick":
				tick(Integer.parseInt(w[1]));
				break;
			case "look":
				say(String.valueOf(block(w, 1).getBlockData()));
				break;
			default:
				say(USAGE);
			}
		} catch (RuntimeException e) {
			say(USAGE);
		}
		return said.toString();
	}

	/** Disables the plug-in and keeps the world's blocks for the next start. */
	public void stop() throws IOException {
		try {
			plugin.onDisable();
		} catch (RuntimeException e) {
			fail("onDisable", e);
		}
		List<String> lines = new ArrayList<>();
		world.blocks.forEach((at, data) -> lines.add(at.get(0) + " " + at.get(1) + " " + at.get(2) + " " + data.getMaterial() + " " + data.getValue()));
		Files.write(worldFile.toPath(), lines);
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	private static Block block(String[] w, int from) {
		return world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
	}

	/** A block set by a command loads its chunk, as a player nearby would. */
	private static void set(Block block, Material material, int value) {
		block.setBlockData(StandInBlockData.of(material, value));
		world.loadChunk(block.getX() >> 4, block.getZ() >> 4);
	}

	/**
	 * Ticks pass only through the tick command, not twenty a second as on a running server.
	 */
	private static void tick(int n) {
		for (int i = 0; i < n; i++) {
			tick++;
			tasks.forEach((task, time) -> {
				if (time[0] == tick) {
					time[0] += time[1];
					try {
						task.run();
					} catch (RuntimeException e) {
						fail("task", e);
					}
				}
			});
		}
	}

	/** The task first runs delay ticks from now (on the next tick for 0), then every period ticks. */
	public static void schedule(Runnable task, long delay, long period) {
		tasks.put(task, new long[] {tick + Math.max(delay, 1), Math.max(period, 1)});
	}

	public static void say(String line) {
		System.out.println(line);
		said.append(line).append('\n');
	}

	public static void fail(String where, Exception e) {
		Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
		say(where + " threw " + cause);
	}
}
