package net.sf.aldeza.fitnessprovider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import net.sf.aldeza.Individual;
import net.sf.aldeza.AldezaException;
import net.sf.aldeza.AldezaUnsupported;
import net.sf.aldeza.simulator.ISimulator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A fitness provider that buffers requests and is based on the
 * asynchronous IFitness provider interface.
 * 
 * Keep in mind: the request and delivery threads never stop on their
 * own, so the JVM will not terminate even when the algorithm
 * terminates!
 * 
 */
public class BufferedProvider implements IFitness, IFitnessCallback {    
    static Logger log = LoggerFactory.getLogger(BufferedProvider.class);
    ISimulator simulator;
    
    /**
     * Counts the individuals submitted. It is only ever incremented.
     */
    Integer numRequests = 0;
    
    /** Map of callbacks which needs to be called for each of the requested invididual */
    Map<Individual, FitnessAsynchCallback> callbacks = new ConcurrentHashMap<Individual, FitnessAsynchCallback>();
    
    /** Request thread */
    RequestThread rt;
    
    /** Delivery thread */
    DeliveryThread dt;
    
    /** Collection of finished individuals, waiting to be delivered */
    LinkedBlockingQueue<FitnessEstimation> delivery = new LinkedBlockingQueue<FitnessEstimation>();
    
    /** Collection of requested individuals, waiting to be scheduled */
    LinkedBlockingQueue<Individual> requests = new LinkedBlockingQueue<Individual>();
    
    /**
     * Both threads start here and loop until interrupted. setSimulator must be called before the
     * first evaluate, because the request thread uses the simulator as soon as a request arrives.
     */
    public BufferedProvider() {
	rt = new RequestThread();
	dt = new DeliveryThread();
	dt.start();
	rt.start();
    }
    
    public void setFitness(FitnessEstimation fe) {
	log.debug("Received fitness value: " + fe);
	// Only queues the estimation. The delivery thread matches it to its callback.
	delivery.add(fe);
    }
    
    public FitnessEstimation evaluate(Individual indv) throws AldezaException {
	throw new AldezaUnsupported("Synchronous call in the BufferedProvider is unsuported");
    }

    public List<FitnessEstimation> evaluate(List<Individual> individuals)
	    throws AldezaException {
	throw new AldezaUnsupported("Synchronous call in the BufferedProvider is unsuported");
    }

    public void evaluate(Individual individual, FitnessAsynchCallback callback)
	    throws AldezaException {
	numRequests++;
        // The callback is registered before the individual is queued, so the result can always
        // find it.
        callbacks.put(individual, callback);
	requests.add(individual);
    }

    public void evaluate(List<Individual> individuals,
	    FitnessAsynchCallback callback) throws AldezaException {
	numRequests += individuals.size();
	for (Individual indv : individuals) {
	    // Callbacks are keyed by individual. Submitting the same individual twice keeps only the
	    // latest callback, and the first result for it removes that callback.
	    callbacks.put(indv, callback);
	}
	requests.addAll(individuals);
    }

    private class RequestThread extends Thread {
	
	RequestThread() {
	    super("Request-BufferedProvider");
	}
	
	public void run() {
	    while (true) {
		// take the requests
		Individual indv;
		try {
		    indv = requests.take();
		} catch (InterruptedException e) {
		    log.warn("Interrupted while blocked on delivery queue. Quiting thread!", e);
		    return;
		}
		List<Individual> list = new ArrayList<Individual>();
		// take blocks until at least one request exists. drainTo then gathers everything queued
		// since, so one simulator run covers the whole batch. The taken individual ends up last in
		// the list.
		requests.drainTo(list);
		list.add(indv);
		
		try {
		    simulator.initSimulator();
		    simulator.initModel(list);
		    simulator.run();
		} catch (AldezaException e) {
		    log.error("Error while requesting simulation", e);
		    // hand the error to each requested individual's callback
		    for (Individual failed : list) {
			// On failure each callback gets an empty list plus the exception and is removed. A
			// later result for that individual is then logged as having no callback.
			FitnessAsynchCallback call = callbacks.remove(failed);
			if (call != null) {
			    call.processFitnessCallback(new ArrayList<FitnessEstimation>(), e);
			}
		    }
		}
	    }
	}
    }
    
    private class DeliveryThread extends Thread {
	
	DeliveryThread() {
	    super("Delivery-BufferedProvider");
	}
	
	public void run() {
	    while (true) {
		// take the first value -- block if necessary
		FitnessEstimation fe;
		try {
		    fe = delivery.take();
		} catch (InterruptedException e) {
		    log.warn("Interrupted while blocked on delivery queue. Quiting thread!", e);
		    return;
		}
		
		// get any other values without blocking
		List<FitnessEstimation> list = new ArrayList<FitnessEstimation>();
		// As on the request side, one blocking take is followed by a non-blocking drain of the
		// rest.
		delivery.drainTo(list);
		list.add(fe);
		
		// process each estimation
	        for (FitnessEstimation est : list) {
	            // get the callback
	            FitnessAsynchCallback call = callbacks.remove(est.getIndividual());
	            if (call == null) {
	        	log.warn("Could not find callback for the fitness: {}", est.toString());
	        	continue;
	            }
	            
	            // process it
	            List<FitnessEstimation> lfe = new ArrayList<FitnessEstimation>();
	            lfe.add(est);
	            log.debug("ASYNC: calling asynchronous callback function, remaining {} estimations", callbacks.size());
	            // Callbacks run on the delivery thread, one estimation per call.
	            call.processFitnessCallback(lfe, null);
	            if (callbacks.size() == 0) {
	        	log.debug("List of callbacks is empty, simulation is probably over");
	            }
	        }
	    }
	}
    }
    
    public ISimulator getSimulator() {
        return simulator;
    }

    public void setSimulator(ISimulator simulator) {
        this.simulator = simulator;
    }
    
}
