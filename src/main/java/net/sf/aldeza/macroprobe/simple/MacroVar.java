package net.sf.aldeza.macroprobe.simple;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Variables representing the macroscopic properties of some object */
public abstract class MacroVar {
	/**
	 * Subclasses mark an unset or unfinished value with NaN; the getters and process rely on this.
	 */
	protected boolean isField;
	protected boolean isCheckedField = false;
	protected String macroName = "[no name]";
	protected String description = "[no description]";
	
	protected Double value = Double.NaN;
	
	/**
	 * Create the new instance of macroscopic variable based on some microscopic property.
	 * @param macroName Name of macroscopic variable
	 * @param description Description
	 */
	public MacroVar(String macroName, String description) {
		if(macroName != null) {
			this.macroName = macroName;
		}
		if(description != null) {
			this.description = description;
		}
	}
	
	/**
	 * Create the new instance of macroscopic variable based on some microscopic property.
	 * @param macroName Name of macroscopic variable
	 */
	public MacroVar(String macroName) {
		this.macroName = macroName;
	}
	
	/**
	 * Get the value of the macroscopic variable, which in principle is calculated from some microscopic property.
	 * If the value of the variable is not ready, automatically runs the calculation of the value.
	 * @return Current value of the macroscopic variable
	 */
	public long getLong() {
		// A value becomes final once it is computed, because later process calls do not set it
		// back to NaN; only reset does.
		if(value.isNaN()) {
			calculateValue();
		}
		
		return value.longValue();
	}
	 
	/**
	 * Get the value of the macroscopic variable, which in principle is calculated from some microscopic property.
	 * If the value of the variable is not ready, automatically runs the calculation of the value.
	 * @return Current value of the macroscopic variable
	 */
	public int getInt() {
		// If the value is still NaN after calculateValue, for example when nothing was processed,
		// intValue gives 0.
		if(value.isNaN()) {
			calculateValue();
		}
		
		return value.intValue();
	}
	
	/**
	 * Get the value of the macroscopic variable, which in principle is calculated from some microscopic property.
	 * If the value of the variable is not ready, automatically runs the calculation of the value.
	 * @return Current value of the macroscopic variable
	 */
	public float getFloat() {
		if(value.isNaN()) {
			calculateValue();
		}
		
		return value.floatValue();
	}
	
	/**
	 * Get the value of the macroscopic variable, which in principle is calculated from some microscopic property.
	 * If the value of the variable is not ready, automatically runs the calculation of the value.
	 * @return Current value of the macroscopic variable
	 */
	public double getDouble() {
		if(value.isNaN()) {
			calculateValue();
		}
		
		// Returns NaN when no object has been processed.
		return value;
	}
	
	/**
	 * Subclasses implement this method to calculate the value of the macroscopic variable, if it requires from the sum of observations
	 * (e.g., for average of observations). So, it gives real value of the property which is usually ready immediately, and only doing some adjustments.
	 */
	protected abstract void calculateValue();

	/**
	 * Every subclass should implement this method. Based on the value of microscopic variable, it should update macroscopic variable information
	 * (for example average value, maximum value, etc.). Every subclass should implement appropriate way how to extract value of microscopic observation.
	 * Usually, it uses a helper method {@link #getMicroValue(Object, String)} for this task.
	 * @param microObject Object where the microscopic variable belongs to.
	 */
	public abstract void process(Object microObject) throws RuntimeException, NoSuchFieldException, IllegalAccessException, Exception;
	
	
	
	/**
	 * Generic method to extract value of microscopic variable represented by this macro object, as number object.
	 * @param microObject Object where microscopic variable belongs to.
	 * @param microName Name of microscopic variables
	 * @return Data object
	 */
	protected Double getMicroValue(Object microObject, String microName) throws Exception {
		// first check whether microName maps to a field (else it can be a method)
		if(checkFieldName(microObject, microName)) {
			return getMicroValueField(microObject, microName);
		}
		
		return getMicroValueMethod(microObject, microName);
	}
	
	/**
	 * Only fields declared in the object's own class are found; inherited fields count as absent.
	 */
	protected boolean checkFieldName(Object microObject, String microName) {
		boolean ret;
		
		try {
			microObject.getClass().getDeclaredField(microName);
			ret = true;
		} catch (NoSuchFieldException e) {
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Get value of microscopic variable stored as field in microscopic object.
	 * @param microObject Object having microscopic field to extract
	 * @param fieldName Name of field
	 * @return Value of field
	 */
	protected Double getMicroValueField(Object microObject, String fieldName) throws Exception {
		Field f = microObject.getClass().getDeclaredField(fieldName);
		// Needed to read private fields, such as those of MacroProbeTest.
		f.setAccessible(true);
		Object microValue = f.get(microObject);
		
		if(!(microValue instanceof Number)) {
			throw new Exception("Field \""+fieldName+"\" in object \""+microObject.toString()+"\" is not number!");
		}
		
		return convertNumberObject(microValue);
	}
	
	/**
	 * Get value of microscopic variable returned by a no-argument method of microscopic object.
	 * @param microObject Object having microscopic method to call
	 * @param methodName Name of method
	 * @return Value returned by the method
	 */
	protected Double getMicroValueMethod(Object microObject, String methodName) throws Exception {
		// Only a no-argument method declared in the object's own class is found; otherwise
		// NoSuchMethodException is thrown.
		Method m = microObject.getClass().getDeclaredMethod(methodName);
		m.setAccessible(true);
		// A primitive return value comes back boxed, so the Number check below accepts it.
		Object microValue = m.invoke(microObject);
		
		if(!(microValue instanceof Number)) {
			throw new Exception("Field \""+methodName+"\" in object \""+microObject.toString()+"\" is not number!");
		}
		
		return convertNumberObject(microValue);
	}

	/**
	 * Every branch gives the same result as Number.doubleValue(); a long above 2^53 loses
	 * precision, so 2^53+1 becomes 2^53.
	 */
	protected Double convertNumberObject(Object microValue) {
		if(microValue instanceof Integer) {
			return ((Integer)microValue).doubleValue();
		} else if(microValue instanceof Long) {
			return ((Long)microValue).doubleValue();
		} else if(microValue instanceof Float) {
			return ((Float)microValue).doubleValue();
		} else {
			return ((Number)microValue).doubleValue();
		}
	}
	
	public String getMacroName() {
		return macroName;
	}
	
	public String getDescription() {
		return description;
	}

	/**
	 * Clear all internal statistics of this object, and be ready to count it from scratch
	 */
	public abstract void reset();
}
