/*
 * Collects macro values per individual until a set number of runs is reached, then turns them into
 * a t-student confidence interval for that individual's fitness. putMacroInstance appends to the
 * individual's list and calls sendFitness once the list holds maxNumOfRuns values. An
 * ESimulationDone event forces sendFitness with whatever has arrived. sendFitness hands the
 * interval to the inherited fitnessCallback and drops the list, so later values start a fresh
 * batch.
 */
package net.sf.aldeza.analyzer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.aldeza.Individual;
import net.sf.aldeza.fitnessprovider.ConfidenceInterval;
import net.sf.aldeza.macroprobe.MacroValue;
import net.sf.aldeza.simulator.ISimulatorObserver;
import net.sf.aldeza.simulator.events.ESimulationDone;
import net.sf.aldeza.simulator.events.SimulatorEvent;

import org.apache.commons.math3.distribution.TDistribution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class that computes confidence intervals over a number of
 * independent replicas of each individual
 */
public class AggregateConfidenceInterval extends Analyzer implements
		ISimulatorObserver {

	protected static Logger log = LoggerFactory.getLogger(AggregateConfidenceInterval.class);

	protected int maxNumOfRuns;

	protected Double confidenceLevel;

	/**
	 * Keyed by Individual, whose hash and equality use its position contents and problem
	 * descriptor, so an individual's position must not change while it has pending values.
	 */
	protected Map<Individual, List<MacroValue>> mvList = new HashMap<Individual, List<MacroValue>>(1);

	@Override
	public synchronized void putMacroInstance(MacroValue mv, Individual individual) {
		List<MacroValue> mvs = null;
		if( !mvList.containsKey(individual) ){
			mvs =  new ArrayList<MacroValue>(maxNumOfRuns);
			mvList.put(individual, mvs);
		} else {
			mvs = mvList.get(individual);
		}
		mvs.add(mv) ;
		// With maxNumOfRuns 3 the third value triggers sendFitness; with 0 or less every value is
		// sent alone at once.
		if( mvs.size() >= maxNumOfRuns ){
			sendFitness(individual);
		}
	}

	@Override
	public synchronized void putMacroInstance(List<MacroValue> mvs,
			Individual individual) {
		Iterator<MacroValue> it = mvs.iterator();
		while(it.hasNext()){
			putMacroInstance(it.next(), individual);
		}
	}

	public synchronized void sendFitness(Individual individual) {
		// Returns quietly when the batch was already sent, e.g. an ESimulationDone arriving after
		// the count triggered sendFitness, because that entry has been removed.
		if( individual == null || ! mvList.containsKey(individual) ) return;
		ArrayList<Double> values = new ArrayList<Double>();
		Iterator<MacroValue> it = mvList.get(individual).iterator();
		while(it.hasNext()){
			MacroValue mv = it.next();
			values.add(mv.getValue());
		}
		// fitnessCallback must have been set beforehand, or this throws NullPointerException.
		fitnessCallback.setFitness( getConfidenceInterval(confidenceLevel, values, individual) );
		mvList.remove(individual);
	}

	/**
	 * Not synchronized itself; it relies on sendFitness taking the instance lock.
	 */
	@Override
	public void update(SimulatorEvent event) {
		if( event instanceof ESimulationDone ){
			log.debug("Received event end of simulation. Sending data to the fitness provider.");
			sendFitness( ((ESimulationDone)event).getIndividual() );
		}
	}

	/**
	 * compute confidence interval in an arbitrary number of samples,
	 * using a t-student distribution
	 * 
	 * @param level
	 * @param values
	 * @param individual
	 * @return
	 */
	public ConfidenceInterval getConfidenceInterval(Double level, List<Double> values, Individual individual) {
		// level must lie in [0,1) and values must be non-empty; these are checked only when
		// assertions are enabled.
		assert (level < 1.0 && level >= 0.0);
		assert values.size() > 0;

		int n = values.size();
		double avg = getAverage(values);
		double stdDev =	getStandardSampleDeviation(values);
		// For level 0.95, alpha is 0.05 and the lower tail probability is 0.025.
		double alpha = 1.0d - level;
		double criticalProb = alpha / 2.0d;
		double standardError = stdDev / Math.sqrt( n );

		// one sample has no spread: the margin is unknown
		if (n < 2) {
			// With one value the sample deviation is 0/0, which is NaN, so the margin is reported
			// as NaN instead of being computed.
			return new ConfidenceInterval(avg, n, level, Double.NaN, individual);
		}

		// two-sided critical value of the t-student distribution
		// with n-1 degrees of freedom

		TDistribution tdist = new TDistribution(n - 1);
		// The lower-tail quantile is negative, hence abs; e.g. values 2, 4, 6 give avg 4, stdDev
		// 2, standard error about 1.155, t about 4.303 with 2 degrees of freedom, and margin about
		// 4.97.
		double criticalValue =
			Math.abs(tdist.inverseCumulativeProbability(criticalProb));

		double margin = criticalValue * standardError;

		return new ConfidenceInterval(avg, n, level, margin, individual);
	}

	public Double getMarginOfError() {
		return 0.0d;
	}

	/**
	 * Squared deviations from the mean are summed and divided by n-1; for 2, 4, 6 that is
	 * (4+0+4)/2 = 4, so the result is 2.
	 */
	public Double getStandardSampleDeviation( List<Double> values ){
		double avg = getAverage(values);
		double sum = 0.0d;
		for( Double value : values ){
			sum += Math.pow( (value - avg), 2 );
		}
		double variance = sum / ( values.size() - 1 ); // variance of samples uses n-1 divisor
		return Math.sqrt(variance);
	}

	public Double getAverage(List<Double> values) {
		double sum = 0.0d;
		for(Double d : values){
			sum += d;
		}
		// An empty list yields 0/0, which is NaN.
		return sum / values.size();
	}

	public int getMaxNumOfRuns() {
		assert maxNumOfRuns >= 0;
		return maxNumOfRuns;
	}

	public void setMaxNumOfRuns(int maxNumOfRuns) {
		this.maxNumOfRuns = maxNumOfRuns;
	}

	public Double getConfidenceLevel() {
		return confidenceLevel;
	}

	public void setConfidenceLevel(Double confidenceLevel) {
		assert confidenceLevel <= 1.0 && confidenceLevel >= 0.0;
		this.confidenceLevel = confidenceLevel;
	}

}
