/*
 * Forwards evaluation requests to a simulator and collects the results that arrive through
 * setFitness, the IFitnessCallback side. The type field allows one job at a time: every evaluate
 * variant refuses to start while a SYN or ASYN job is pending, then switches mode and initialises,
 * loads and runs the simulator. Synchronous calls block on a semaphore that setFitness releases
 * once per estimate, then reset to UNSPEC. Asynchronous calls register a callback per individual,
 * and setFitness returns to UNSPEC once every callback has fired. Estimates that arrive while the
 * state is UNSPEC are dropped.
 */
package net.sf.aldeza.fitnessprovider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import net.sf.aldeza.Individual;
import net.sf.aldeza.AldezaException;
import net.sf.aldeza.simulator.ISimulator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class will send all the requests to simulator without caching.
 * 
 */
public class SimpleProvider implements IFitness, IFitnessCallback {

	static Logger log = LoggerFactory.getLogger(SimpleProvider.class);

	ISimulator simulator;

	Integer numRequests = 0;

	List<FitnessEstimation> recvFitness = null;

	boolean multiple = false;

	/**
	 * This is recreated for each synchronous job, and its permit count encodes how many estimates
	 * are still outstanding.
	 */
	Semaphore sem;

	/**
	 * The map is keyed by Individual, so it relies on Individual's equals and hashCode. An
	 * individual listed twice keeps a single entry, and the second estimate for it finds no
	 * callback.
	 */
	Map<Individual, FitnessAsynchCallback> callbacks = null;

	Type type;

	public SimpleProvider() {
		this.type = Type.UNSPEC;
	}

	@Override
	public void setFitness(FitnessEstimation value) {

		log.debug("Received fitness value: " + value);
		switch (type) {

		case SYN:

			// This logs the negated permit count. For a list of 3 the first estimate logs 2, which
			// counts the outstanding estimates before this one.
			log.debug("SYNC: Remaining fitness estimations: "
					+ (-sem.availablePermits()));

			recvFitness.add(value);

			sem.release(1);

			break;
		case ASYN:

			// Removing the entry means each registered callback is invoked at most once.
			FitnessAsynchCallback call = callbacks.remove(value
					.getIndividual());
			
			if (call == null) {
				log.warn(
						"Could not find callback for the fitness: {}",
						value.toString());
				break;
			}

			List<FitnessEstimation> lfe = new ArrayList<FitnessEstimation>();

			lfe.add(value);

			log.debug(
					"ASYNC: calling asynchronous callback function, remaining {} estimations",
					callbacks.size());

			// Each estimate is delivered alone in a one-element list, with a null error.
			call.processFitnessCallback(lfe, null);
			

			// Clearing the state and the map re-enables new submissions once the last pending
			// individual has reported.
			if (callbacks.size() == 0) {
				log.debug("List of callbacks is empty, simulation is probably over");
				type = Type.UNSPEC;
				
				callbacks = null;
			}
			break;
			
			
		// An estimate that arrives with no job pending is discarded.
		default:
			break;

		}

	}

	@Override
	public FitnessEstimation evaluate(Individual indv) throws AldezaException {

		switch (type) {

		case ASYN:
		case SYN:
			
			throw new AldezaException(
					"Cannot submit new synchrnous data while simulation is still running");
			
		default:
			
			type = Type.SYN;
			multiple = false;
			recvFitness = new ArrayList<FitnessEstimation>(1);
			// The semaphore starts with zero permits, so acquire blocks until one setFitness call
			// releases a permit.
			sem = new Semaphore(0, true);

			simulator.initSimulator();

			simulator.initModel(indv);

			simulator.run();

			try {
				sem.acquire(1);
			} catch (InterruptedException e) {				
				log.error("Error while waiting simulation to finish",e);
				type = Type.UNSPEC;
				// State is reset first, then the interrupt flag is restored so the caller can
				// still see the interruption.
				Thread.currentThread().interrupt();
				return null;
			}
			
			type = Type.UNSPEC;
			
			// The result is null unless exactly one estimate arrived before acquire returned.
			if (recvFitness.size() == 1) {
				return recvFitness.get(0);
			} else
				return null;

		
		}

	}

	@Override
	public List<FitnessEstimation> evaluate(List<Individual> individuals)
			throws AldezaException {

		switch (type) {
		case ASYN:
		case SYN:
			throw new AldezaException(
					"Cannot submit new synchrnous data while simulation is still running");
		
		default:
			type = Type.SYN;
			// permits reach 1 only after every individual has reported its fitness
			sem = new Semaphore((-individuals.size()) + 1, true);
			multiple = true;
			recvFitness = new ArrayList<FitnessEstimation>(1);
			simulator.initSimulator();
			simulator.initModel(individuals);

			simulator.run();
			try {
				sem.acquire(1);
			} catch (InterruptedException e) {				
				log.error("Error while waiting simulation to finish",e);
				type = Type.UNSPEC;
				Thread.currentThread().interrupt();
				return null;
			}
			
			type = Type.UNSPEC;

			// For an empty list the semaphore starts with one permit, so acquire returns at once
			// and the empty result list is returned. Any other count mismatch yields null.
			if (recvFitness.size() == individuals.size()) {
				return recvFitness;
			} else
				return null;

		}
	}

	@Override
	public void evaluate(Individual individual, FitnessAsynchCallback callback)
			throws AldezaException {
		switch (type) {

		case ASYN:
		case SYN:
			throw new AldezaException(
					"Cannot submit new asynchrnous data while simulation is still running");

		default:
			
			// The map is created lazily, and setFitness discards it when the last callback fires.
			if (callbacks == null) {
				this.callbacks = new HashMap<Individual, FitnessAsynchCallback>();
			}

			type = Type.ASYN;
			// Registering the callback before run means an estimate reported from within run still
			// finds it.
			callbacks.put(individual, callback);
			
			simulator.initSimulator();
			simulator.initModel(individual);
			simulator.run();

		}

	}

	@Override
	public void evaluate(List<Individual> individuals,
			FitnessAsynchCallback callback) throws AldezaException {

		switch (type) {

		case ASYN:
		case SYN:
			throw new AldezaException(
					"Cannot submit new data while simulation is still running");

		default:

			if (callbacks == null) {
				callbacks = new HashMap<Individual, FitnessAsynchCallback>();
			}			
			
			type = Type.ASYN;
			// Every individual shares the same callback, which is called once per estimate rather
			// than once for the whole list.
			for (Individual indv : individuals)
				callbacks.put(indv, callback);

			simulator.initSimulator();
			simulator.initModel(individuals);
			simulator.run();

		}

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
	
	enum Type {
		SYN,
		ASYN,
		UNSPEC
	}

}
