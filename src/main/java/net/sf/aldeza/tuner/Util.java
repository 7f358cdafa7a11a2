/*
 * Static helpers that find a map entry by dimension index by walking the keys one by one,
 * returning null or false when no key matches.
 */
package net.sf.aldeza.tuner;

import java.util.Iterator;
import java.util.Map;

import net.sf.aldeza.DimensionDescriptor;

public class Util
{
	/**
	 * Gets the value of a dimension
	 */
	public static Double getDimensionValue(Map<DimensionDescriptor, Double> param, int index)
	{
		Iterator<DimensionDescriptor> iterator = param.keySet().iterator();
		 DimensionDescriptor dd;
		 // hasNext is checked before each next, so an empty map returns null at once; if several
		 // keys share an index, the first in iteration order wins.
		 do
		 {
			 if(!iterator.hasNext())
				 return null;
			 dd = iterator.next();
		}
		while(dd.getIndex() != index);
		return param.get(dd);
	}
	
	
	public static Double getDimensionValueInt(Map<Integer, Double> param, int index)
	{
		Iterator<Integer> iterator = param.keySet().iterator();
		 Integer i;
		 do
		 {
			 if(!iterator.hasNext())
				 return null;
			 i = iterator.next();
		}
		while(i != index);
		return param.get(i);
	}
	
	public static boolean hasDimension(Map<DimensionDescriptor, Double> param, int index)
	{
		Iterator<DimensionDescriptor> iterator = param.keySet().iterator();
		 DimensionDescriptor dd;
		 do
		 {
			 if(!iterator.hasNext())
				 return false;
			 dd = iterator.next();
		}
		while(dd.getIndex() != index);
		return true;
	}
	
}
