/*
 * Feeds MacroValue observations to the analyzers and checks what each passes on as a
 * FitnessEstimation. It covers RelayAnalyzer, AggregateConfidenceInterval, AnalyzerProxy and
 * MacroGraph, and it checks that simulator and analyzer events reach their observers. A Received
 * object stands in for the fitness provider and records every estimation in arrival order. Some
 * tests drive the analyzer through a TestSimulator, whose run sends each replica's sum of squares
 * plus its replica number.
 */
package net.sf.aldeza.analyzer;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.aldeza.Individual;
import net.sf.aldeza.TestSimulator;
import net.sf.aldeza.analyzer.events.AnalyzerEvent;
import net.sf.aldeza.fitnessprovider.ConfidenceInterval;
import net.sf.aldeza.fitnessprovider.FitnessEstimation;
import net.sf.aldeza.fitnessprovider.IFitnessCallback;
import net.sf.aldeza.fitnessprovider.PointEstimationAvg;
import net.sf.aldeza.macroprobe.MacroValue;
import net.sf.aldeza.macroprobe.MacroVariable;
import net.sf.aldeza.simulator.ISimulatorObserver;
import net.sf.aldeza.simulator.events.EBeforeSimStart;
import net.sf.aldeza.simulator.events.ESimulationDone;
import net.sf.aldeza.simulator.events.SimulatorEvent;

import org.junit.Test;

public class AnalyzerTest {

	/**
	 * Position (1, 2), so TestSimulator reports 1 + 4 = 5 for replica 0 and 6 for replica 1.
	 */
	Individual indv = new Individual(TestSimulator.problem(2), new double[] {1.0, 2.0});

	/** The fitness provider's side of an analyzer */
	static class Received implements IFitnessCallback {
		/**
		 * Filled in call order; tests index it by the order in which estimations were sent.
		 */
		List<FitnessEstimation> estimations = new ArrayList<FitnessEstimation>();

		@Override
		public void setFitness(FitnessEstimation value) {
			estimations.add(value);
		}
	}

	@Test
	public void relayMakesAPointEstimationOfEachValue() {
		RelayAnalyzer relay = new RelayAnalyzer();
		Received received = new Received();
		relay.setFitnessCallback(received);
		relay.putMacroInstance(new MacroValue(0, 1.0, 4.0), indv);
		// The list call is expected to add one estimation only, made from its first value 6.0; the
		// later 7.0 is not sent.
		relay.putMacroInstance(Arrays.asList(new MacroValue(0, 1.0, 6.0), new MacroValue(0, 2.0, 7.0)), indv);
		assertEquals(2, received.estimations.size());
		assertTrue(received.estimations.get(0) instanceof PointEstimationAvg);
		assertEquals(4.0, received.estimations.get(0).getValue(), 0.0);
		assertEquals(6.0, received.estimations.get(1).getValue(), 0.0);
		assertSame(indv, received.estimations.get(1).getIndividual());
	}

	@Test
	public void aggregateSendsATDistributionIntervalAfterMaxNumOfRuns() {
		AggregateConfidenceInterval analyzer = new AggregateConfidenceInterval();
		Received received = new Received();
		analyzer.setFitnessCallback(received);
		// With a maximum of 4 runs, three values send nothing and the fourth completes the sample:
		// the mean is (1 + 2 + 3 + 4) / 4 = 2.5.
		analyzer.setMaxNumOfRuns(4);
		analyzer.setConfidenceLevel(0.95);
		analyzer.putMacroInstance(Arrays.asList(new MacroValue(0, 0, 1.0), new MacroValue(0, 1, 2.0),
				new MacroValue(0, 2, 3.0)), indv);
		assertTrue(received.estimations.isEmpty());
		analyzer.putMacroInstance(new MacroValue(0, 3, 4.0), indv);

		ConfidenceInterval ci = (ConfidenceInterval) received.estimations.get(0);
		assertEquals(2.5, ci.getValue(), 1e-12);
		assertEquals(4, ci.getNumOfSamples());
		// s = sqrt(5/3) = 1.290994; t(0.975, 3) = 3.182446; margin = t * s / 2
		assertEquals(2.054260, ci.getMargin(), 1e-6);
		// The lower bound is the value minus the margin.
		assertEquals(2.5 - 2.054260, ci.getLowerBound(), 1e-6);
	}

	@Test
	public void aggregateFlushesWhenTheSimulationIsDone() {
		AggregateConfidenceInterval analyzer = new AggregateConfidenceInterval();
		Received received = new Received();
		analyzer.setFitnessCallback(received);
		analyzer.setMaxNumOfRuns(10);
		analyzer.setConfidenceLevel(0.9);
		TestSimulator simulator = new TestSimulator(analyzer);
		// Two replicas of (1, 2) send 5 and 6, fewer than the 10 runs allowed, so only the
		// ESimulationDone event can make the analyzer send their mean 5.5.
		simulator.replicas = 2;
		// Without registering the analyzer as the simulator's observer, the done event would never
		// reach it and nothing would be sent.
		simulator.setObservers(Arrays.<ISimulatorObserver>asList(analyzer));
		simulator.initModel(indv);
		simulator.run();

		ConfidenceInterval ci = (ConfidenceInterval) received.estimations.get(0);
		assertEquals(2, ci.getNumOfSamples());
		assertEquals(5.5, ci.getValue(), 1e-12);
		// s = sqrt(0.5); t(0.95, 1) = 6.313752; margin = t * s / sqrt(2)
		assertEquals(3.156876, ci.getMargin(), 1e-6);

		// a simulation that ends after one value: no spread, so no margin, but the value is sent
		simulator.replicas = 1;
		// One replica sends 5.0 alone; one sample has no sample deviation, so the margin is NaN.
		simulator.run();
		ci = (ConfidenceInterval) received.estimations.get(1);
		assertEquals(1, ci.getNumOfSamples());
		assertEquals(5.0, ci.getValue(), 0.0);
		assertTrue(ci.getMargin().isNaN());
	}

	@Test
	public void aggregateSendsOnTheSimulatorsThreadOnlyUnderItsLock() throws Exception {
		final AggregateConfidenceInterval analyzer = new AggregateConfidenceInterval();
		Received received = new Received();
		analyzer.setFitnessCallback(received);
		analyzer.setMaxNumOfRuns(10);
		analyzer.setConfidenceLevel(0.95);
		analyzer.putMacroInstance(Arrays.asList(new MacroValue(0, 0, 1.0), new MacroValue(0, 1, 3.0)), indv);
		// waitsFor holds the analyzer's own monitor while update runs on another thread; it
		// returns true only if update blocks on that monitor. Once the lock is released the mean
		// (1 + 3) / 2 = 2.0 is sent.
		assertTrue(TestSimulator.waitsFor(analyzer, new Runnable() {
			public void run() {
				// Here this is the anonymous Runnable, used only as the event source.
				analyzer.update(new ESimulationDone(this, 2, 10, indv));
			}
		}));
		assertEquals(2.0, received.estimations.get(0).getValue(), 0.0);
	}

	@Test
	public void proxyHandsEachValueToEveryAnalyzer() {
		RelayAnalyzer first = new RelayAnalyzer();
		RelayAnalyzer second = new RelayAnalyzer();
		Received received = new Received();
		first.setFitnessCallback(received);
		second.setFitnessCallback(received);
		AnalyzerProxy proxy = new AnalyzerProxy();
		// Both relays share one callback, so two values times two analyzers give four estimations;
		// the last one is the second relay's 5.0.
		proxy.setAnalyzers(Arrays.<IMacroVarCallBack>asList(first, second));
		proxy.putMacroInstance(new MacroValue(0, 0, 3.0), indv);
		proxy.putMacroInstance(Arrays.asList(new MacroValue(0, 0, 5.0)), indv);
		assertEquals(4, received.estimations.size());
		assertEquals(5.0, received.estimations.get(3).getValue(), 0.0);
	}

	@Test
	public void macroGraphPlotsAgainstTimeOrCount() {
		MacroGraph graph = new MacroGraph();
		graph.setMacroVariables(new ArrayList<MacroVariable>(Arrays.asList(new MacroVariable(7, "queue"),
				new MacroVariable(8, "load"))));
		graph.init();
		// Under the default graph type both points are placed at their time, 2.5.
		graph.putMacroInstance(Arrays.asList(new MacroValue(7, 2.5, 10.0), new MacroValue(8, 2.5, 0.3)), indv);
		// After the switch the next value of variable 7 is placed by a count rather than its time
		// 9.0.
		graph.setGraphType(MacroGraph.GraphType.X_COUNT);
		graph.putMacroInstance(new MacroValue(7, 9.0, 11.0), indv);
		graph.dispose();

		// the series keep their points sorted by x: the count 1 comes before the time 2.5
		assertEquals(1.0, graph.series.get(7).getX(0).doubleValue(), 0.0);
		assertEquals(11.0, graph.series.get(7).getY(0).doubleValue(), 0.0);
		assertEquals(2.5, graph.series.get(7).getX(1).doubleValue(), 0.0);
		assertEquals(0.3, graph.series.get(8).getY(0).doubleValue(), 0.0);
		// Dataset series follow the order of the variable list, so index 1 is "load".
		assertEquals("load", graph.dataset.getSeries(1).getKey());
	}

	@Test
	public void observersReceiveTheEvents() {
		final List<Object> events = new ArrayList<Object>();
		TestSimulator simulator = new TestSimulator(null);
		// No observers are set yet; this event must be dropped without error, since the final list
		// holds only started and done.
		simulator.notifyObservers(new EBeforeSimStart(this));
		simulator.setObservers(Arrays.<ISimulatorObserver>asList(new ISimulatorObserver() {
			public void update(SimulatorEvent e) {
				events.add(e);
			}
		}));
		SimulatorEvent started = new EBeforeSimStart(this);
		simulator.notifyObservers(started);

		RelayAnalyzer analyzer = new RelayAnalyzer();
		analyzer.setObservers(Arrays.<IAnalyzerObserver>asList(new IAnalyzerObserver() {
			public void update(AnalyzerEvent e) {
				events.add(e);
			}
		}));
		AnalyzerEvent done = new AnalyzerEvent(analyzer);
		analyzer.notifyObservers(done);
		// One list collects from both sources, so its order shows the simulator event before the
		// analyzer event.
		assertEquals(Arrays.asList(started, done), events);
	}
}
