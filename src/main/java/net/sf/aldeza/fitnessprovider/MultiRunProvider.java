/*
 * Runs a simulator numOfRuns times for one individual and returns the estimate last handed to
 * setFitness, the IFitnessCallback side through which results arrive. Each run reinitialises the
 * simulator and loads the individual before running it. Any exception in those steps is logged and
 * rethrown as AldezaException, which stops the remaining runs. List evaluation repeats the single
 * case in input order, and asynchronous variants are unsupported.
 */
package net.sf.aldeza.fitnessprovider;

import java.util.ArrayList;
import java.util.List;

import net.sf.aldeza.Individual;
import net.sf.aldeza.AldezaException;
import net.sf.aldeza.AldezaUnsupported;
import net.sf.aldeza.simulator.ISimulator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiRunProvider implements IFitness, IFitnessCallback {

	static Logger log = LoggerFactory.getLogger(MultiRunProvider.class);

	/**
	 * With zero or a negative count no run happens, and evaluate returns the value stored by an
	 * earlier setFitness call, or null.
	 */
	int numOfRuns;

	ISimulator simulator;

	/**
	 * This is shared across runs and calls and never cleared. Each setFitness overwrites it, so a
	 * later evaluate can return an older value if no new one arrives.
	 */
	FitnessEstimation fitnessValue = null;

	@Override
	public void setFitness(FitnessEstimation value) {

		log.debug("Set fintess value to: " + value);
		fitnessValue = value;
	}

	@Override
	public FitnessEstimation evaluate(Individual indv) throws AldezaException {
		
		for (int i = 0; i < numOfRuns; ++i) {

			try {
				log.debug("Running simulation, current number of run: " + (i + 1));
				
				simulator.initSimulator();
				
				log.debug("Simulator initilized");
				
				simulator.initModel(indv);
				
				log.info("Model initialized, running...");
				
				simulator.run();
			} catch (Exception e) {
				AldezaException te =  new AldezaException("Error in simulation", e);
				log.error(te.getMessage(),te);
				throw te;
			}
		}
		
		return fitnessValue;

	}

	@Override
	public List<FitnessEstimation> evaluate(List<Individual> individuals)
			throws AldezaException {

		/*
		 * Evaluate one by one and return the list
		 */
		List<FitnessEstimation> fer = new ArrayList<FitnessEstimation>(
				individuals.size());

		for (Individual indv : individuals) {
			// Every call returns the shared fitnessValue, so the list holds one entry per
			// individual in input order, and an entry may be null.
			fer.add(this.evaluate(indv));
		}

		return fer;
	}

	@Override
	public void evaluate(Individual indv, FitnessAsynchCallback callback)
			throws AldezaException {
		throw new AldezaUnsupported("Unsupported feature");
	}

	@Override
	public void evaluate(List<Individual> indvs, FitnessAsynchCallback callback)
			throws AldezaException {
		throw new AldezaUnsupported("Unsupported feature");
	}

	/**
	 * @return the numOfRuns
	 */
	public int getNumOfRuns() {
		return numOfRuns;
	}

	/**
	 * @param numOfRuns
	 *            the numOfRuns to set
	 */
	public void setNumOfRuns(int numOfRuns) {
		this.numOfRuns = numOfRuns;
	}

	/**
	 * @return the simulator
	 */
	public ISimulator getSimulator() {
		return simulator;
	}

	/**
	 * @param simulator
	 *            the simulator to set
	 */
	public void setSimulator(ISimulator simulator) {
		this.simulator = simulator;
	}

}
