package net.sf.aldeza.analyzer;

import java.util.List;

import net.sf.aldeza.Individual;
import net.sf.aldeza.macroprobe.MacroValue;

/**
 * Interface for callbacks from the simulation environment
 */
public interface IMacroVarCallBack {

	/**
	 * Macro variable interface
	 *
	 * @param mv --->  Macroscopic variable to be stored during simulation
	 */
	public void putMacroInstance(MacroValue mv, Individual individual);

	/**
	 * Macro list interface
	 *
	 * @param mv macro variables to be stored during simulation
	 */
	public void putMacroInstance(List<MacroValue> mv, Individual individual);

}
