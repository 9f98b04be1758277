// Stand-in for the block data of a server, not the real one.
package org.bukkit.block.data;

import org.bukkit.Material;

public class StandInBlockData implements BlockData {

	private final Material material;
	protected int value;

	private StandInBlockData(Material material, int value) {
		this.material = material;
		this.value = value;
	}

	/**
	 * Only WHEAT and BEETROOTS get Ageable data, and only COMPOSTER gets Levelled data; every
	 * other material gets plain data without the properties a server gives it.
	 */
	public static StandInBlockData of(Material material, int value) {
		if (material == Material.WHEAT || material == Material.BEETROOTS) {
			return new Crop(material, value);
		}
		return material == Material.COMPOSTER ? new Composter(value) : new StandInBlockData(material, value);
	}

	public StandInBlockData copy() {
		return of(material, value);
	}

	@Override
	public Material getMaterial() {
		return material;
	}

	public int getValue() {
		return value;
	}

	protected void setValue(int value, int maximum) {
		if (value < 0 || value > maximum) {
			throw new IllegalArgumentException(material + " takes 0 to " + maximum + ", not " + value);
		}
		this.value = value;
	}

	@Override
	public String toString() {
		return material + (this instanceof Crop ? " age=" + value : this instanceof Composter ? " level=" + value : "");
	}

	private static class Crop extends StandInBlockData implements Ageable {

		Crop(Material material, int age) {
			super(material, 0);
			setAge(age);
		}

		public int getAge() {
			return value;
		}

		public void setAge(int age) {
			setValue(age, getMaximumAge());
		}

		public int getMaximumAge() {
			return getMaterial() == Material.WHEAT ? 7 : 3;
		}
	}

	private static class Composter extends StandInBlockData implements Levelled {

		Composter(int level) {
			super(Material.COMPOSTER, 0);
			setLevel(level);
		}

		public int getLevel() {
			return value;
		}

		public void setLevel(int level) {
			setValue(level, 8);
		}
	}
}
