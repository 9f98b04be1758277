/*
 * Wraps one YAML file in the plugin's data folder, creating it if absent and loading it both as
 * parsed YAML and as raw text lines. Getters that take a default write that default back and save
 * when the key is missing, so defaults are added to the file as they are first read. containsList
 * checks list keys against the raw lines, which are read once at construction and do not reflect
 * later set calls.
 */
package me.ixmerex.pl;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigurationFile {

	private File file;
	private YamlConfiguration yaml;
	private List<String> lines;
	
	/**
	 * Any failure to create or parse the file goes to the caller, leaving the object unusable.
	 */
	public ConfigurationFile(JavaPlugin plugin, String source, String destination) throws Exception {
		try {
			file = new File(plugin.getDataFolder(), destination);
			if (!file.exists()) 
				file.createNewFile();
			
			yaml = new YamlConfiguration();
			yaml.load(file);
			lines = readFile(file);
		} catch (Exception e) {
			throw e;
		}
	}
	public ConfigurationFile(JavaPlugin plugin, String sourceAndDestination) throws Exception {
		this(plugin, sourceAndDestination, sourceAndDestination);
	}
	
	//Read ConfigFile
	public List<String> readFile(File file) {
	    List<String> list = new ArrayList<String>();
	    try {
	    	BufferedReader br = new BufferedReader(new FileReader(file));
		    while (true) {
		    	String line = br.readLine();
		    	if (line == null)
		    		break;
		    	list.add(line);
		    }
		    br.close();
	    } catch (Exception e) {
	    	return list;
	    }
	    return list;
	}

	/*
		Get String
	 */
	public String getString(String path, String defaultValue) {
		String value = yaml.getString(path);
		if (value == null) {
			value = defaultValue;
			yaml.set(path, defaultValue);
			save();
		}
		return value;
	}
	public String getString(String path) {
		return yaml.getString(path);
	}

	/*
		Get Integer
	 */
	public int getInt(String path, int defaultValue) {
		// Presence is tested with getString because getInt returns 0 for a missing key; a present
		// non-numeric value such as "abc" still returns 0 and is not replaced.
		int value = yaml.getInt(path);
		if (yaml.getString(path) == null) {
			value = defaultValue;
			yaml.set(path, defaultValue);
			save();
		}
		return value;
	}
	public int getInt(String path) {
		return yaml.getInt(path);
	}

	/*
		Get Boolean
	 */
	public boolean getBoolean(String path, boolean defaultValue) {
		// Same presence test as getInt; a missing key would otherwise read as false.
		boolean value = yaml.getBoolean(path);
		if (yaml.getString(path) == null) {
			value = defaultValue;
			yaml.set(path, defaultValue);
			save();
		}
		return value;
	}
	public boolean getBoolean(String path) {
		return yaml.getBoolean(path);
	}

	/*
		Get Double
	 */
	public double getDouble(String path, double defaultValue) {
		double value = yaml.getDouble(path);
		if (yaml.getString(path) == null) {
			value = defaultValue;
			yaml.set(path, defaultValue);
			save();
		}
		return value;
	}
	public double getDouble(String path) {
		return yaml.getDouble(path);
	}

	/*
		Get List
	 */
	public List<String> getStringList(String path, List<String> defaultValue) {
		List<String> value;
		// Uses the raw-line check instead of a parsed lookup to decide whether the list exists.
		if (containsList(path)) 
			value = yaml.getStringList(path);
		else {
			value = defaultValue;
			yaml.set(path, defaultValue);
			save();
		}
		return value;
	}
	public List<String> getStringList(String path) {
		return yaml.getStringList(path);
	}

	// Checks that each path segment, indented by one space per depth level, appears in the raw file lines
	public boolean containsList(String path) {
		// For "a.b.c" the searched strings become "a", " b" and "  c"; each must occur in some
		// line, in any order.
		String[] tabs = path.split("\\.");
		for (int i = 0; i < tabs.length; i++) 
			for (int j = 1; j <= i; j++)
				tabs[i] = " " + tabs[i];
		for (String tab : tabs) {
			boolean c = false;
			for (String line : lines) 
				if (line.contains(tab))
					c = true;
			if (!c) 
				return false;
		}
		return true;
	}

	public Set<String> getConfigurationSectionKeys(String path) {
		ConfigurationSection cs = yaml.getConfigurationSection(path);
		// A missing section gives an empty set rather than null, so callers can iterate directly.
		if (cs == null) 
			return Sets.newConcurrentHashSet();
		return cs.getKeys(false);
	}

	public Map<String, Object> getConfigurationSectionValues(String path) {
		ConfigurationSection cs = yaml.getConfigurationSection(path);
		if (cs == null) 
			return Maps.newConcurrentMap();
		return cs.getValues(false);
	}

	public void set(String path, Object value) {
		// Changes only the in-memory YAML; save must be called to write it.
		yaml.set(path, value);
	}
	
	public void save() {
		try {
			// Write failures are swallowed, so callers are not told when the file is not updated.
			yaml.save(file);
		} catch (Exception e) {}
	}
	
}
