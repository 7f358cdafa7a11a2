/*
 * Receives the results of a non-blocking evaluation: a list of estimates plus an exception.
 */
package net.sf.aldeza.fitnessprovider;

import java.util.List;

import net.sf.aldeza.AldezaException;

public interface FitnessAsynchCallback {

	public void processFitnessCallback(List<FitnessEstimation> fitnessresults,
			AldezaException e);
}
