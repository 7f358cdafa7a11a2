/*
 * Deprecated pairing of a dimension descriptor with a value, plus a static lookup over a list of
 * such pairs.
 */
package net.sf.aldeza;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class Parameter implements Serializable {

	private static final long serialVersionUID = -1625089056370134424L;

	/**
	 * Defines the parameter relationships
	 */
	DimensionDescriptor descriptor;

	/**
	 * Value of the parameter
	 */
	Double value;


	public Parameter(DimensionDescriptor descriptor, Double value) {
		this.descriptor = descriptor;
		this.value = value;
	}

	/**
	 * Linear scan returning the first parameter whose descriptor index matches, so duplicates
	 * resolve to the earliest; e.g. indices 0 and 2 queried for 1 give NaN rather than null.
	 */
	public static Double getValue(List<Parameter> params, int index){
	    for(Parameter p : params){
		if(p.getDescriptor().getIndex() == index){
		    return p.getValue();
		}
	    }
	    return Double.NaN;
	}

	public int getIndex(){
		return descriptor.getIndex();
	}

	public DimensionDescriptor getDescriptor() {
		return descriptor;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

}
