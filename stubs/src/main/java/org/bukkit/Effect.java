// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

public enum Effect {
	SMOKE, VILLAGER_PLANT_GROW, MOBSPAWNER_FLAMES, ENDER_SIGNAL, BONE_MEAL_USE
}
