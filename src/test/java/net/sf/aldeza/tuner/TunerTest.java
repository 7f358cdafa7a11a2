/*
 * Exercises the tuner package against a six-dimension problem built by sixDimensions, where index
 * 5 is the Integer dimension being tuned. One test checks which optimize-dimension arrays
 * dimensionCheck accepts. Another wires the tuner to a SimpleProvider, a RelayAnalyzer and a
 * TestSimulator, then counts simulator runs across the run methods. Further tests capture printed
 * landscape and info output, and round-trip a SimpleFitnessCache through a file with and without
 * compression.
 */
package net.sf.aldeza.tuner;

import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.Callable;

import net.sf.aldeza.AldezaException;
import net.sf.aldeza.DimensionDescriptor;
import net.sf.aldeza.DimensionType;
import net.sf.aldeza.ProblemDescriptor;
import net.sf.aldeza.TestSimulator;
import net.sf.aldeza.analyzer.RelayAnalyzer;
import net.sf.aldeza.fitnessprovider.SimpleProvider;

import org.junit.Test;

public class TunerTest {

	/**
	 * Adds a sixth dimension at index 5 to the five that TestSimulator.problem(5) builds, so valid
	 * indices run from 0 to 5.
	 */
	static ProblemDescriptor sixDimensions() {
		ProblemDescriptor pd = TestSimulator.problem(5);
		pd.add(new DimensionDescriptor(5, DimensionType.Integer, 1.0, 4.0, 2.0));
		return pd;
	}

	@Test
	public void dimensionCheckRefusesWrongOptimizeDimensions() throws AldezaException {
		Landscape tuner = new Landscape();
		tuner.setProblemDescriptor(sixDimensions());
		// The three rejected arrays are: empty, seven entries for six dimensions, and index 6,
		// which is past the last index of 5.
		for (int[] wrong : new int[][] {{}, {0, 1, 2, 3, 4, 5, 0}, {6}}) {
			tuner.setOptimizeDimensions(wrong);
			try {
				tuner.dimensionCheck();
				// The failure message gives the array length, since the loop keeps no other label
				// for the case.
				fail("optimize dimensions " + wrong.length);
			} catch (AldezaException expected) {
			}
		}
		tuner.setOptimizeDimensions(new int[] {5});
		tuner.dimensionCheck();
	}

	@Test
	public void tunerEvaluatesDimension5() throws Exception {
		final TunerTestRefactoring tuner = new TunerTestRefactoring();
		tuner.setProblemDescriptor(sixDimensions());
		tuner.setOptimizeDimensions(new int[] {5});
		SimpleProvider provider = new SimpleProvider();
		RelayAnalyzer relay = new RelayAnalyzer();
		// The provider and the analyzer refer to each other through the callback and the
		// simulator, so all links are set before run.
		relay.setFitnessCallback(provider);
		TestSimulator simulator = new TestSimulator(relay);
		provider.setSimulator(simulator);
		tuner.setFitness(provider);

		tuner.run();
		assertEquals(1, simulator.runs);
		// Index 2 of the simulator's individuals is the third individual, and the test expects 3.0
		// at dimension 5.
		assertEquals(3, simulator.individuals.size());
		assertEquals(3.0, simulator.individuals.get(2).getPosition(5), 0.0);
		tuner.runOnceSynch();
		assertEquals(2.0, simulator.individuals.get(0).getPosition(5), 0.0);
		tuner.runOneDim(5);
		// simulator.runs is never reset, so each expected count adds to the one before, for
		// example 6 to 9 after runOneDimAsync.
		assertEquals(5, simulator.runs);
		tuner.runOneDimMulti(5);
		assertEquals(6, simulator.runs);
		tuner.runOneDimAsync(5);
		assertEquals(9, simulator.runs);

		String out = TestSimulator.printed(new Callable<Object>() {
			public Object call() {
				tuner.printInfo();
				return null;
			}
		});
		assertTrue(out, out.contains("Optimize: DimensionDescriptor [index=5, type=Integer, min=1.0, max=4.0"));
	}

	@Test
	public void landscapePrintsTheDimensions() throws Exception {
		final Landscape tuner = new Landscape();
		tuner.setProblemDescriptor(sixDimensions());
		tuner.setOptimizeDimensions(new int[] {0});
		String out = TestSimulator.printed(new Callable<Object>() {
			public Object call() {
				tuner.printLandscape();
				return null;
			}
		});
		// printLandscape is expected to list index 5 as well, even though only dimension 0 is
		// being optimized.
		assertTrue(out, out.contains("index=5"));
		assertTrue(out, out.contains("Dim: DimensionDescriptor [index=0, type=Double"));
	}

	@Test
	public void simpleFitnessCacheSavesAndLoads() throws Exception {
		for (boolean compression : new boolean[] {false, true}) {
			// Deleting the file first means each pass loads only what it just saved.
			new File("simple.cache").delete();
			SimpleFitnessCache saved = new SimpleFitnessCache();
			saved.setFileName("simple.cache");
			saved.setCompression(compression);
			saved.setFitness(0.01, 4.5);
			saved.saveCache();

			final SimpleFitnessCache loaded = new SimpleFitnessCache();
			loaded.setFileName("simple.cache");
			// The loader uses the same compression flag as the saver, so each mode is read back in
			// the format it was written in.
			loaded.setCompression(compression);
			loaded.loadCache();
			assertTrue(loaded.containsParam(0.01));
			assertEquals(4.5, loaded.getFitness(0.01), 0.0);
			// A parameter that was never stored gives null, not zero.
			assertNull(loaded.getFitness(0.02));
			String out = TestSimulator.printed(new Callable<Object>() {
				public Object call() {
					loaded.printCache();
					return null;
				}
			});
			assertEquals("Line #0 [0.01] = 4.5\n", out);
		}
	}
}
