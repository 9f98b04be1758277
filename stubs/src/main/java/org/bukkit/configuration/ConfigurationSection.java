// Stand-in for the Bukkit API, not the real one.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

	private final Map<String, Object> values = new LinkedHashMap<>();

	/**
	 * The deep flag is ignored here and in getValues: only this level's entries come back, while
	 * Bukkit with true also lists nested paths.
	 */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(values.keySet());
	}

	public Map<String, Object> getValues(boolean deep) {
		return new LinkedHashMap<>(values);
	}

	public Object get(String path) {
		if (path.isEmpty()) {
			return this;
		}
		String[] keys = path.split("\\.");
		ConfigurationSection section = section(keys, false);
		return section == null ? null : section.values.get(keys[keys.length - 1]);
	}

	/** Makes the sections on the path's way; a null value removes the value there. */
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		ConfigurationSection section = section(keys, value != null);
		if (section == null) {
			return;
		}
		if (value == null) {
			section.values.remove(keys[keys.length - 1]);
		} else {
			section.values.put(keys[keys.length - 1], value);
		}
	}

	private ConfigurationSection section(String[] keys, boolean make) {
		ConfigurationSection section = this;
		for (int i = 0; i < keys.length - 1; i++) {
			Object o = section.values.get(keys[i]);
			if (!(o instanceof ConfigurationSection)) {
				if (!make) {
					return null;
				}
				o = new ConfigurationSection();
				section.values.put(keys[i], o);
			}
			section = (ConfigurationSection) o;
		}
		return section;
	}

	public boolean isSet(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object o = get(path);
		return o == null || o instanceof ConfigurationSection ? null : String.valueOf(o);
	}

	public int getInt(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	public double getDouble(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List) {
			// Every element becomes text, while Bukkit keeps only strings and boxed primitives and
			// skips others such as maps.
			for (Object o : (List<?>) value) {
				list.add(String.valueOf(o));
			}
		}
		return list;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object o = get(path);
		return o instanceof ConfigurationSection ? (ConfigurationSection) o : null;
	}
}
