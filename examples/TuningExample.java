/*
 * Runs one tuning session over a six-dimension problem in which only the integer dimension at
 * index 5 is listed for optimization. The nested simulator turns each queued individual into noisy
 * sphere values and hands them to a confidence-interval analyzer, which is also its observer. A
 * provider drives the simulator, a cache wraps the provider, and the tuner takes the cache as its
 * fitness source. The cache is initialised before the tuner runs and destroyed after it.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.sf.aldeza.AldezaException;
import net.sf.aldeza.DimensionDescriptor;
import net.sf.aldeza.DimensionType;
import net.sf.aldeza.Individual;
import net.sf.aldeza.ProblemDescriptor;
import net.sf.aldeza.analyzer.AggregateConfidenceInterval;
import net.sf.aldeza.analyzer.IMacroVarCallBack;
import net.sf.aldeza.fitnessprovider.CacheProviderAsync;
import net.sf.aldeza.fitnessprovider.SimpleProvider;
import net.sf.aldeza.macroprobe.MacroValue;
import net.sf.aldeza.simulator.ISimulatorObserver;
import net.sf.aldeza.simulator.Simulator;
import net.sf.aldeza.simulator.events.ESimulationDone;
import net.sf.aldeza.tuner.TunerTestRefactoring;

/**
 * The library's example, in the caller's place: evaluates each value of dimension 5
 * of a small stochastic simulation and keeps the confidence intervals in
 * cache/example.cache.zip, from which a second run answers.
 */
public class TuningExample {

	/** The caller's simulation: a noisy sphere function, a few replicas of each individual */
	static class NoisySphere extends Simulator {
		IMacroVarCallBack analyzer;
		int replicas;
		List<Individual> individuals = new ArrayList<Individual>();
		Random random = new Random();

		/**
		 * Empties the batch so that a run covers only individuals queued since this call, because
		 * the initModel calls keep adding to the list.
		 */
		public void initSimulator() {
			individuals.clear();
		}

		public void initModel(Individual individual) {
			individuals.add(individual);
		}

		public void initModel(List<Individual> list) {
			individuals.addAll(list);
		}

		/**
		 * For each queued individual, sums the squares of its coordinates (position {0.5, 0.5}
		 * gives 0.5). It then reports one value per replica, each with standard Gaussian noise
		 * added, variable id 0 and the replica number as time, and signals that individual done.
		 */
		public void run() {
			for (Individual indv : individuals) {
				double sphere = 0.0;
				for (double x : indv.getPosition()) {
					sphere += x * x;
				}
				for (int r = 0; r < replicas; r++) {
					analyzer.putMacroInstance(new MacroValue(0, r, sphere + random.nextGaussian()), indv);
				}
				notifyObservers(new ESimulationDone(this, replicas, replicas, indv));
			}
		}
	}

	public static void main(String[] args) throws AldezaException {
		ProblemDescriptor problem = new ProblemDescriptor();
		for (int i = 0; i < 5; i++) {
			problem.add(new DimensionDescriptor(i, DimensionType.Double, 0.0, 1.0, 0.5));
		}
		problem.add(new DimensionDescriptor(5, DimensionType.Integer, 1.0, 4.0, 2.0));

		NoisySphere simulator = new NoisySphere();
		simulator.replicas = 5;
		SimpleProvider provider = new SimpleProvider();
		provider.setSimulator(simulator);
		AggregateConfidenceInterval analyzer = new AggregateConfidenceInterval();
		analyzer.setMaxNumOfRuns(5);
		analyzer.setConfidenceLevel(0.95);
		analyzer.setFitnessCallback(provider);
		// The simulator sends values to this analyzer and also notifies it, so both links point at
		// the same object.
		simulator.analyzer = analyzer;
		simulator.setObservers(Arrays.<ISimulatorObserver>asList(analyzer));

		// Creates the folder that the cache file path below points into. If the folder already
		// exists, nothing happens.
		new File("cache").mkdirs();
		CacheProviderAsync cache = new CacheProviderAsync();
		cache.setFitness(provider);
		cache.setCacheFileName("cache/example.cache.zip");
		cache.initCache();

		TunerTestRefactoring tuner = new TunerTestRefactoring();
		tuner.setProblemDescriptor(problem);
		tuner.setOptimizeDimensions(new int[] {5});
		tuner.setFitness(cache);
		tuner.dimensionCheck();
		tuner.printInfo();
		tuner.run();
		// Called only after the tuner's run returns, so the cache stays open for the whole
		// session.
		cache.destroy();
	}
}
