package net.sf.aldeza.macroprobe;

/**
 * One observation of a macroscopic variable, sent by the simulation to an analyzer
 */
public class MacroValue {

	int id;

	double time;

	Double value;

	public MacroValue(int id, double time, Double value) {
		this.id = id;
		this.time = time;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public double getTime() {
		return time;
	}

	public Double getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "MacroValue [id=" + id + ", time=" + time + ", value=" + value + "]";
	}
}
