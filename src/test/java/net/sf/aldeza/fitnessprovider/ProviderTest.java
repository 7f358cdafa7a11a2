/*
 * Tests each fitness provider against TestSimulator, where an analyzer calls the provider back and
 * so closes the loop from provider to simulator to analyzer to provider. relayed builds a
 * simulator whose RelayAnalyzer turns every value into a point estimation. aggregated builds one
 * whose AggregateConfidenceInterval waits for a set number of values. Collector records what
 * asynchronous calls deliver and counts them down on a latch for tests that deliver on other
 * threads.
 */
package net.sf.aldeza.fitnessprovider;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.sf.aldeza.AldezaException;
import net.sf.aldeza.AldezaUnsupported;
import net.sf.aldeza.Individual;
import net.sf.aldeza.ProblemDescriptor;
import net.sf.aldeza.TestSimulator;
import net.sf.aldeza.analyzer.AggregateConfidenceInterval;
import net.sf.aldeza.analyzer.RelayAnalyzer;

import org.junit.Test;

public class ProviderTest {

	ProblemDescriptor pd = TestSimulator.problem(2);

	Individual a = new Individual(pd, new double[] {1.0, 2.0});

	Individual b = new Individual(pd, new double[] {3.0, 0.0});

	/** Collects what an asynchronous provider delivers */
	static class Collector implements FitnessAsynchCallback {
		/**
		 * Filled in arrival order; valueOf searches it by individual.
		 */
		List<FitnessEstimation> received = new ArrayList<FitnessEstimation>();
		/**
		 * Counted down once per result and once per error, so a test awaits exactly the deliveries
		 * it expects.
		 */
		CountDownLatch latch;
		AldezaException error;

		Collector(int expected) {
			latch = new CountDownLatch(expected);
		}

		@Override
		public synchronized void processFitnessCallback(List<FitnessEstimation> results, AldezaException e) {
			received.addAll(results);
			if (e != null) {
				error = e;
				latch.countDown();
			}
			for (int i = 0; i < results.size(); i++) {
				latch.countDown();
			}
		}

		double valueOf(Individual indv) {
			for (FitnessEstimation fe : received) {
				if (fe.getIndividual().equals(indv)) {
					return fe.getValue();
				}
			}
			// NaN for an absent individual makes a numeric assertEquals fail rather than throw.
			return Double.NaN;
		}
	}

	static TestSimulator relayed(IFitnessCallback provider) {
		RelayAnalyzer relay = new RelayAnalyzer();
		// Each value goes to the provider as its own estimation, so one replica's sum of squares
		// is the fitness.
		relay.setFitnessCallback(provider);
		return new TestSimulator(relay);
	}

	public static TestSimulator aggregated(IFitnessCallback provider, int maxNumOfRuns, int replicas) {
		AggregateConfidenceInterval analyzer = new AggregateConfidenceInterval();
		// No observers are set on the simulator, so a simulation's end cannot flush this analyzer;
		// it sends only after maxNumOfRuns values.
		analyzer.setMaxNumOfRuns(maxNumOfRuns);
		analyzer.setConfidenceLevel(0.95);
		analyzer.setFitnessCallback(provider);
		TestSimulator simulator = new TestSimulator(analyzer);
		simulator.replicas = replicas;
		return simulator;
	}

	@Test
	public void fit01IsTheSphereFunction() throws AldezaException {
		// Fit01 computes 1 + 4 = 5 for a without any simulator; a null individual must raise
		// AldezaException.
		assertEquals(5.0, new Fit01().evaluate(a).getValue(), 0.0);
		try {
			new Fit01().evaluate((Individual) null);
			fail("a null individual is an error");
		} catch (AldezaException expected) {
		}
	}

	@Test
	public void simpleProviderRunsTheCallersSimulator() throws AldezaException {
		SimpleProvider provider = new SimpleProvider();
		// Provider and simulator refer to each other: the analyzer inside the simulator calls this
		// provider back.
		provider.setSimulator(relayed(provider));

		assertEquals(5.0, provider.evaluate(a).getValue(), 0.0);
		List<FitnessEstimation> list = provider.evaluate(Arrays.asList(a, b));
		assertEquals(2, list.size());
		assertEquals(9.0, list.get(1).getValue(), 0.0);

		Collector single = new Collector(1);
		provider.evaluate(b, single);
		assertEquals(9.0, single.valueOf(b), 0.0);
		Collector both = new Collector(2);
		provider.evaluate(Arrays.asList(a, b), both);
		assertEquals(5.0, both.valueOf(a), 0.0);
		assertEquals(9.0, both.valueOf(b), 0.0);
	}

	@Test
	public void simpleProviderRefusesARequestWhileOneIsPending() throws AldezaException {
		SimpleProvider provider = new SimpleProvider();
		// Three runs are needed but one replica sends one value, so the request for a stays
		// pending with nothing delivered.
		TestSimulator simulator = aggregated(provider, 3, 1);
		provider.setSimulator(simulator);

		Collector collector = new Collector(1);
		provider.evaluate(a, collector);
		assertTrue(collector.received.isEmpty());
		try {
			provider.evaluate(b);
			fail("a second request while one is pending is refused");
		} catch (AldezaException expected) {
		}
		try {
			provider.evaluate(Arrays.asList(b), collector);
			fail("a second request while one is pending is refused");
		} catch (AldezaException expected) {
		}
		// Refused requests do not start the simulator, so runs stays 1.
		assertEquals(1, simulator.runs);
	}

	@Test
	public void multiRunProviderRunsTheSimulationNumOfRunsTimes() throws AldezaException {
		MultiRunProvider provider = new MultiRunProvider();
		TestSimulator simulator = relayed(provider);
		provider.setSimulator(simulator);
		provider.setNumOfRuns(3);
		assertEquals(5.0, provider.evaluate(a).getValue(), 0.0);
		// Each evaluation runs the simulator numOfRuns times; every run sends 5.0 for a.
		assertEquals(3, simulator.runs);
	}

	@Test
	public void bufferedProviderDeliversInItsOwnThreads() throws Exception {
		BufferedProvider provider = new BufferedProvider();
		provider.setSimulator(relayed(provider));
		Collector collector = new Collector(2);
		provider.evaluate(Arrays.asList(a, b), collector);
		// Delivery happens on other threads, so the test waits up to 10 seconds for both results.
		assertTrue(collector.latch.await(10, TimeUnit.SECONDS));
		assertEquals(5.0, collector.valueOf(a), 0.0);
		assertEquals(9.0, collector.valueOf(b), 0.0);

		// a simulator that fails: each requested individual's callback gets the error
		TestSimulator failing = relayed(provider);
		// initSimulator throws this exact exception; the test expects it as the callback's error,
		// with no results.
		failing.failure = new AldezaException("the model does not start");
		provider.setSimulator(failing);
		Collector failed = new Collector(2);
		provider.evaluate(Arrays.asList(a, b), failed);
		assertTrue(failed.latch.await(10, TimeUnit.SECONDS));
		assertSame(failing.failure, failed.error);
		assertTrue(failed.received.isEmpty());
	}

	@Test
	public void asyncSimpleProviderIsAsynchronousOnly() throws AldezaException {
		AsyncSimpleProvider provider = new AsyncSimpleProvider();
		provider.setSimulator(relayed(provider));
		// Three results over two calls: one for a, then two for the batch.
		Collector collector = new Collector(3);
		provider.evaluate(a, collector);
		assertEquals(5.0, collector.valueOf(a), 0.0);
		provider.evaluate(Arrays.asList(a, b), collector);
		assertEquals(3, collector.received.size());
		assertEquals(9.0, collector.valueOf(b), 0.0);
		try {
			// Synchronous evaluation raises AldezaUnsupported.
			provider.evaluate(a);
			fail("synchronous calls are not supported");
		} catch (AldezaUnsupported expected) {
		}
	}

	@Test
	public void graphFitness1DPlotsEachFitnessAndItsBounds() throws AldezaException {
		SimpleProvider provider = new SimpleProvider();
		// Two runs of two replicas: b sends 9 and 10, and their mean is 9.5.
		provider.setSimulator(aggregated(provider, 2, 2));

		GraphFitness1D graph = new GraphFitness1D();
		graph.setFitness(provider);
		// Dimension 0 gives the x value, so b is plotted at 3.0.
		graph.setIndex(0);
		graph.init();
		graph.evaluate(a);
		graph.evaluate(Arrays.asList(b));
		graph.dispose();

		// One point per evaluated individual, a then b.
		assertEquals(2, graph.series.getItemCount());
		assertEquals(3.0, graph.series.getX(1).doubleValue(), 0.0);
		assertEquals(9.5, graph.series.getY(1).doubleValue(), 1e-9);
		// margin of two samples 9 and 10: t(0.975, 1) * s / sqrt(2) = 12.7062 * 0.5
		assertEquals(9.5 + 6.3531, graph.upper.getY(1).doubleValue(), 1e-4);
		assertEquals(9.5 - 6.3531, graph.lower.getY(1).doubleValue(), 1e-4);
	}

	@Test
	public void nullProviderAnswersNull() throws AldezaException {
		// NullProvider gives null for both a single individual and a list.
		assertNull(new NullProvider().evaluate(a));
		assertNull(new NullProvider().evaluate(Arrays.asList(a)));
	}
}
