/*
 * Keeps a map from a single parameter value to its fitness, and can write that map to a file or
 * read it back with Java object serialization, wrapped in gzip when the compression flag is on.
 * Callers set the file name and the flag before saveCache or loadCache, and the flag must be the
 * same for both, since reading expects the same stream layering that writing produced. A load
 * replaces the whole map, so entries set before it are dropped.
 */
package net.sf.aldeza.tuner;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.sf.aldeza.DimensionDescriptor;
import net.sf.aldeza.AldezaException;

public class SimpleFitnessCache
{
	String fileName;
	DimensionDescriptor dimension;
	boolean compression = false;
	
	HashMap<Double, Double> cache;
	
	public SimpleFitnessCache()
	{
		cache = new HashMap<Double, Double>();
	}
	
	/**
	 * Returns null for a value never stored; keys match by Double equality, so 0.1 and
	 * 0.1000000001 are separate entries.
	 */
	public Double getFitness(Double param)
	{
		if(!cache.containsKey(param))
			return null;
		return cache.get(param);
	}

	/**
	 * An entry already stored for the same value is overwritten.
	 */
	public void setFitness(Double param, Double fit)
	{
		//TODO - check if value exists
		cache.put(param, fit);
	}
	
	/**
	 * Saves the cache to file. The format is: binary java serialization
	 */
	public void saveCache()
		throws AldezaException
	{
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		GZIPOutputStream gz = null;
		try
		{
			fos = new FileOutputStream(fileName);
			if(compression)
			{
				gz = new GZIPOutputStream(fos);
				out = new ObjectOutputStream(gz);
			}
			else
			{
				out = new ObjectOutputStream(fos);
			}
			out.writeObject(cache);
			out.flush();
			// Closing the object stream also closes the streams beneath it; with compression on,
			// this close writes the gzip trailer.
			out.close();
			fos.close();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
			throw new AldezaException("Could not save the cache",ex);
		}
	}

	/**
	 * Load the cache from file
	 */
	public void loadCache()
		throws AldezaException
	{
		FileInputStream fis = null;
		ObjectInputStream in = null;
		GZIPInputStream gs = null;
		try
		{
			fis = new FileInputStream(fileName);
			if(compression)
			{
				gs = new GZIPInputStream(fis);
				in = new ObjectInputStream(gs);	
			}
			else
			{
				 in = new ObjectInputStream(fis);
			}
			
			// This is an unchecked cast, so whatever object the file holds is taken as the map.
			cache = (HashMap<Double, Double>) in.readObject();
			in.close();
			fis.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			throw new AldezaException("I/O error while loading the cache", ex);
		}
		catch (ClassNotFoundException ex)
		{
			ex.printStackTrace();
			throw new AldezaException("Could not load the cache",ex);
		}
	}
	
	public boolean containsParam(Double param)
	{
		return cache.containsKey(param);
	}
	
	public void printCache()
	{
		int i=0;
		// Iteration follows the map's hash order, not key order, so the line number is only a
		// running count.
		for(Double key : cache.keySet())
		{
			System.out.println("Line #" + i + " [" + key + "] = " + cache.get(key));
			i++;
		}
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public DimensionDescriptor getDimension()
	{
		return dimension;
	}

	public void setDimension(DimensionDescriptor dimension)
	{
		this.dimension = dimension;
	}

	public HashMap<Double, Double> getCache()
	{
		return cache;
	}

	public void setCache(HashMap<Double, Double> cache)
	{
		this.cache = cache;
	}

	public boolean isCompression()
	{
		return compression;
	}

	public void setCompression(boolean compression)
	{
		this.compression = compression;
	}
}
