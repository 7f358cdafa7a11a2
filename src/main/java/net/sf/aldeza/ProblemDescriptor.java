/*
 * Ordered list of dimension descriptors. Individual sizes its position array by dimensionsSize and
 * writes into the slot given by each descriptor's getIndex, so indices must stay below the size.
 */
package net.sf.aldeza;

import java.util.ArrayList;

/**
 * Array of dimensions (dimension fine description)
 */
public class ProblemDescriptor extends ArrayList<DimensionDescriptor> {

	private static final long serialVersionUID = -2494249197204712801L;

	public DimensionDescriptor getDescriptor(int index){
		return this.get(index);
	}

	public void setDescriptor(int index, DimensionDescriptor dd){
		this.set(index, dd);
	}

	public int dimensionsSize(){
		return this.size();
	}

}
