/*
 * Computes fitness as the sum of squares of an individual's position coordinates and returns it as
 * a one-sample point estimate. Only the blocking single-individual evaluate works; the list and
 * callback variants throw AldezaUnsupported.
 */
package net.sf.aldeza.fitnessprovider;

import java.util.List;

import net.sf.aldeza.Individual;
import net.sf.aldeza.AldezaException;
import net.sf.aldeza.AldezaUnsupported;

public class Fit01 implements IFitness {

	@Override
	public FitnessEstimation evaluate(Individual individual)
			throws AldezaException {

		double result = 0.0;		
		
		// A null individual or a non-positive dimension count is rejected before the position
		// array is read.
		if (individual == null || individual.getDimensionsSize() <= 0)
			throw new AldezaException(
					"Position vector is uninitialized or does not match dimension");

		// For position (1, 2) the loop yields 1 + 4 = 5.
		for (int i = 0; i < individual.getDimensionsSize(); ++i) {
			double x = individual.getPosition()[i];
			result += (x*x); 
		}
		return new PointEstimationAvg(result,1, individual);		
	}

	@Override
	public List<FitnessEstimation> evaluate(List<Individual> individuals)
			throws AldezaException {
		throw new AldezaUnsupported("Unsupported feature");
	}

	@Override
	public void evaluate(Individual individual, FitnessAsynchCallback callback)
			throws AldezaException {
		throw new AldezaUnsupported("Unsupported feature");
	}

	@Override
	public void evaluate(List<Individual> individuals,
			FitnessAsynchCallback callback) throws AldezaException {
		throw new AldezaUnsupported("Unsupported feature");
	}


}
