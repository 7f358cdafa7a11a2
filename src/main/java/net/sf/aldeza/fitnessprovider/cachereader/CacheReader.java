/*
 * Loads a gzip-compressed, Java-serialized map whose keys are themselves maps from a dimension to
 * a value. All the work happens in the constructor. It reads the object, infers the value kind
 * from the first value and the key kind from the first inner key. It then walks every key map to
 * collect the distinct dimensions, either as descriptors indexed by their index or as a list of
 * integers. The getters only return what that single load produced.
 */
package net.sf.aldeza.fitnessprovider.cachereader;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import net.sf.aldeza.DimensionDescriptor;
import net.sf.aldeza.fitnessprovider.ConfidenceInterval;

public class CacheReader {
    
    public enum TypeKey {Dimension, Integer};
    public enum TypeValue {CI, Double};
    private TypeKey typeKey;
    private TypeValue typeValue;
    /**
     * Stays null until a load has finished scanning the dimensions; assigned only at the end of
     * loadCache.
     */
    Map<Map<?, ?>, ?> cache = null;
    private List<Integer> dimIntList;
    private Map<Integer, DimensionDescriptor> dimDescList;
	
    File cacheFile;

    public CacheReader(String fileName) throws Throwable {
	cacheFile = new File(fileName);
	loadCache(cacheFile.getAbsolutePath());
    }
    
    @SuppressWarnings("unchecked")
    private void loadCache(String fileName) throws Throwable {
	FileInputStream fis = null;
	ObjectInputStream in = null;
	GZIPInputStream gs = null;
	Object obj = null;
	cache = null;
	
	File f = new File(fileName);
	if (!f.exists()) {
	    throw new Exception("This file " + fileName + " does not exist!");
	}
	
	fis = new FileInputStream(fileName);
	gs = new GZIPInputStream(fis);
	in = new ObjectInputStream(gs);
	obj = in.readObject();
	in.close();
	fis.close();
	
	// Check the type of the value object.
	Map cache = (Map)obj;
	// Only the first value is inspected, and the class must match exactly, so a subclass of
	// ConfidenceInterval leaves typeValue null; an empty map makes next() throw
	// NoSuchElementException.
	Object valueClazz = cache.values().iterator().next().getClass();
	if (valueClazz == Double.class) {
	    this.typeValue = TypeValue.Double;
	} else if (valueClazz == ConfidenceInterval.class) {
	    this.typeValue = TypeValue.CI;
	}
	
	
	// Check the type of the key object.
	Map firstKey = (Map)cache.keySet().iterator().next();
	// The key kind is decided from the first entry of the first key map alone; the other key maps
	// are assumed to use the same key class when they are cast below.
	if (firstKey.keySet().iterator().next().getClass() == DimensionDescriptor.class) {
	    this.typeKey = TypeKey.Dimension;
	} else if (firstKey.keySet().iterator().next().getClass() == Integer.class) {
	    this.typeKey = TypeKey.Integer;
	}
	

	Map<Map<?, ?>, ?> cacheDim;
	Set<?> kset;
	Iterator<?> it, it2;
	switch (this.typeKey) {
	    case Dimension:
		cacheDim = (Map<Map<?,?>, ?>)cache;
		dimDescList = new HashMap<Integer, DimensionDescriptor>();
		dimIntList = null;
		
		it = cacheDim.keySet().iterator();
		
		while (it.hasNext()) {
		    kset = ((Map<?,?>)it.next()).keySet();

		    it2 = kset.iterator();
		    while (it2.hasNext()) {
			DimensionDescriptor dd = (DimensionDescriptor)(it2.next());
			// Descriptors are deduplicated by getIndex(), so the first one met in hash iteration
			// order is kept for each index.
			if (dimDescList.containsKey(dd.getIndex()) == false) {
			    dimDescList.put(dd.getIndex(), dd);
			}
		    }

		}

		break;
		
	    case Integer:
		Map<Map<Integer, ?>, ?> cacheInt;
		cacheInt = (Map<Map<Integer, ?>, ?>)cache;
		dimDescList = null;
		dimIntList = new ArrayList<Integer>();

		Iterator<Map<Integer, ?>> kseti = cacheInt.keySet().iterator();

		while (kseti.hasNext()) {
		    kset = kseti.next().keySet();
		    it = kset.iterator();

		    while (it.hasNext()) {
			Integer dim = (Integer)(it.next());

			// List.contains is a linear scan; the list keeps dimensions in the order they are
			// first met while iterating the key set, not sorted.
			if (dimIntList.contains(dim) == false) {
			    dimIntList.add(dim);
			}
		    }
		}
		break;
		
	    default:
		return;
	}
	
	// The local map shadows the field, so the field becomes non-null only after the dimension scan
	// succeeded.
	this.cache = cache;
    }
    
    public Map<Map<?, ?>, ?> getCache() {
	return cache;
    }
    
    public List<Integer> getDimIntList() {
	return dimIntList;
    }

    public Map<Integer, DimensionDescriptor> getDimDescList() {
	return dimDescList;
    }

    public TypeKey getTypeKey() {
        return typeKey;
    }

    public TypeValue getTypeValue() {
        return typeValue;
    }


}
