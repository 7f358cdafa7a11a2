package net.sf.aldeza.fitnessprovider;

import java.util.List;

import net.sf.aldeza.Individual;
import net.sf.aldeza.AldezaException;

/**
 * Two blocking and two callback-based evaluations. Several providers throw AldezaUnsupported for
 * the forms they lack, and some return null.
 */
public interface IFitness {

	/**
	 * Estimate fitness of the individual. 
	 * Method can block until evaluation of fitness is finished.
	 * 
	 * 
	 * @param  individual individual to estimate
	 * @return {@link FitnessEstimation} of the individual
	 *   
	 * @exception AldezaException
	 */
	public FitnessEstimation evaluate(Individual individual) throws AldezaException;
    
	
    /**
     * Estimate fitness of the list of individuals. 
	 * Method can block until evaluation of fitness is finished.
	 * 
     * @param list List of {@link net.sf.aldeza.Individual}s to evaluate fitness
     * @return List of FitnessEstimations for -- List of {@link FitnessEstimation}, each-
	 * value represents a fitness estimation. 
	 *   
	 * @exception AldezaException
     */
	public List<FitnessEstimation> evaluate(List<Individual> list) throws AldezaException;
	
	
	/**
	 * 
	 * Asynchronous version of evaluate method
	 * 
	 * @param individual Individual for fitness evaluation 
	 * @param callback address of FitnessAsynchCallback to set the result to
	 */
	public void evaluate(Individual individual,FitnessAsynchCallback callback) throws AldezaException;
	
	
	/**Fitness evaluation of a list of individuals, 
	 * this is the asynchronous(non-blocking) version of evaluate method,
	 * results are passed to the given {@link FitnessAsynchCallback}
	 * @see FitnessAsynchCallback
	 * 
	 * @param individuals -- list of individuals for fitness evaluation
	 * 
	 * @param callback address of FitnessAsynchCallback to set the result to
	 * */
	public void evaluate(List<Individual> individuals,FitnessAsynchCallback callback) throws AldezaException;
	
	
}
