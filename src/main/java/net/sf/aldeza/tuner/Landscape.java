/*
 * Writes every dimension of the problem descriptor to standard output, then the ones chosen for
 * optimization, both as a logged index array and as descriptor text; run does nothing.
 * problemDescriptor and optimizeDimensions, inherited from Tuner, must be set before
 * printLandscape is called.
 */
package net.sf.aldeza.tuner;

import java.util.Arrays;

import net.sf.aldeza.DimensionDescriptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Landscape extends Tuner
{
	private static Logger log = LoggerFactory.getLogger(Landscape.class);

	public Landscape()
	{
		super();
	}

	public void printLandscape()
	{
		for(DimensionDescriptor dd: problemDescriptor)
		{
			System.out.println(dd);
		}
		for(int d: optimizeDimensions)
		{
			System.out.println("Optimize: "+problemDescriptor.get(d));
		}

		log.info("Dimensions to run optimization on: " + Arrays.toString(optimizeDimensions));

		for(int idx : optimizeDimensions)
		{
			System.out.println("Dim: " + problemDescriptor.get(idx).toString());
		}
	}

	
	public void run()
	{
		
	}

	
	
}
