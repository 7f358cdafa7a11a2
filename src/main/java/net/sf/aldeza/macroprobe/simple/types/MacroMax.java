package net.sf.aldeza.macroprobe.simple.types;

import net.sf.aldeza.macroprobe.simple.MacroQuantitative;
import net.sf.aldeza.macroprobe.simple.MacroVar;

/**
 * Macroscopic variable, whose value represents the maximum observed value of some microscopic variable.
 */
public class MacroMax extends MacroVar implements MacroQuantitative {
	protected String microName = null;
	
	public MacroMax(String microName, String macroName, String desc) throws Exception {
		super(macroName, desc);
		
		if(microName == null) {
			throw new Exception("Name of the microscopic variable is null");
		}
		
		this.microName = microName;
		this.value = Double.NaN;
	}

	/**
	 * Get the value of microscopic variable and compare it with the recorded value. If the value of microscopic variable is greater, record it.
	 * @param microObject Object to inspect for the microscopic variable
	 */
	@Override
	public void process(Object microObject) throws Exception {
		Double microValue = getMicroValue(microObject, microName);
		
		// if the value of macroscopic variable has not been set, do it now
		if(value.isNaN()) {
			value = microValue;
		} else {
			// if the value of microscopic variable is greater, record the new value
			if(value < microValue) {
				value = microValue;
			}
		}
	}

	@Override
	protected void calculateValue() {
	}
	
	@Override
	public void reset() {
		value = Double.NaN;
	}

}
