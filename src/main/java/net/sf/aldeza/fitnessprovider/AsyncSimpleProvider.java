/*
 * Runs an individual or a batch through a simulator and relays each estimation the simulator
 * reports through setFitness to the callback from the latest evaluate call; synchronous evaluation
 * is refused. A simulator must be set first, and evaluate initialises the simulator, loads the
 * model and runs it, in that order.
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

/**
 * Asynchronous fitness provider; synchronous calls are not supported.
 */
public class AsyncSimpleProvider implements IFitness, IFitnessCallback {
    static Logger log = LoggerFactory.getLogger(AsyncSimpleProvider.class);
    
    private ISimulator simulator = null;	
  
    /**
     * Only one callback is held, and each evaluate call replaces it, so results that arrive
     * afterwards go to the newest caller.
     */
    FitnessAsynchCallback asynchCallback = null;
    
    public AsyncSimpleProvider() {
    }
    
    @Override
    public void setFitness(FitnessEstimation fe) {
	// Each estimation is delivered alone as a one-element list with a null error.
	List<FitnessEstimation> lfe = new ArrayList<FitnessEstimation>();
	lfe.add(fe);
	asynchCallback.processFitnessCallback(lfe, null);
    }
	
    @Override
    public void evaluate(Individual indv, FitnessAsynchCallback fac)
	throws AldezaException {
    	asynchCallback = fac;
	simulator.initSimulator();
	simulator.initModel(indv);
	simulator.run();
    }

    
    
    @Override
    public void evaluate(List<Individual> individuals, FitnessAsynchCallback callback)
	throws AldezaException
    {
	asynchCallback = callback;
	simulator.initSimulator();
	simulator.initModel(individuals);
	simulator.run();
    }

    
    @Override
    public FitnessEstimation evaluate(Individual indv) throws AldezaException {
	throw new AldezaUnsupported("Unsupported feature");
    }

    @Override
    public List<FitnessEstimation> evaluate(List<Individual> individuals)
	    throws AldezaException {
	throw new AldezaUnsupported("Unsupported feature");
    }

    public ISimulator getSimulator() {
	return simulator;
    }

    public void setSimulator(ISimulator simulator) {
	this.simulator = simulator;
    }
}
