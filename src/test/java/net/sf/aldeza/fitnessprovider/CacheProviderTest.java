/*
 * Tests the fitness caches that sit over a SimpleProvider whose simulator relays each value
 * straight back. For CacheProviderSync it covers hits, saving to a zip file and reloading it,
 * read-only mode and nearest-key answers. For CacheProviderAsync it covers hits, misses and
 * pending requests, and it also runs the static main and customMethod tools, which work on fixed
 * file names. The TestSimulator's runs counter is how each test tells a hit from a miss.
 */
package net.sf.aldeza.fitnessprovider;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.sf.aldeza.AldezaException;
import net.sf.aldeza.DimensionDescriptor;
import net.sf.aldeza.DimensionType;
import net.sf.aldeza.Individual;
import net.sf.aldeza.ProblemDescriptor;
import net.sf.aldeza.TestSimulator;
import net.sf.aldeza.fitnessprovider.ProviderTest.Collector;
import net.sf.aldeza.macroprobe.MacroValue;

import org.junit.Test;

public class CacheProviderTest {

	ProblemDescriptor pd = TestSimulator.problem(2);

	/**
	 * Fitness 1 + 4 = 5; b below gives 9 + 0 = 9.
	 */
	Individual a = new Individual(pd, new double[] {1.0, 2.0});

	Individual b = new Individual(pd, new double[] {3.0, 0.0});

	SimpleProvider wrapped = new SimpleProvider();

	TestSimulator simulator = ProviderTest.relayed(wrapped);

	/** Opens a cache in a new file over the wrapped provider and its simulator */
	<T extends CacheProvider> T opened(T cache, String fileName) throws AldezaException {
		// Without deleting an earlier run's file, the first evaluation could be a hit.
		new File(fileName).delete();
		wrapped.setSimulator(simulator);
		// The wrapped provider and the file name are set before initCache, which the reload test
		// below relies on to read an existing file.
		cache.setFitness(wrapped);
		cache.setCacheFileName(fileName);
		cache.initCache();
		return cache;
	}

	@Test
	public void syncCacheAnswersHitsAndKeepsThemInItsFile() throws AldezaException {
		CacheProviderSync cache = opened(new CacheProviderSync(), "sync.cache.zip");
		assertEquals(5.0, cache.evaluate(a).getValue(), 0.0);
		assertEquals(5.0, cache.evaluate(a).getValue(), 0.0);
		assertEquals(1, simulator.runs);
		// One miss then one hit: ratio 1 / 2 = 0.5.
		assertEquals(0.5, cache.getHitRatio(), 0.0);

		List<FitnessEstimation> list = cache.evaluate(Arrays.asList(a, b));
		assertEquals(2, list.size());
		assertEquals(2, simulator.runs);
		// In the batch, a is already cached, so only b reaches the simulator: one more run, with
		// individuals [b].
		assertEquals(Arrays.asList(b), simulator.individuals);
		// destroy writes the file; the reloaded cache then answers b = 9 with no new run, since
		// runs stays 2.
		cache.destroy();

		CacheProviderSync reloaded = new CacheProviderSync();
		reloaded.setFitness(wrapped);
		reloaded.setCacheFileName("sync.cache.zip");
		reloaded.initCache();
		assertEquals(9.0, reloaded.evaluate(b).getValue(), 0.0);
		assertEquals(2, simulator.runs);
	}

	@Test
	public void readOnlyCacheSavesNothing() throws AldezaException {
		CacheProviderSync cache = opened(new CacheProviderSync(), "readonly.cache.zip");
		cache.setReadOnly(true);
		cache.evaluate(a);
		cache.evaluate(a);
		cache.destroy();
		// Read-only: the second evaluation of a is a miss too, so there are two runs, and destroy
		// writes no file.
		assertEquals(2, simulator.runs);
		assertFalse(new File("readonly.cache.zip").exists());
	}

	@Test
	public void nearestValueAnswersFromTheClosestKey() throws AldezaException {
		CacheProviderSync cache = opened(new CacheProviderSync(), "nearest.cache.zip");
		cache.evaluate(a);
		cache.evaluate(b);
		cache.setNearestValue(true);
		// (1.2, 1.9) differs from a by (0.2, 0.1) and from b by (1.8, 1.9), so it gets a's 5.0.
		// The batch point (2.5, 0.1) is nearest b and gets 9.0, and no new run is made.
		Individual nearA = new Individual(pd, new double[] {1.2, 1.9});
		assertEquals(5.0, cache.evaluate(nearA).getValue(), 0.0);
		FitnessEstimation nearB = cache.evaluate(Arrays.asList(new Individual(pd, new double[] {2.5, 0.1}))).get(0);
		assertEquals(9.0, nearB.getValue(), 0.0);
		assertEquals(2, simulator.runs);
	}

	@Test
	public void asyncCacheAnswersHitsAtOnceAndMissesThroughTheProvider() throws AldezaException {
		wrapped.setSimulator(simulator);
		CacheProviderAsync cache = opened(new CacheProviderAsync(), "async.cache.zip");

		Collector first = new Collector(1);
		cache.evaluate(a, first);
		// The value is read at once, without the latch, so delivery is expected within the
		// evaluate call.
		assertEquals(5.0, first.valueOf(a), 0.0);
		Collector second = new Collector(2);
		cache.evaluate(Arrays.asList(a, b), second);
		assertEquals(5.0, second.valueOf(a), 0.0);
		assertEquals(9.0, second.valueOf(b), 0.0);
		assertEquals(2, simulator.runs);
		assertEquals(Arrays.asList(b), simulator.individuals);
		// The file is expected to exist without a destroy call.
		assertTrue(new File("async.cache.zip").exists());
	}

	@Test
	public void asyncCacheKeepsTheCallbacksOfPendingRequests() throws Exception {
		final CacheProviderAsync cache = opened(new CacheProviderAsync(), "pending.cache.zip");
		// Two runs of two replicas: a receives 5 and 6, and its interval 5.5 is cached.
		TestSimulator twoRuns = ProviderTest.aggregated(wrapped, 2, 2);
		wrapped.setSimulator(twoRuns);
		cache.evaluate(a, new Collector(1));
		// With one replica, b's run sends only 9, one value short, so its request stays pending.
		twoRuns.replicas = 1;
		final Collector pending = new Collector(1);
		// a request made while a result is being delivered waits for that delivery
		assertTrue(TestSimulator.waitsFor(cache, new Runnable() {
			public void run() {
				try {
					cache.evaluate(b, pending);
				} catch (AldezaException e) {
					throw new RuntimeException(e);
				}
			}
		}));
		// a batch of hits only, while b waits for its second run
		Collector hits = new Collector(1);
		// a is a hit, answered 5.5 at once even while b is pending.
		cache.evaluate(Arrays.asList(a), hits);
		assertEquals(5.5, hits.valueOf(a), 0.0);
		// Feeding 10.0 for b completes its two samples: (9 + 10) / 2 = 9.5 reaches the callback
		// kept from the earlier request.
		twoRuns.analyzer.putMacroInstance(new MacroValue(0, 1, 10.0), b);
		assertEquals(9.5, pending.valueOf(b), 0.0);
	}

	@Test
	public void mainPrintsTheCacheSortedByDimension0() throws Exception {
		final CacheProviderSync cache = new CacheProviderSync();
		// main is expected to read this fixed file name and print "x; value" lines sorted by
		// dimension 0, although the keys were put in as 0.3, 0.1, 0.2.
		Map<Map<Integer, Double>, Double> c50 = new HashMap<Map<Integer, Double>, Double>();
		for (double x : new double[] {0.3, 0.1, 0.2}) {
			c50.put(new CacheKey(new double[] {x}), x * 10);
		}
		cache.saveCache(c50, "sodac-d0mc50.cache.zip");
		String out = TestSimulator.printed(new Callable<Object>() {
			public Object call() {
				CacheProviderSync.main();
				return null;
			}
		});
		assertTrue(out, out.contains("0.1; 1.0\n0.2; 2.0\n0.3; 3.0\n"));
	}

	@Test
	public void customMethodMergesTheRunsWeightedByTheirCounts() throws AldezaException {
		CacheProviderSync cache = new CacheProviderSync();
		DimensionDescriptor d0 = new DimensionDescriptor(0, DimensionType.Double, 0.0, 1.0, 0.5);
		Map<Map<DimensionDescriptor, Double>, Double> c10 = new HashMap<Map<DimensionDescriptor, Double>, Double>();
		Map<Map<DimensionDescriptor, Double>, Double> c40 = new HashMap<Map<DimensionDescriptor, Double>, Double>();
		Map<DimensionDescriptor, Double> key = new HashMap<DimensionDescriptor, Double>();
		key.put(d0, 0.4);
		c10.put(key, 1.0);
		c40.put(key, 2.0);
		cache.saveCache(c10, "sodac-d0mc10.cache.zip");
		cache.saveCache(c40, "sodac-d0mc40.cache.zip");
		// Weighted merge of the two files: (10 * 1.0 + 40 * 2.0) / 50 = 1.8. The input keys are
		// descriptors; the merged keys are dimension indices.
		cache.customMethod();

		Map<Map<Integer, Double>, Double> merged = cache.loadCache("sodac-d0mc50.merged.cache.zip");
		assertEquals(1.8, merged.get(new CacheKey(new double[] {0.4})), 1e-12);
	}
}
