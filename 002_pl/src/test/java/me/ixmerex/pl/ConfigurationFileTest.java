/*
 * Checks ConfigurationFile on a real file in a temporary folder, using an empty JavaPlugin
 * subclass whose data folder is that folder: stored values win over defaults, and missing keys get
 * their defaults written.
 */
package me.ixmerex.pl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationFileTest {

	@Test
	void defaultsAreWrittenAndStoredValuesKept(@TempDir File dir) throws Exception {
		File file = new File(dir, "Config.yml");
		Files.writeString(file.toPath(), "Zero: 0\nFlag: false\nNames:\n- a\nSection:\n  k: v\n");
		JavaPlugin plugin = new JavaPlugin() {};
		plugin.init(dir);
		ConfigurationFile config = new ConfigurationFile(plugin, "Config.yml");
		// Stored 0 and false beat the defaults 5 and true, so even a zero or false value is kept.
		assertEquals(0, config.getInt("Zero", 5));
		assertFalse(config.getBoolean("Flag", true));
		assertEquals(2.5, config.getDouble("Rate", 2.5));
		assertEquals(List.of("a"), config.getStringList("Names", List.of("b")));
		assertEquals(List.of("c"), config.getStringList("Others", List.of("c")));
		assertEquals(Map.of("k", "v"), config.getConfigurationSectionValues("Section"));
		assertEquals("[k] [] {}", config.getConfigurationSectionKeys("Section") + " " + config.getConfigurationSectionKeys("None")
				+ " " + config.getConfigurationSectionValues("None"));
		// The defaulted keys Rate and Others are appended after the stored ones, in the order they
		// were first read.
		assertEquals("Zero: 0\nFlag: false\nNames:\n- a\nSection:\n  k: v\nRate: 2.5\nOthers:\n- c\n", Files.readString(file.toPath()));
	}
}
