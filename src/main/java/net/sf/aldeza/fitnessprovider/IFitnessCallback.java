package net.sf.aldeza.fitnessprovider;

/**
 * Each call hands the provider one estimation. MultiRunProvider keeps the last one, and
 * SimpleProvider collects or dispatches it.
 */
public interface IFitnessCallback {

	/**
	 * Asynchronous callback method
	 * 
	 * @param value
	 *            fitness value's estimation, returned by simulation
	 */
	public void setFitness(FitnessEstimation value);
}
