/*
 * Starts the Server in a temporary folder with the plug-in's compiled classes, plays players'
 * actions as console commands, and checks the replies, block states and YAML files under
 * plugins/MagicComposter001. A stop and then a new start in the same folder keep the blocks and
 * the plug-in's files, so later runs see what earlier ones left.
 */
package me.ixmerex.pl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.Server;

/** Drives the plug-in, loaded from its plugin.yml, through the stand-in server's console commands. */
class MainTest {

	/**
	 * Data.yml key of alice's list, with the UUID derived the way the Server's Player derives it.
	 */
	static final String ALICE = "Composters." + UUID.nameUUIDFromBytes("OfflinePlayer:alice".getBytes());
	static final String GOLD = "[alice] \u00a76You've placed a Magic Compsoter YAY!\n";

	@TempDir
	File dir;

	/**
	 * Each new Server reads world.txt from the folder, so blocks saved by an earlier stop come
	 * back; command output is dropped.
	 */
	Server start(String... commands) throws Exception {
		Server server = new Server(dir, new File("target/classes"));
		for(String command : commands) {
			server.run(command);
		}
		return server;
	}

	YamlConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(new File(dir, "plugins/MagicComposter001/" + name));
	}

	@Test
	void enableWritesDefaults() throws Exception {
		start().stop();
		YamlConfiguration config = file("Config.yml");
		assertEquals("VILLAGER_PLANT_GROW SMOKE false 2 100", String.join(" ", config.getString("EffectOnGrow"),
				config.getString("EffectOnComposter"), config.getString("NoComposterParticle"), config.getString("LimitPerPlayer"), config.getString("TimeToGrow")));
		assertTrue(new File(dir, "plugins/MagicComposter001/Data.yml").exists());
	}

	@Test
	void placeRecordsTheComposter() throws Exception {
		Server server = start("perm alice magiccomposter.use");
		assertEquals(GOLD, server.run("place alice 0 64 0"));
		server.run("fill 0 64 0 1");
		server.run("crop 0 64 1 0");
		server.run("tick 1");
		assertEquals("WHEAT age=1\n", server.run("look 0 64 1"));
	}

	@Test
	void limitAndStoredConfigValues() throws Exception {
		Server server = start("perm alice magiccomposter.use", "perm alice magiccomposter.notify", "perm carol magiccomposter.use",
				"place alice 0 64 0", "place alice 2 64 0", "place carol 4 64 0", "place carol 6 64 0");
		// Alice holds the notify node, so her third composter gets this reply and is not recorded.
		assertEquals("[alice] \u00a7aYou've reached the limit of Magic Composters, now it will be normal! Limit is: 2\n", server.run("place alice 8 64 0"));
		// Carol, without notify, gets no reply; bob, without the use node, gets none either.
		assertEquals("", server.run("place carol 10 64 0"));
		assertEquals("", server.run("place bob 12 64 0"));
		server.stop();
		assertEquals(2, file("Data.yml").getStringList(ALICE).size());

		Path config = new File(dir, "plugins/MagicComposter001/Config.yml").toPath();
		Files.writeString(config, Files.readString(config).replace("2", "0").replace("false", "true"));
		server = start("perm alice magiccomposter.use", "fill 0 64 0 1", "crop 1 64 0 0", "fill 12 64 0 1", "crop 12 64 1 0");
		assertEquals(GOLD, server.run("place alice 14 64 0"));
		// With the particle turned off no SMOKE line appears, and the wheat by 12 64 0 shows no
		// effect because bob's composter there was never recorded.
		assertEquals("effect VILLAGER_PLANT_GROW at 1 64 0\n", server.run("tick 1"));
		assertEquals(0, file("Config.yml").getInt("LimitPerPlayer"));
	}

	@Test
	void breakByAnyoneForgetsTheComposter() throws Exception {
		Server server = start("perm alice magiccomposter.use", "place alice 0 64 0", "place alice 5 64 0", "break alice 0 64 0", "break bob 5 64 0");
		assertEquals(GOLD, server.run("place alice 10 64 0"));
		// The Server prints a line containing threw whenever a handler or task throws.
		assertFalse(server.run("tick 1").contains("threw"));
		server.stop();
		assertEquals(List.of("world;10.0;64.0;0.0;0.0;0.0"), file("Data.yml").getStringList(ALICE));
	}

	@Test
	void growAgesCropsInTheSquare() throws Exception {
		// The crop at 20 64 0 overwrites the composter placed there, so that recorded spot is no
		// longer a composter.
		Server server = start("perm alice magiccomposter.use", "place alice 20 64 0", "crop 20 64 0 0", "place alice 0 64 0", "fill 0 64 0 2",
				"crop 2 64 -2 3", "crop 3 64 0 0", "crop 1 65 0 0", "crop -1 64 1 7");
		// With level 2, wheat two blocks off on both axes grows, 3 to 4; 3 64 0 and 1 65 0 one
		// block up do not, and -1 64 1 is already at age 7.
		assertEquals("effect SMOKE at 0 64 0\neffect VILLAGER_PLANT_GROW at 2 64 -2\n", server.run("tick 1"));
		assertEquals("WHEAT age=4\n", server.run("look 2 64 -2"));
		// The next run comes at tick 101, a TimeToGrow of 100 after the first.
		assertEquals("", server.run("tick 99"));
		assertEquals("effect SMOKE at 0 64 0\neffect VILLAGER_PLANT_GROW at 2 64 -2\n", server.run("tick 1"));
	}

	@Test
	void grownCropsDrainTheLevelToZero() throws Exception {
		Server server = start("perm alice magiccomposter.use", "place alice 0 64 0", "fill 0 64 0 1", "crop -1 64 0 5", "crop 1 64 0 5", "tick 1");
		assertEquals("COMPOSTER level=0\n", server.run("look 0 64 0"));
		assertEquals("WHEAT age=6\n", server.run("look 1 64 0"));
	}

	@Test
	void saveAndLoadInLoadedChunksOnly() throws Exception {
		Server server = start("perm alice magiccomposter.use", "place alice 15 64 0", "place alice 40 64 0", "fill 15 64 0 1", "tick 6000");
		// Both locations reach Data.yml after 6000 ticks without a stop, so the file is written
		// while running.
		assertEquals(List.of("world;15.0;64.0;0.0;0.0;0.0", "world;40.0;64.0;0.0;0.0;0.0"), file("Data.yml").getStringList(ALICE));
		server.stop();

		server = start("perm alice magiccomposter.use", "perm alice magiccomposter.notify", "crop 16 64 0 0", "tick 1");
		// Blocks read from world.txt load no chunk, and crop 16 64 0 loads only chunk 1 (16 >> 4),
		// so the composter at 15 in chunk 0 does not grow it.
		assertEquals("WHEAT age=0\n", server.run("look 16 64 0"));
		server.run("crop 14 64 0 0");
		server.run("tick 100");
		assertEquals("WHEAT age=1\n", server.run("look 16 64 0"));
		// The composter at 40, in a chunk never loaded, still counts toward alice's limit of 2.
		assertTrue(server.run("place alice 60 64 0").contains("Limit is: 2"));
	}
}
