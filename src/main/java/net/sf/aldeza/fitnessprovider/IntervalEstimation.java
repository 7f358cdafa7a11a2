package net.sf.aldeza.fitnessprovider;

import net.sf.aldeza.Individual;

/**
 * Class represents fitness in a form of interval
 *
 */
public abstract class IntervalEstimation extends FitnessEstimation {
	
	
	private static final long serialVersionUID = -4804262145581372317L;

	/**
	 * @param value -- value of estimation
	 * @param numOfSamples -- number of samples used to estimate the value 
	 * @param individual -- the Individual, which was sampled
	 */
	public IntervalEstimation(Double value, int numOfSamples,Individual individual) {
		// The value is the center point. GraphFitness1D plots it beside the upper and lower bounds
		// as separate series.
		super(value, numOfSamples,individual);
	}



	/**
	 * Returns upper bound of the interval
	 * @return the UpperBound of the interval
	 */
	public abstract Double getUpperBound();

	/**
	 * Returns lower bound of the interval
	 * @return the lower bound of the interval
	 */
	public abstract Double getLowerBound();	
	
	
	
	
}
