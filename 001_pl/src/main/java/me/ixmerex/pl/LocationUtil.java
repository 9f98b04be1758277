/*
 * Turns each location into one line of world name, x, y, z, yaw and pitch joined by semicolons,
 * and parses such lines back in list order.
 */
package me.ixmerex.pl;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Writes locations for Data.yml as "world;x;y;z;yaw;pitch" and reads them back.
 */
public class LocationUtil {

	public static List<String> locationToStringList(List<Location> locations) {
		List<String> strings = new ArrayList<>();
		for(Location l : locations) {
			// A block at 10 64 0 with no rotation gives world;10.0;64.0;0.0;0.0;0.0.
			strings.add(l.getWorld().getName() + ";" + l.getX() + ";" + l.getY() + ";" + l.getZ() + ";" + l.getYaw() + ";" + l.getPitch());
		}
		return strings;
	}
	
	public static List<Location> stringListToLocation(List<String> strings) {
		List<Location> locations = new ArrayList<>();
		for(String s : strings) {
			String[] p = s.split(";");
			// The world is looked up by its name in field 0, so a world that is not loaded yields
			// a location with a null world.
			locations.add(new Location(Bukkit.getWorld(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]), Float.parseFloat(p[4]), Float.parseFloat(p[5])));
		}
		return locations;
	}
}
