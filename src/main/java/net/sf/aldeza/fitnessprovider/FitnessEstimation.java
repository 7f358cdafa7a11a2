package net.sf.aldeza.fitnessprovider;

import java.io.Serializable;

import net.sf.aldeza.Individual;

/**
 * Abstract class representing fitness estimation of a set of
 * repeated evaluations of a single individual
 *
 */
public abstract class FitnessEstimation implements Serializable {


	private static final long serialVersionUID = -5179177305612051909L;

	/**
     * Estimation value 
     */
	protected Double value;
	
	/**
	 *  The number of samples that were collected to estimate the fitness
	 */
	protected int numOfSamples;
	
	/**
	 * The individual, whose fitness estimation is this instance 
	 */
	protected Individual individual;
	
	
	/**
	 * Initializes constructor of fitness estimation 
	 * @param value -- value of estimation
	 * @param numOfSamples -- number of samples used to estimate the value 
	 * @param individual -- the Individual, which was sampled
	 */
	public FitnessEstimation(Double value, int numOfSamples, Individual individual) {
		// The value is boxed and not checked, so it may be null.
		this.value = value;
		this.numOfSamples = numOfSamples;
		this.individual = individual;
	}

	public Double getValue() {
		return value;
	}


	public int getNumOfSamples() {
		return numOfSamples;
	}

	public Individual getIndividual() {
		return individual;
	}
	

	

	@Override
	public String toString() {
		return "FitnessEstimation [value=" + value + ", numOfSamples="
				+ numOfSamples + ", individual=" + individual + "]";
	}

	/**
	 * Sets individual, for whom this fitness value was estimated
	 * @param individual the individual to set
	 */
	public void setIndividual(Individual individual) {
		// This is the only public way to change a field after construction.
		this.individual = individual;
	}

	/**
	 * Redeclared abstract, so every concrete estimation must supply its own copy.
	 */
	@Override
	protected abstract Object clone();
}
