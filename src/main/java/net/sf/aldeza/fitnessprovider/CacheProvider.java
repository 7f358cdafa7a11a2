/*
 * Base for fitness providers that keep estimations in a map keyed by CacheKey in front of a
 * wrapped IFitness, storing the map as a gzip-compressed Java-serialized file. initCache reads the
 * file and zeroes the counters, and subclasses then look up and fill the map while counting
 * requests and hits. destroy writes the map back unless the cache is non-persistent or read-only.
 * Besides exact lookups, the map can be scanned for the stored position closest in Euclidean
 * distance to an individual.
 */
package net.sf.aldeza.fitnessprovider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.sf.aldeza.Individual;
import net.sf.aldeza.AldezaException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CacheProvider implements IFitness {
    private static Logger log = LoggerFactory.getLogger(CacheProvider.class);

    /**
     * The wrapped provider that subclasses consult on cache misses.
     */
    IFitness fitness;    
    String cacheFileName;
    /**
     * persistent and readOnly together decide whether changes reach the file; nearestValue lets
     * subclasses answer misses from the closest stored entry.
     */
    boolean persistent = true;
    boolean readOnly = false;
    boolean nearestValue = false;
    long numRequests = 0;
    long numHits = 0;
    
    Map<CacheKey, FitnessEstimation> cache;
    
    public void initCache() throws AldezaException {
        // The cache map stays null until this method or loadCache has run, so one of them must
        // come before any lookup.
        cache = loadCache(cacheFileName);
        numRequests = 0;
        numHits = 0;
        log.debug("Cache initialized, from file \"" + cacheFileName + "\", size: " + cache.size());
    }
    
    public void destroy() throws AldezaException {
        if (persistent && !isReadOnly()) {
            saveCache();
        }
    }
    
    public double getHitRatio() {
	// Returns 0 while there are no hits, which also avoids 0/0 before any request; for example, 3
	// hits out of 4 requests give 0.75.
	if (numHits == 0) {
	    return 0.;
	}
	return (double) numHits / numRequests;
    }
    
    public void loadCache() throws AldezaException {
        cache = loadCache(cacheFileName);
    }
    
    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> loadCache(String filename) throws AldezaException {
        FileInputStream fis = null;
        ObjectInputStream in = null;
        GZIPInputStream gs = null;
        
        File f = new File(filename);
        // A missing file is not an error: the provider starts with an empty map.
        if (!f.exists()) {
            log.info("Could not load cache from the file. The file does not exists!");
            return (new HashMap<K, V>());
        }
        
        try {
            fis = new FileInputStream(filename);
            gs = new GZIPInputStream(fis);
            in = new ObjectInputStream(gs);
            // The stored map is cast to the requested key and value types without a check, so a
            // type mismatch only shows when entries are read.
            @SuppressWarnings("rawtypes")
            Map<K, V> cache = (Map) in.readObject();
            in.close();
            fis.close();
            return (cache);
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new AldezaException("I/O error while loading the cache", ex);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            throw new AldezaException("Could not load the cache", ex);
        }
    }
    
    public void saveCache() throws AldezaException {
        saveCache(cache, cacheFileName);
    }
    
    public <K, V> void saveCache(Map<K, V> cache, String filename) throws AldezaException {
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        GZIPOutputStream gz = null;
        
        try {
            File f = new File(filename);
            // Any existing file is deleted first, and the whole map is then written as a single
            // object.
            f.delete();
            f = null;
            fos = new FileOutputStream(filename);
            gz = new GZIPOutputStream(fos);
            out = new ObjectOutputStream(gz);
            out.writeObject(cache);
            out.flush();
            out.close();
            fos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new AldezaException("Could not save the cache", ex);
        }
    } 
    
    public double euclideanDistance(double[] vec1, double[] vec2) {
        double res = 0.0;
        // Vectors of different lengths yield NaN; for example, [0,0] and [3,4] give sqrt(9 + 16) =
        // 5.
        if (vec1.length != vec2.length) return (Double.NaN);
        
        for (int i = 0; i < vec1.length; i++) {
            final double diff = vec1[i] - vec2[i];
            res += diff * diff;
        }
        return (Math.sqrt(res));
    }
    
    public double[] findNearest(Individual reference) {       
        CacheKey nearest = null;
        double dist = Double.MAX_VALUE;
        for (CacheKey key : cache.keySet()) {
            double tmp = euclideanDistance(reference.getPosition(), key.getArray());
            // Strict less-than keeps the first key met on a tie, and the NaN distances produced by
            // length mismatches never win.
            if (tmp < dist) {
                dist = tmp;
                nearest = key;
            }
        }
        // An empty cache, or one whose keys all have another length, leaves nearest null, and the
        // method then returns null.
        if (nearest == null) {
            log.warn("Couldnt find any nearest individual for a given reference: " + reference);
        }
        return (nearest == null ? null : nearest.getArray());
    }
    
    /**
     * Uses the same scan as findNearest but returns the stored estimation itself instead of the
     * key's position, or null when no key qualifies.
     */
    public FitnessEstimation getNearestFitness(Individual reference) {
        CacheKey nearest = null;
        double dist = Double.MAX_VALUE;
        for (CacheKey key : cache.keySet()) {
            double tmp = euclideanDistance(reference.getPosition(), key.getArray());
            if (tmp < dist) {
                dist = tmp;
                nearest = key;
            }
        }
        if (nearest == null) {
            log.warn("Couldnt find any nearest individual for a given reference: " + reference);
        }
        if (cache.get(nearest) == null) {
            log.warn("Nearest individual: " + reference + " returns null FE");
        }
        return (nearest == null ? null : cache.get(nearest));
    }
    
    public IFitness getFitness() {
        return fitness;
    }

    public void setFitness(IFitness fitness) {
        this.fitness = fitness;
    }

    public String getCacheFileName() {
        return cacheFileName;
    }

    public void setCacheFileName(String cacheFileName) {
        this.cacheFileName = cacheFileName;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isNearestValue() {
        return nearestValue;
    }

    public void setNearestValue(boolean nearestValue) {
        this.nearestValue = nearestValue;
    }
    
}
