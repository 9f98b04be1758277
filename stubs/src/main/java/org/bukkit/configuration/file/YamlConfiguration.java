// Stand-in for the Bukkit API, not the real one.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection {

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration yaml = new YamlConfiguration();
		try {
			yaml.load(file);
		} catch (Exception e) {
			System.out.println("Cannot load " + file + ": " + e);
		}
		return yaml;
	}

	public void load(File file) throws IOException {
		for (String key : getKeys(false)) {
			set(key, null);
		}
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			read(this, new Yaml().load(reader));
		}
	}

	private static void read(ConfigurationSection section, Object map) {
		if (map instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) map).entrySet()) {
				Object value = e.getValue();
				if (value instanceof Map) {
					ConfigurationSection inner = new ConfigurationSection();
					read(inner, value);
					value = inner;
				}
				section.set(String.valueOf(e.getKey()), value);
			}
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Map<String, Object> map = write(this);
		// Unlike Bukkit's save, this does not create missing parent folders.
		Files.writeString(file.toPath(), map.isEmpty() ? "" : new Yaml(options).dump(map));
	}

	private static Map<String, Object> write(ConfigurationSection section) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : section.getValues(false).entrySet()) {
			Object value = e.getValue();
			map.put(e.getKey(), value instanceof ConfigurationSection ? write((ConfigurationSection) value) : value);
		}
		return map;
	}
}
