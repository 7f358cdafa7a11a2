/*
 * Runs ad-hoc maintenance on gzip-compressed, serialized fitness caches keyed by maps from a
 * dimension index to a parameter value. main loads one fixed cache and prints it. It then prints a
 * value histogram for dimensions 0, 1 and 5 and probes three hard-coded keys. Helpers compare two
 * caches, filter entries, add a dimension to every key and write a cache back in the same
 * gzip-plus-serialization format that loadCache reads.
 */
package net.sf.aldeza.fitnessprovider.cachereader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.sf.aldeza.fitnessprovider.ConfidenceInterval;
import net.sf.aldeza.fitnessprovider.FitnessEstimation;

public class CustomCacheFunctions {
    
    Map<Map<Integer, Double>, FitnessEstimation> cache1, cache2;
    /**
     * Paths are relative to the working directory.
     */
    String src1 = "cache/saso/saso-d0d1d5mc50.cache.zip";
    String src3 = "cache/validation2-saso-d0d1d5mc50.cache.zip";
    String dest = "cache/saso/saso-d0d1d5mc50.cache.zip";
    
    public static void main(String[] args) throws Exception {
	new CustomCacheFunctions();
    }

    public CustomCacheFunctions() throws Exception {
	cache1 = loadCache(src1);
	System.out.println(cache1);
	
	printDim(cache1, 0);
	System.out.println("================");
	printDim(cache1, 1);
	System.out.println("================");
	printDim(cache1, 5);
	System.out.println("================");
	
	printCustomValues(cache1);
    }
    
    private void validate(String sref, String ssamp) throws Exception {
	Map<Map<Integer, Double>, FitnessEstimation> reference = loadCache(sref);
	Map<Map<Integer, Double>, FitnessEstimation> sample = loadCache(ssamp);
	
	System.out.println("Validating: ");
	int hit = 0;
	int miss = 0;
	// Only reference keys are counted, so sample entries absent from the reference add neither a
	// hit nor a miss.
	for (Entry<Map<Integer, Double>, FitnessEstimation> refEntry : reference.entrySet()) {
	    Map<Integer, Double> key = refEntry.getKey();
	    FitnessEstimation refFe = refEntry.getValue();
	    FitnessEstimation samFe;
	    if ((samFe = sample.get(key)) != null) {
		hit++;
		Double diff = Math.abs(refFe.getValue() - samFe.getValue());
		// The difference is expressed as a percent of the reference: a reference of 200 and a
		// sample of 190 give 10 / 2 = 5%; a zero reference value yields Infinity or NaN.
		diff = diff / (refFe.getValue() / 100.0);
		
		System.out.println("Difference (wrt to the reference): " + diff + "%");
	    } else {
		miss++;
	    }
	}
	
	System.out.println("===============");
	System.out.println("Hit: " + hit + "; miss: " + miss);
    }
    
    private Map<Map<Integer, Double>, FitnessEstimation> removeValues(Map<Map<Integer, Double>, FitnessEstimation> cache, Integer dimension) {
	Set<Integer> dimensionSet = new HashSet<Integer>();
	Map<Map<Integer, Double>, FitnessEstimation> newCache = new HashMap<Map<Integer, Double>, FitnessEstimation>();
	
	for (Entry<Map<Integer, Double>, FitnessEstimation> entry : cache.entrySet()) {
	    FitnessEstimation fe = entry.getValue();
	    Map<Integer, Double> params = entry.getKey(); 
	    // Every key must contain dimensions 0, 1 and 5, or unboxing a null throws
	    // NullPointerException; for example, {0=0.5, 1=2.8, 5=1.0} is dropped here. Entries that
	    // are not ConfidenceInterval are dropped too, and all the rest are copied.
	    if (params.get(0) == 0.5 && params.get(1) > 2.79 && params.get(5) == 1) {
		System.out.println("Found key: " + params + ", value = " + fe);
	    } else if (!(fe instanceof ConfidenceInterval)){
		System.out.println("FitnessEstimation is not a COnfidence interval: " + entry );
	    } else {
		System.out.println("Inserting record: " + entry);
		newCache.put(params, fe);
	    }
	}
	
	return newCache;
    }
    
    private void injectDimension(Map<Map<Integer, Double>, FitnessEstimation> cache, Integer dimension, Double value) {
	// Mutates the existing key maps in place. Keys that differed only in this dimension become
	// equal, and after the rehash below only one of them survives.
	for (Map<Integer, Double> key : cache.keySet()) {
	    key.put(dimension, value);
	}
	// the keys' hashes changed: put the entries again under their new hashes
	Map<Map<Integer, Double>, FitnessEstimation> rehashed = new HashMap<Map<Integer, Double>, FitnessEstimation>(cache);
	// Clearing before putAll is needed because the old buckets still hold the keys under their
	// stale hashes.
	cache.clear();
	cache.putAll(rehashed);
    }
    
    private void printCustomValues(Map<Map<Integer, Double>, FitnessEstimation> cache) {
	Map<Integer, Double> key;
	FitnessEstimation fe;
	
	key = new HashMap<Integer, Double>();
	// The same key map is reused for all three lookups; each put overwrites dimensions 0, 1 and 5,
	// so every lookup uses exactly those three entries.
	key.put(0, 0.1); key.put(1, 0.1); key.put(5, 1.0);
	fe = cache.get(key);
	if (fe != null) 
	    System.out.println("HIT!: " + key + " = " + fe);
	else 
	    System.out.println("MISS: " + key);
	
	key.put(0, 0.1); key.put(1, 0.2); key.put(5, 1.0);
	fe = cache.get(key);
	if (fe != null) 
	    System.out.println("HIT!: " + key + " = " + fe);
	else 
	    System.out.println("MISS: " + key);
	
	// Double keys match only on exact equality, so this literal must equal the stored value bit
	// for bit; 1.7 would be a different key.
	key.put(0, 1.7000000000000004); key.put(1, 0.6); key.put(5, 1.0);
	fe = cache.get(key);
	if (fe != null) 
	    System.out.println("HIT!: " + key + " = " + fe);
	else 
	    System.out.println("MISS: " + key);
    }
    
    private void printDim(Map<Map<Integer, Double>, FitnessEstimation> cache, Integer dimension) {
	TreeMap<Double, Integer> occurences = new TreeMap<Double, Integer>();
	System.out.println("Dimension " + dimension + ":");
	
	for (Map<Integer, Double> key : cache.keySet()) {
	    // Counts how many keys hold each value of the dimension; the TreeMap keeps the values
	    // sorted ascending.
	    if (!occurences.containsKey(key.get(dimension))) {
		occurences.put(key.get(dimension), 0);
	    } 
	    occurences.put(key.get(dimension), occurences.get(key.get(dimension)) + 1);
	}
	
	Entry<Double,Integer> entry;
	// pollFirstEntry prints the values in ascending order and empties the map as it goes.
	while ((entry = occurences.pollFirstEntry()) != null) {
	    System.out.println("Value: " + entry.getKey() + "; instances: " + entry.getValue());
	}
    }
    
    @SuppressWarnings("unchecked")
    private Map<Map<Integer, Double>, FitnessEstimation> loadCache(String fileName) throws Exception {
	File src = new File(fileName);
	FileInputStream fis = null;
	ObjectInputStream in = null;
	GZIPInputStream gs = null;
	Map<Map<Integer, Double>, FitnessEstimation> cache = null;
	
	if (!src.exists()) {
	    throw new Exception("File " + src.getAbsolutePath() + " does not exist!");
	}
	
	fis = new FileInputStream(src);
	gs = new GZIPInputStream(fis);
	in = new ObjectInputStream(gs);
	
	// The generic cast is unchecked at runtime, so a file with other key or value types fails
	// later with ClassCastException at the point of use.
	cache = (Map<Map<Integer, Double>, FitnessEstimation>)in.readObject();
	in.close();
	fis.close();
	
	System.out.println("Number of items: " + cache.size());
	
	return cache;
    }
    
    private void saveCache(Map<Map<Integer, Double>, FitnessEstimation> cache, String fileName) throws Exception {
        FileOutputStream f_out = null;
        ObjectOutputStream obj_out = null;
        GZIPOutputStream gz = null;
        
        
        try {
            File f = new File(fileName);
            // Clean the file.
            f.delete();
            f = null;
            
            f_out = new FileOutputStream(fileName);
            gz = new GZIPOutputStream(f_out);
            obj_out = new ObjectOutputStream(gz);
            
            obj_out.writeObject(cache);
            
            obj_out.flush();
            
            // Closing the object stream also closes the gzip stream, which writes the gzip
            // trailer; without it the file could not be read back.
            obj_out.close();
            f_out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new Exception("Could not save the cache", ex);
        
        }                        

    }

}
