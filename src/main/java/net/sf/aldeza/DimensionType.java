package net.sf.aldeza;

public enum DimensionType {
	/**
	 * Inside this enum the name Integer means this constant and hides java.lang.Integer.
	 */
	Integer,
	/**
	 * A value of type wrapper of 64 bit double
	 */
	Double
}
