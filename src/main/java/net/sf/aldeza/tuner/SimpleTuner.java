/*
 * Holds a fitness provider, two dimension descriptors and a step size, all set through setters.
 * Its run logs the first dimension with the step size, then walks a fixed list of thirty-nine
 * candidate values from 0.0001 to 0.1, putting each into a fresh map keyed by the first dimension.
 */
package net.sf.aldeza.tuner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.aldeza.DimensionDescriptor;
import net.sf.aldeza.AldezaException;
import net.sf.aldeza.fitnessprovider.IFitness;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SimpleTuner
{
	private static Logger LOGGER = Logger.getLogger(SimpleTuner.class);

	IFitness fitness;
	DimensionDescriptor dimension1;
	DimensionDescriptor dimension2;

	Double stepSize;

	
	public SimpleTuner()
	{
		// The logger is static, so this sets the level to ALL for every SimpleTuner, not just the
		// new instance.
		LOGGER.setLevel(Level.ALL);
	}
	
	public void run()
		throws AldezaException
	{
		LOGGER.info("Running dimension: " + dimension1 + " with stepSize = "+ stepSize);

		// The values are hand-picked and uneven, with fine steps near zero and coarser ones toward
		// 0.1; stepSize is only logged and does not shape this list.
		List<Double> values = new ArrayList<Double>();
		values.add(0.0001D);
		values.add(0.0002D);
		values.add(0.0003D);
		values.add(0.0004D);
		values.add(0.0005D);

		values.add(0.001D);
		values.add(0.0015D);	
		values.add(0.002D);
		values.add(0.0025D);
		values.add(0.005D);
		values.add(0.01D);
		values.add(0.011D);
		values.add(0.012D);
		values.add(0.0125D);
		
		values.add(0.013D);
		values.add(0.014D);
		values.add(0.015D);
		values.add(0.016D);
		values.add(0.017D);
		
		values.add(0.0175D);
		values.add(0.018D);
		values.add(0.019D);
		values.add(0.02D);
		values.add(0.0225D);
		values.add(0.025D);
		values.add(0.0275D);

		values.add(0.03D);
		values.add(0.0325D);
		values.add(0.035D);
		values.add(0.0375D);
		values.add(0.04D);
		values.add(0.0425D);

		values.add(0.045D);
		values.add(0.05D);
		values.add(0.06D);
		values.add(0.07D);
		values.add(0.08D);
		values.add(0.09D);
		values.add(0.1D);
		
		for(Double d : values)
		{
			// A new map is made for each value, so each map holds exactly one entry, for
			// dimension1.
			Map<DimensionDescriptor, Double> params = new HashMap<DimensionDescriptor, Double>();
			params.put(dimension1, d);
		}
	}
	
	public IFitness getFitness()
	{
		return fitness;
	}

	public void setFitness(IFitness fitness)
	{
		this.fitness = fitness;
	}

	public DimensionDescriptor getDimension1()
	{
		return dimension1;
	}

	public void setDimension1(DimensionDescriptor dimension)
	{
		this.dimension1 = dimension;
	}

	public Double getStepSize()
	{
		return stepSize;
	}

	public void setStepSize(Double stepSize)
	{
		this.stepSize = stepSize;
	}

	public DimensionDescriptor getDimension2()
	{
		return dimension2;
	}

	public void setDimension2(DimensionDescriptor dimension2)
	{
		this.dimension2 = dimension2;
	}
	
	
}
