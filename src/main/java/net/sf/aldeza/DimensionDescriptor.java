/*
 * Describes one search dimension by five values fixed in the constructor and read through getters.
 * Equals and hashCode both use all five values, so descriptors with the same contents act as the
 * same key in hash maps and sets.
 */
package net.sf.aldeza;

import java.io.Serializable;
import java.util.Objects;

/**
 * Describes one dimension of the search space: its index in the position,
 * the type of its values, their range and the default value
 */
public class DimensionDescriptor implements Serializable {

	private static final long serialVersionUID = 3526310287710375046L;

	int index;

	DimensionType type;

	double min;

	double max;

	double defaultValue;

	public DimensionDescriptor(int index, DimensionType type, double min, double max, double defaultValue) {
		this.index = index;
		this.type = type;
		this.min = min;
		this.max = max;
		this.defaultValue = defaultValue;
	}

	public int getIndex() {
		return index;
	}

	public DimensionType getType() {
		return type;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getDefaultValue() {
		return defaultValue;
	}

	@Override
	public int hashCode() {
		return Objects.hash(index, type, min, max, defaultValue);
	}

	@Override
	public boolean equals(Object obj) {
		// Because the class must match exactly, a subclass instance never equals a plain
		// descriptor, even when every field matches.
		if(obj == null || obj.getClass() != this.getClass()) return false;
		DimensionDescriptor dd = (DimensionDescriptor) obj;
		// Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches how
		// the boxed doubles hash in hashCode.
		return index == dd.index && type == dd.type
				&& Double.compare(min, dd.min) == 0 && Double.compare(max, dd.max) == 0
				&& Double.compare(defaultValue, dd.defaultValue) == 0;
	}

	@Override
	public String toString() {
		return "DimensionDescriptor [index=" + index + ", type=" + type + ", min=" + min
				+ ", max=" + max + ", defaultValue=" + defaultValue + "]";
	}
}
