/*
 * Puts a synchronous cache in front of a wrapped provider: exact hits come from the map, while
 * misses are either computed by the wrapped provider and stored or, in nearest-value mode,
 * answered with an unstored copy of the closest stored estimation. Asynchronous calls are refused.
 * The class also carries a command-line entry point and two helpers that read, merge and print
 * cache files with hard-coded names.
 */
package net.sf.aldeza.fitnessprovider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.sf.aldeza.DimensionDescriptor;
import net.sf.aldeza.Individual;
import net.sf.aldeza.AldezaException;
import net.sf.aldeza.AldezaUnsupported;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheProviderSync extends CacheProvider {
    private static Logger log = LoggerFactory.getLogger(CacheProviderSync.class);
    
    /**
     * Runs only customMethod2; the fitness and cache fields are left unset here.
     */
    public static void main(String... arg) {
        CacheProviderSync sc = new CacheProviderSync();
        try {
            sc.customMethod2();
        } catch (AldezaException e) {
            e.printStackTrace();
        }
    }
    
    public void customMethod2() throws AldezaException {
        // Keys here are maps from dimension index to value, and the entry at index 0 becomes the
        // sort key.
        Map<Map<Integer, Double>, Double> c50 = loadCache("sodac-d0mc50.cache.zip");
        
        PriorityQueue<Double> sorted = new PriorityQueue<Double>();
        Map<Double, Double> sortMap = new HashMap<Double, Double>();
        for (Map<Integer, Double> par : c50.keySet()) {
            System.out.println("Param: [" + par + "] = " + c50.get(par));
            // Keys that share an index-0 value overwrite one another in sortMap but each stays in
            // the queue, so that value prints once per duplicate, always with the last stored
            // fitness.
            sortMap.put(par.get(0), c50.get(par));
            sorted.add(par.get(0));
        }
        System.out.println("New: " + sortMap);
        Double key;
        // Polling the priority queue prints the entries in ascending order of their index-0 value.
        while ((key = sorted.poll()) != null) {
            System.out.println(key + "; " + sortMap.get(key));
        }
    }
    
    public void customMethod() throws AldezaException {
        Map<Map<DimensionDescriptor, Double>, Double> c10 = loadCache("sodac-d0mc10.cache.zip");
        Map<Map<DimensionDescriptor, Double>, Double> c40 = loadCache("sodac-d0mc40.cache.zip");
        
        System.out.println("Read c10: " + c10);
        System.out.println("Read c40: " + c40);
        Map<Map<Integer, Double>, Double> c50 = new HashMap<Map<Integer, Double>, Double>();
        for (Map<DimensionDescriptor, Double> key : c10.keySet()) {
            Double avg10 = c10.get(key);
            // Averages are turned back into sums so they are weighted by sample count; for
            // example, 2.0 over 10 samples and 3.0 over 40 give (20 + 120) / 50 = 2.8. Every key
            // of c10 is expected to be in c40 as well.
            Double sum10 = 10 * avg10;
            Double avg40 = c40.get(key);
            Double sum40 = 40 * avg40;
            Double avg50 = (sum10 + sum40) / 50;
            
            HashMap<Integer, Double> newKey = new HashMap<Integer, Double>(0);
            // Descriptors are replaced by their indices, which gives the key form that
            // customMethod2 reads.
            for (DimensionDescriptor dd : key.keySet()) {
                newKey.put(dd.getIndex(), key.get(dd));
            }
                
            c50.put(newKey, avg50);
        }
        saveCache(c50, "sodac-d0mc50.merged.cache.zip");
        System.out.println("Merged c50: " + c50);
    }
    
    @Override
    public FitnessEstimation evaluate(Individual individual)
            throws AldezaException {
        numRequests++;
        CacheKey newKey = new CacheKey(individual.getPosition());
        FitnessEstimation result;
        
        log.debug("Cache size: {}", cache.size());
        result = cache.get(newKey);
        if (result != null) {
            numHits++;
            log.debug("Cache hit " + Arrays.toString(individual.getPosition()) + " = " + cache.get(newKey));
        } else {
            log.debug("Cache mis " + Arrays.toString(individual.getPosition()));
            if (isNearestValue()) {
                result = getNearestFitness(individual);
                if (result != null) {
                    // The stored estimation is copied before it is given the requested individual,
                    // so the cached entry keeps its own individual.
                    result = (FitnessEstimation) result.clone();
                    result.setIndividual(individual);
                }
            } else
            {
                result = fitness.evaluate(individual);
            }
            if (result == null) {
                log.warn("Got null FitnessEstimation for Individual: {}", individual);
                return (null);
            }
            // Nearest-value answers are never stored, so the cache holds only real evaluations.
            if (!isReadOnly() && !isNearestValue()) {
                cache.put(newKey, result);
                if (persistent) saveCache();
            }
        }
        
        // Scans the whole cache again on every call, hits included, only to log the closest
        // position.
        log.info("Nearest individual: {}", Arrays.toString(findNearest(individual)));
        return result;
    }

    @Override
    public List<FitnessEstimation> evaluate(List<Individual> individuals)
            throws AldezaException {
        List<FitnessEstimation> hit = new ArrayList<FitnessEstimation>();
        List<Individual> missed = new ArrayList<Individual>();
        numRequests += individuals.size();
        log.debug("Submitted batch for {} fitness estimations", individuals.size());
        
        // In nearest mode no exact lookup is made and the hit counter does not move; the cache
        // must be non-empty, because every individual gets a copy of its closest entry.
        if (isNearestValue()) {
            for (Individual indv : individuals) {
                FitnessEstimation fe = (FitnessEstimation) getNearestFitness(indv).clone();
                log.debug("Nearest individual of: " + Arrays.toString(indv.getPosition()) + " is " + Arrays.toString(fe.getIndividual().getPosition()));
                fe.setIndividual(indv);
                indv.setEvaluated(true);
                hit.add(fe);
            }
            return (hit);
        }
        
        for (Individual indv : individuals) {
            CacheKey newKey = new CacheKey(indv.getPosition());
            if (cache.containsKey(newKey)) {
                numHits++;
                log.debug("Cache hit " + Arrays.toString(newKey.getArray()) + " = " + cache.get(newKey));
                hit.add(cache.get(newKey));
            } else {
                log.debug("Cache mis " + Arrays.toString(newKey.getArray()));
                missed.add(indv);
            }
        }
        
        log.info("Missing " + missed.size() + " fitness estimations");
        if (missed.size() == 0) {
            return (hit);
        }
        
        // Results come back with cached hits first and the wrapped provider's answers after them,
        // not in request order; for example, requests A, B, C with only B cached yield B followed
        // by the wrapped results for A and C.
        List<FitnessEstimation> fes = fitness.evaluate(missed);
        for (FitnessEstimation fe : fes) {
            CacheKey newKey = new CacheKey(fe.getIndividual().getPosition());
            // An estimation is stored only if its position is still absent, so repeats within one
            // batch keep the first one; with persistence the file is rewritten for each stored
            // entry.
            if (cache.get(newKey) == null && !isReadOnly()) {
                cache.put(newKey, fe);
                if (persistent) saveCache();
            }
            hit.add(fe);
        }
        return (hit);
    }

    @Override
    public void evaluate(Individual individual, FitnessAsynchCallback callback)
            throws AldezaException {
        throw new AldezaUnsupported("This class does not support asynchronous mode");
    }

    @Override
    public void evaluate(List<Individual> individuals,
            FitnessAsynchCallback callback) throws AldezaException {
        throw new AldezaUnsupported("This class does not support asynchronous mode");
    }
}
