package net.sf.aldeza.fitnessprovider;

import java.util.Arrays;

import net.sf.aldeza.Individual;

/**
 * Class represents fitness estimation in the form of average value
 *
 */
public class PointEstimationAvg extends FitnessEstimation {

	private static final long serialVersionUID = -887119644059059566L;

	/**
	 * Initializes representation of average value estimation  
	 * 
	 * @param value 
	 * @param numOfSamples
	 * @param individual
	 */
	public PointEstimationAvg(Double value, int numOfSamples,Individual individual) {
		super(value, numOfSamples,individual);
	}

	@Override
	public String toString() {
		// Unlike the base toString, this dereferences individual, so it needs an individual with a
		// position.
		return "PointEstimationAvg [avg. value=" + value + ", numOfSamples="
				+ numOfSamples + ", individual=" + Arrays.toString(individual.getPosition()) + "]";
	}

	
	@Override
	protected Object clone() {
		// This is a shallow copy; the new estimation shares the same Individual.
		return new PointEstimationAvg(this.value, this.numOfSamples, this.individual);
	}

}
