/*
 * A provider that evaluates nothing. Synchronous calls return null, and asynchronous calls never
 * invoke their callback.
 */
package net.sf.aldeza.fitnessprovider;

import java.util.List;

import net.sf.aldeza.Individual;
import net.sf.aldeza.AldezaException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NullProvider implements IFitness {

	private static Logger log = LoggerFactory.getLogger(NullProvider.class);

	@Override
	public FitnessEstimation evaluate(Individual individual) throws AldezaException {

		// Callers must handle the null; GraphFitness1D, for instance, turns it into an
		// AldezaException.
		log.debug("Sync eval: {}, returning null", individual);
		return null;
	}

	@Override
	public void evaluate(Individual individual, FitnessAsynchCallback callback) throws AldezaException {

		log.debug("Async eval: {}, returning null", individual);
	}

	@Override
	public List<FitnessEstimation> evaluate(List<Individual> individuals) throws AldezaException {

		return null;
	}

	@Override
	public void evaluate(List<Individual> individuals, FitnessAsynchCallback callback) throws AldezaException {

	}
}
