/*
 * Answers asynchronous requests from the cache at once and forwards misses to the wrapped provider
 * with itself as the callback, remembering each missed individual's original callback in a map.
 * When the wrapped provider reports back, each estimation is matched to its individual's callback,
 * stored in the cache and relayed. The callback map is created on the first miss and dropped once
 * emptied, and both the request path and the result path guard it with this object's lock.
 * Synchronous calls are refused.
 */
package net.sf.aldeza.fitnessprovider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.aldeza.Individual;
import net.sf.aldeza.AldezaException;
import net.sf.aldeza.AldezaUnsupported;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches the calls to the fitness estimation. In case the cache already
 * contains the values, it is retrieved instead of making a new call.
 *
 * Every request is examined to see if there is a cache hit, and where possible,
 * results are returned. All cache misses are passed to the underlying fitness
 * provider and their results are delivered through the stored callbacks.
 * 
 */
public class CacheProviderAsync extends CacheProvider implements FitnessAsynchCallback {
    private static Logger log = LoggerFactory.getLogger(CacheProviderAsync.class);
    
    /**
     * Keyed by the requested Individual, so an estimation is matched only if its individual equals
     * the requested one; the map is null while nothing is pending.
     */
    Map<Individual, FitnessAsynchCallback> callbacks;

    @Override
    public FitnessEstimation evaluate(Individual individual)
            throws AldezaException {
        throw new AldezaUnsupported("This class does not support synchronous mode");
    }

    @Override
    public List<FitnessEstimation> evaluate(List<Individual> individuals)
            throws AldezaException {
        throw new AldezaUnsupported("This class does not support synchronous mode");
    }

    @Override
    public void evaluate(Individual individual, FitnessAsynchCallback callback)
            throws AldezaException {
        numRequests++;
        CacheKey newKey = new CacheKey(individual.getPosition());
        // A hit is answered on the caller's thread before evaluate returns.
        if (cache.containsKey(newKey)) {
            numHits++;
            log.debug("Cache hit " + Arrays.toString(newKey.getArray()) + " = " + cache.get(newKey));
            List<FitnessEstimation> lfe = new ArrayList<FitnessEstimation>();
            lfe.add(cache.get(newKey));
            callback.processFitnessCallback(lfe, null);
        } else {
            // Shares its lock with processFitnessCallback, so a result cannot empty or drop the
            // map while this callback is being registered.
            synchronized (this) {
                if (callbacks == null) {
                    callbacks = new HashMap<Individual, FitnessAsynchCallback>();
                }
                callbacks.put(individual, callback);
            }
            log.debug("Cache mis " + Arrays.toString(newKey.getArray()));
            // The callback is registered before forwarding because the wrapped provider may answer
            // before this call returns.
            fitness.evaluate(individual, this);
        }
    }

    @Override
    public void evaluate(List<Individual> individuals, FitnessAsynchCallback callback)
            throws AldezaException
    {
        numRequests += individuals.size();
        log.debug("Submitted batch for {} asynchronous fitness estimations", individuals.size());
        List<FitnessEstimation> hit = new ArrayList<FitnessEstimation>();
        List<Individual> missed = new ArrayList<Individual>();
        for (Individual indv : individuals) {
            CacheKey newKey = new CacheKey(indv.getPosition());
            if (cache.containsKey(newKey)) {
                numHits++;
                log.debug("Cache hit " + Arrays.toString(newKey.getArray()) + " = " + cache.get(newKey));
                hit.add(cache.get(newKey));
            } else {
                synchronized (this) {
                    if (callbacks == null) {
                        callbacks = new HashMap<Individual, FitnessAsynchCallback>();
                    }
                    callbacks.put(indv, callback);
                }
                log.debug("Cache mis " + Arrays.toString(newKey.getArray()));
                missed.add(indv);
            }
        }
        log.info("Requested {}, cache miss {}", individuals.size(), missed.size());
        // Hits are delivered together in one call, even when the list is empty; for example, a
        // batch of 5 with 2 cached gives one callback with 2 estimations now and the other 3
        // later, one at a time.
        callback.processFitnessCallback(hit, null);
        if (missed.size() > 0) {
            // All misses go to the wrapped provider as a single batch.
            fitness.evaluate(missed, this);
        } else {
            synchronized (this) {
                // drop the map only when no earlier request still waits for its result
                if (callbacks != null && callbacks.isEmpty()) {
                    callbacks = null;
                }
            }
        }
    }

    /**
     * The method that processes results from the fitness provider.
     */
    @Override
    synchronized public void processFitnessCallback(
            List<FitnessEstimation> estimations, AldezaException te) {
        log.debug("ASYNC: Got estimations: {}", estimations);
        if (callbacks == null) {
            log.error("List of callbacks is not initialized!");
            return;
        }
        for (FitnessEstimation fe : estimations) {
            // Because the entry is removed, a second estimation for the same individual finds no
            // callback and is only logged.
            FitnessAsynchCallback call = callbacks.remove(fe.getIndividual());
            if (call == null) {
                log.error("Could not find callback function for the estimation: {}", fe);
            } else {
                // The map is dropped as soon as its last pending entry is taken, and the next miss
                // recreates it.
                if (callbacks.size() == 0) {
                    callbacks = null;
                    log.info("Callbacks is empty, simulations are probably over");
                }
                CacheKey newKey = new CacheKey(fe.getIndividual().getPosition());
                if (!isReadOnly()) {
                    // Unless the cache is read-only, every result is cached, and with persistence
                    // the whole map is rewritten to the file once per estimation; a save failure
                    // is logged and delivery continues.
                    cache.put(newKey, fe);
                    try {
                        if (persistent) saveCache();
                    } catch (AldezaException e) {
                        log.error("Error while saving the cache", e);
                    }
                }
                List<FitnessEstimation> lfe = new ArrayList<FitnessEstimation>();
                lfe.add(fe);
                log.debug("Calling async function");
                // Each estimation is relayed alone, along with whatever error came with the batch.
                call.processFitnessCallback(lfe, te);
            }
        }
    }
}
