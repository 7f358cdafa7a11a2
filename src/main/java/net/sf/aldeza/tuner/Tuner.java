package net.sf.aldeza.tuner;

import net.sf.aldeza.Individual;
import net.sf.aldeza.ProblemDescriptor;
import net.sf.aldeza.AldezaException;
import net.sf.aldeza.fitnessprovider.IFitness;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for tuners. It holds the problem descriptor, the indices of the dimensions to optimize and
 * the fitness provider, all set through setters.
 */
public abstract class Tuner implements ITuner
{
	private static Logger log = LoggerFactory.getLogger(Tuner.class);

	protected ProblemDescriptor problemDescriptor;
	protected int[] optimizeDimensions;
	protected IFitness fitness;
	public Tuner()
	{
		super();
	}
	
	/**
	 * Call this after the setters. It requires at least one index, no more indices than
	 * dimensions, and each index below problemDescriptor.size(). With 3 dimensions, {0,2} passes,
	 * {3} fails on range and {0,1,2,0} fails on count. An unset field gives a
	 * NullPointerException.
	 */
	public void dimensionCheck()
		throws AldezaException
	{
		log.trace("Check of dimension specification correctness");
		if(optimizeDimensions.length < 1)
			throw new AldezaException("No doimensions to optimization specified. Check optimizeDimension array");

		if(optimizeDimensions.length > problemDescriptor.size())
			throw new AldezaException("OptimizeDimensions is larger then number of dimensions! Check the optimizeDimensions value");
			
		for(int i : optimizeDimensions)
		{
			if(i >= problemDescriptor.size())
				throw new AldezaException("Index of dimension to optimize \"" + i + "\" is out of boundary");
		}
		log.info("Check of dimensions and problem definition was successful");
	}

	public Individual getNewEmptyIndividual()
	{
		return new Individual(problemDescriptor);
	}
	
	public Individual getNewIndividual(double[] position)
	{
		return new Individual(problemDescriptor, position);
	}
	
	/**
	 * returns if the dimension is in optimize dimensions
	 * @param dimension
	 * @return
	 */
	public boolean isOptimizedDimension(int dimension)
	{
		// Linear scan over optimizeDimensions; duplicate entries do not change the result.
		for(int i : optimizeDimensions)
			if(i == dimension)
				return true;		
		return false;
	}


	public int[] getOptimizeDimensions()
	{
		return optimizeDimensions;
	}



	/**
	 * 
	 * @param optimizeDimensions dimensions on which the optimization will run
	 */
	public void setOptimizeDimensions(int[] optimizeDimensions)
	{
		// The array is stored as given, not copied, so later changes by the caller are seen here.
		this.optimizeDimensions = optimizeDimensions;
	}



	/**
	 * Problem descriptor is a template definition for a solution
	 */
	public ProblemDescriptor getProblemDescriptor()
	{
		return problemDescriptor;
	}



	/**
	 * Sets the problem description class
	 * @param problemDescriptor
	 */
	public void setProblemDescriptor(ProblemDescriptor problemDescriptor)
	{
		this.problemDescriptor = problemDescriptor;
	}



	/**
	 * Returns the class used for problem evaluation
	 */
	public IFitness getFitness()
	{
		return fitness;
	}



	/**
	 * Sets the fintess provider used to evaluate individuals
	 * @param fitness
	 */
	public void setFitness(IFitness fitness)
	{
		this.fitness = fitness;
	}
}
