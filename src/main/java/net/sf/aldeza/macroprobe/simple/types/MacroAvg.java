package net.sf.aldeza.macroprobe.simple.types;

import net.sf.aldeza.macroprobe.simple.MacroVar;

/**
 * Macroscopic variable, which represent average observed value of microscopic variable.
 */
public class MacroAvg extends MacroVar {
	protected String microName = null;
	
	/**
	 * n counts processed objects and sum adds up their values; both go back to zero on reset.
	 */
	protected long n = 0;
	protected double sum = 0.0;
	
	/**
	 * Create macroscopic variable based on microscopic variable
	 * @param microName Name of the microscopic variable
	 * @param macroName Name of the macroscopic variable
	 * @param desc Description
	 * @throws Exception if microName is null
	 */
	public MacroAvg(String microName, String macroName, String desc) throws Exception {
		super(macroName, desc);
		
		if(microName == null) {
			throw new Exception("Name of the microscopic variable is null");
		}
		
		this.microName = microName;
		// NaN marks the average as not yet computed, which makes the first getter call run
		// calculateValue.
		this.value = Double.NaN;
	}

	/**
	 * Add the value of microscopic variable to increase the sum, which will be used to calculate the average. Also, it increases counter, needed for averaging.
	 * @param microObject Object to inspect for macroscopic variables
	 */
	@Override
	public void process(Object microObject) throws RuntimeException,
			NoSuchFieldException, IllegalAccessException, Exception {
		Double microValue = getMicroValue(microObject, microName);
		
		// Assigning on the first value gives the same result as adding it to the zero left by
		// reset.
		if(n == 0) {
			sum = microValue;
		} else {
			sum += microValue;
		}
		n++;
	}

	@Override
	protected void calculateValue() {
		// For values 1, 2 and 3, sum is 6.0 and n is 3, giving 2.0; with n at 0, 0.0/0 gives NaN.
		value = sum / n;
	}

	@Override
	public void reset() {
		this.n = 0;
		this.sum = 0.0;
		this.value = Double.NaN;
	}

}
