/*
 * Runs the plug-in in the Server from a temporary folder and checks replies, block states and the
 * files under plugins/MagicComposter002. Stopping and starting again in the same folder keeps the
 * blocks and the plug-in's files, so these tests also cover what survives a restart.
 */
package me.ixmerex.pl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.Server;

/** Drives the plug-in, loaded from its plugin.yml, through the stand-in server's console commands. */
class MainTest {

	@TempDir
	File dir;

	/** Composters are recorded by the millisecond of their placement, so commands come a little apart, as a player's do. */
	Server start(String... commands) throws Exception {
		Server server = new Server(dir, new File("target/classes"));
		for(String command : commands) {
			Thread.sleep(2);
			server.run(command);
		}
		return server;
	}

	YamlConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(new File(dir, "plugins/MagicComposter002/" + name));
	}

	/** The X of each composter in Data.yml. */
	List<String> composters() {
		List<String> places = new ArrayList<>();
		YamlConfiguration data = file("Data.yml");
		// Each top-level key holds one composter's fields, read in file order.
		for(String time : data.getKeys(false)) {
			places.add(data.getString(time + ".X"));
		}
		return places;
	}

	@Test
	void enableWritesDefaultsAndRecordsDataAgain() throws Exception {
		start("perm alice use.magiccomposter", "place alice 0 64 0").stop();
		YamlConfiguration config = file("Config.yml");
		assertEquals("[EffectOnGrow, EffectOnComposter, LimitPerPlayer, TimeToGrow] VILLAGER_PLANT_GROW SMOKE 2 100", config.getKeys(false) + " "
				+ String.join(" ", config.getString("EffectOnGrow"), config.getString("EffectOnComposter"), config.getString("LimitPerPlayer"), config.getString("TimeToGrow")));
		// No place command runs in this start, so the composter at 0 64 0 grows only because it
		// was read back from Data.yml.
		Server server = start("fill 0 64 0 1", "crop 1 64 1 0", "tick 1");
		assertEquals("WHEAT age=1\n", server.run("look 1 64 1"));
	}

	@Test
	void placeWritesTheLocationAtOnce() throws Exception {
		start("perm alice use.magiccomposter", "place alice 3 64 0");
		// No stop has run, so the entry is already on disk.
		assertEquals(List.of("3.0"), composters());
	}

	@Test
	void limitPermissionsAndNotify() throws Exception {
		Server server = start("perm alice use.magiccomposter", "perm alice notify.magiccomposter", "perm carol use.magiccomposter",
				"place alice 0 64 0", "place alice 2 64 0", "place carol 4 64 0", "place carol 6 64 0", "place bob 8 64 0",
				"quit alice", "perm alice use.magiccomposter", "perm alice notify.magiccomposter");
		// Alice quit and came back with her nodes again, yet her two earlier composters still
		// count toward the limit.
		assertEquals("[alice] \u00a7c You've reached the limit of Magic Composters, now it will be normal! Limit is: 2\n", server.run("place alice 10 64 0"));
		assertEquals("", server.run("place carol 12 64 0"));
		server.stop();
		// Two each for alice and carol: bob lacks the use node, and composters past the limit are
		// not recorded.
		assertEquals(4, composters().size());

		Path config = new File(dir, "plugins/MagicComposter002/Config.yml").toPath();
		Files.writeString(config, Files.readString(config).replace("LimitPerPlayer: 2", "LimitPerPlayer: 0"));
		start("perm alice use.magiccomposter", "place alice 20 64 0", "place alice 22 64 0", "place alice 24 64 0");
		// With LimitPerPlayer 0, all three of alice's new composters are recorded: 4 + 3.
		assertEquals(7, composters().size());
	}

	@Test
	void breakForgetsTheComposterAndLowersTheCount() throws Exception {
		Server server = start("perm alice use.magiccomposter", "place alice 0 64 0", "place alice 5 64 0", "break alice 0 64 0", "place alice 10 64 0");
		// The broken one at 0 is gone, and the rest keep their placement order.
		assertEquals(List.of("5.0", "10.0"), composters());
		assertFalse(server.run("tick 1").contains("threw"));
	}

	@Test
	void growShrinksTheSquareAsTheLevelDrains() throws Exception {
		// The crop at 20 64 0 replaces the composter there; near 0 64 0, the beetroots at 3 and
		// the wheat at 7 are already fully grown.
		Server server = start("perm alice use.magiccomposter", "place alice 20 64 0", "crop 20 64 0 0", "place alice 0 64 0", "fill 0 64 0 1",
				"crop -1 64 -1 3 BEETROOTS", "crop -1 64 0 5", "crop 0 64 1 7", "crop 1 64 0 0", "crop 0 65 1 0");
		// Only -1 64 0 grows, 5 to 6, and the level then reads 0, while the wheat at 1 64 0, just
		// as close, stays at 0.
		assertEquals("effect SMOKE at 0 64 0\neffect VILLAGER_PLANT_GROW at -1 64 0\n", server.run("tick 1"));
		assertEquals("WHEAT age=6\n", server.run("look -1 64 0"));
		assertEquals("COMPOSTER level=0\n", server.run("look 0 64 0"));
		assertEquals("WHEAT age=0\n", server.run("look 1 64 0"));
		assertEquals("", server.run("tick 99"));
	}

	@Test
	void brokenComposterStaysGoneAfterRestart() throws Exception {
		start("perm alice use.magiccomposter", "place alice 0 64 0", "place alice 5 64 0", "break alice 0 64 0").stop();
		Server server = start("fill 5 64 0 1", "crop 6 64 0 0", "tick 1");
		assertEquals("WHEAT age=1\n", server.run("look 6 64 0"));
		server.stop();

		start("break alice 5 64 0").stop();
		// A break after a restart, by a player with no nodes, removes the last entry and leaves
		// Data.yml empty.
		assertEquals(List.of(), composters());
		// A new placement after the file has emptied, and the run that follows, throw nothing.
		assertFalse(start("perm alice use.magiccomposter", "place alice 0 64 0").run("tick 1").contains("threw"));
	}
}
