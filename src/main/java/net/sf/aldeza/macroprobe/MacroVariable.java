package net.sf.aldeza.macroprobe;

/**
 * A macroscopic variable of the simulation, identified by its id
 */
public class MacroVariable {

	int id;

	String name;

	public MacroVariable(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
