package net.sf.aldeza.macroprobe;

import net.sf.aldeza.Individual;

/**
 * Implemented by models so that their parameters can be applied from an Individual before a run.
 */
public interface IModelSetup {
	
	/**
	 * Set the properties of the model based on the object with information about the model's properties. 
	 * Should be called in the model before simulation start.
	 * @param individual The object that keeps the information about all properties of model
	 */
	public void setModelParameters(Individual individual);
	
}
