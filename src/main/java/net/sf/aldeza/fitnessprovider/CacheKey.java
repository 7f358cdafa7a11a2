package net.sf.aldeza.fitnessprovider;

import java.util.HashMap;

/**
 * Key of the fitness cache: the position of an individual as a map
 * from the dimension index to its value
 */
public class CacheKey extends HashMap<Integer, Double> {

	private static final long serialVersionUID = -2867516478164297010L;

	public CacheKey(double[] position) {
		super(position.length);
		for (int i = 0; i < position.length; i++) {
			put(i, position[i]);
		}
	}

	public double[] getArray() {
		double[] position = new double[size()];
		for (int i = 0; i < position.length; i++) {
			position[i] = get(i);
		}
		return position;
	}
}
