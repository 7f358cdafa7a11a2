/*
 * Exercises the fitness provider in four ways on one dimension of the problem. Individuals go one
 * at a time or as a list, and each way either waits for results or passes this object as the
 * callback that logs them later. Every individual starts from the shared problem descriptor, and
 * only the chosen dimension is given a position. run takes the list-plus-callback path on
 * dimension index 5. problemDescriptor and fitness must be set before any run method is called.
 */
package net.sf.aldeza.tuner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.aldeza.DimensionDescriptor;
import net.sf.aldeza.DimensionType;
import net.sf.aldeza.Individual;
import net.sf.aldeza.AldezaException;
import net.sf.aldeza.fitnessprovider.FitnessAsynchCallback;
import net.sf.aldeza.fitnessprovider.FitnessEstimation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test tuner that evaluates individuals synchronously or asynchronously (callback),
 * one at a time or as a collection.
 *
 */
public class TunerTestRefactoring extends Tuner implements FitnessAsynchCallback
{
	private static Logger log = LoggerFactory.getLogger(TunerTestRefactoring.class);

	public TunerTestRefactoring()
	{
		super();
	}

	public void printInfo()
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
		throws AldezaException
	{
		log.trace("Running tuner");
		// Dimension index 5 is fixed here, so the problem descriptor needs a dimension at that
		// index.
		runOneDimMultiAsync(5);
	}
	
	/**
	 * This method is running a single execution only
	 * @throws AldezaException 
	 */
	public void runOnceSynch() throws AldezaException
	{
		// Evaluates a freshly built individual as the descriptor makes it, waiting for the
		// estimate before logging it.
		Individual indv = getNewEmptyIndividual();
		FitnessEstimation fe = fitness.evaluate(indv);
		
		log.info(">>> Got results: {}", fe);
	}
	
	public void runOneDim(int dim) throws AldezaException
	{
		DimensionDescriptor dd = problemDescriptor.get(dim);
		
		// An Integer dimension is stepped by one from min up to but not including max; for
		// example, min 0 and max 3 give 0, 1 and 2. Any other type jumps to max after the first
		// pass, so only min is evaluated.
		double value = dd.getMin();
		while(value < dd.getMax())
		{
			Individual indv = getNewEmptyIndividual();
			indv.setDimensionPosition(dim, value);
			FitnessEstimation fe = fitness.evaluate(indv);
			log.info(">>> Got results: {}", fe);
			if(dd.getType() == DimensionType.Integer)
			{
				value += 1;
			}
			else
			{
				value = dd.getMax();
			}
		}
	}

	/**
	 * This runs evaluation synchronously
	 * 
	 * @param dim
	 * @throws AldezaException
	 */
	public void runOneDimMulti(int dim) throws AldezaException
	{
		DimensionDescriptor dd = problemDescriptor.get(dim);
		List<Individual> listIndv = new ArrayList<Individual>();
		
		double value = dd.getMin();
		while(value < dd.getMax())
		{
			Individual indv = getNewEmptyIndividual();
			indv.setDimensionPosition(dim, value);
			// The value is stepped before the add, but the individual already holds the old value,
			// so the list holds the same sequence as runOneDim.
			if(dd.getType() == DimensionType.Integer)
			{
				value += 1;
			}
			else
			{
				value = dd.getMax();
			}
			listIndv.add(indv);
		}
		
		// A single blocking call evaluates the whole list, and results are logged in the order
		// they are returned.
		List<FitnessEstimation> fe = fitness.evaluate(listIndv);
		for(FitnessEstimation  est : fe)
			log.info(">>> Got results: {}", est);
	}

	public void runOneDimAsync(int dim) throws AldezaException
	{
		DimensionDescriptor dd = problemDescriptor.get(dim);
		
		double value = dd.getMin();
		while(value < dd.getMax())
		{
			Individual indv = getNewEmptyIndividual();
			indv.setDimensionPosition(dim, value);
			// Each individual is sent with this object as the callback, and the loop moves on
			// without waiting; results arrive through processFitnessCallback.
			fitness.evaluate(indv, this);
			if(dd.getType() == DimensionType.Integer)
			{
				value += 1;
			}
			else
			{
				value = dd.getMax();
			}
		}
	}

	public void runOneDimMultiAsync(int dim) throws AldezaException
	{
		DimensionDescriptor dd = problemDescriptor.get(dim);
		List<Individual> listIndv = new ArrayList<Individual>();
		
		double value = dd.getMin();
		while(value < dd.getMax())
		{
			Individual indv = getNewEmptyIndividual();
			indv.setDimensionPosition(dim, value);
			if(dd.getType() == DimensionType.Integer)
			{
				value += 1;
			}
			else
			{
				value = dd.getMax();
			}
			listIndv.add(indv);
		}
		fitness.evaluate(listIndv, this);
	}

	@Override
	public void processFitnessCallback(List<FitnessEstimation> estimations, AldezaException te)
	{
		// Only the estimations are logged; the exception argument is not read.
		for(FitnessEstimation  est : estimations)
			log.info(">>> Got results: {}", est);
	}

}
