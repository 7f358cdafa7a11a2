/*
 * Tests the code that reads saved caches. CacheReader is checked on how it detects key types (maps
 * by Integer index or by DimensionDescriptor) and value types (intervals or Double). The CacheRead
 * window is driven by file-selection events and by reflective calls run on the event thread. The
 * ExportGnuplot and CustomCacheFunctions tools read fixed paths under cache/. The helpers write
 * two kinds of file: a CacheProviderSync cache filled through an aggregating simulator, and a map
 * keyed by descriptors.
 */
package net.sf.aldeza.fitnessprovider.cachereader;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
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
import net.sf.aldeza.fitnessprovider.CacheProviderSync;
import net.sf.aldeza.fitnessprovider.FitnessEstimation;
import net.sf.aldeza.fitnessprovider.PointEstimationAvg;
import net.sf.aldeza.fitnessprovider.ProviderTest;
import net.sf.aldeza.fitnessprovider.SimpleProvider;

import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.Test;

public class CacheReaderTest {

	/** Saves a cache as CacheProviderSync does: positions (0.1, 0.2), (0.3, 0.2), (0.5, 0.4), intervals of two runs */
	static void saveIntervalCache(String fileName) throws AldezaException {
		// Creates parent folders for paths such as cache/test/; the absolute path gives a bare
		// file name a parent too.
		new File(fileName).getAbsoluteFile().getParentFile().mkdirs();
		// Deleting first makes the cache start empty, so it holds exactly three entries.
		new File(fileName).delete();
		SimpleProvider provider = new SimpleProvider();
		// Two runs of two replicas: (0.5, 0.4) sends 0.25 + 0.16 = 0.41 and 1.41, with mean 0.91.
		provider.setSimulator(ProviderTest.aggregated(provider, 2, 2));
		CacheProviderSync cache = new CacheProviderSync();
		cache.setFitness(provider);
		cache.setCacheFileName(fileName);
		cache.initCache();
		ProblemDescriptor pd = TestSimulator.problem(2);
		for (double[] position : new double[][] {{0.1, 0.2}, {0.3, 0.2}, {0.5, 0.4}}) {
			cache.evaluate(new Individual(pd, position));
		}
		cache.destroy();
	}

	/**
	 * Writes a descriptor-keyed cache with Double values: dimension 0 at 0.2 and 0.6, the Integer
	 * dimension 2 fixed at 3.0, and value ten times x.
	 */
	static void saveOlderCache(String fileName) throws AldezaException {
		DimensionDescriptor d0 = new DimensionDescriptor(0, DimensionType.Double, 0.0, 1.0, 0.5);
		DimensionDescriptor d2 = new DimensionDescriptor(2, DimensionType.Integer, 0.0, 9.0, 1.0);
		Map<Map<DimensionDescriptor, Double>, Double> cache = new HashMap<Map<DimensionDescriptor, Double>, Double>();
		for (double x : new double[] {0.2, 0.6}) {
			Map<DimensionDescriptor, Double> key = new HashMap<DimensionDescriptor, Double>();
			key.put(d0, x);
			key.put(d2, 3.0);
			cache.put(key, x * 10);
		}
		new CacheProviderSync().saveCache(cache, fileName);
	}

	@Test
	public void readerDetectsKeyAndValueTypesAndDimensions() throws Throwable {
		saveIntervalCache("interval.cache.zip");
		CacheReader reader = new CacheReader("interval.cache.zip");
		assertEquals(CacheReader.TypeKey.Integer, reader.getTypeKey());
		assertEquals(CacheReader.TypeValue.CI, reader.getTypeValue());
		assertEquals(3, reader.getCache().size());
		// Dimension indices found in the Integer keys.
		assertEquals(Arrays.asList(0, 1), reader.getDimIntList());

		saveOlderCache("older.cache.zip");
		reader = new CacheReader("older.cache.zip");
		assertEquals(CacheReader.TypeKey.Dimension, reader.getTypeKey());
		assertEquals(CacheReader.TypeValue.Double, reader.getTypeValue());
		// The descriptor of dimension 2 keeps its Integer type, and two dimensions are found.
		assertEquals(DimensionType.Integer, reader.getDimDescList().get(2).getType());
		assertEquals(2, reader.getDimDescList().size());
	}

	/** Calls a method of the window on the event thread, as its buttons do */
	static void call(final CacheRead window, String method, final Object... args) throws Exception {
		// Matches by name only and takes the first declared method with that name, so args must
		// fit it; setAccessible reaches private methods.
		for (final Method m : CacheRead.class.getDeclaredMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				// invokeAndWait runs on the event thread and returns only when done, so the test
				// sees the effects; failures are rethrown wrapped.
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						try {
							m.invoke(window, args);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				});
				return;
			}
		}
		// No declared method has that name.
		throw new NoSuchMethodException(method);
	}

	@Test
	public void viewerShowsSavesAndExportsACache() throws Exception {
		saveIntervalCache("cache/interval.cache.zip");
		CacheRead window = new CacheRead();
		// The constructor is expected to register the window that getInstance returns.
		assertSame(window, CacheRead.getInstance());
		// A file-selection event loads the cache into the window's fields: three entries, interval
		// values, index keys and two dimensions in the combo box.
		window.actionPerformed(new FileSelectedEvent(this, "cache/interval.cache.zip"));
		assertEquals("3", window.getConfSize().getText());
		assertEquals("CI", window.getConfValueType().getText());
		assertEquals("Integer", window.getConfKeyType().getText());
		assertEquals(2, window.getComboBox().getItemCount());

		window.getComboBox().setSelectedItem(0);
		window.getChckbxShapes().setSelected(true);
		call(window, "actionPerformed", new ActionEvent(window.getBtnShow(), 0, "Show"));
		// The chart drawn by Show is read back through the private lastChart field.
		Field last = CacheRead.class.getDeclaredField("lastChart");
		last.setAccessible(true);
		JFreeChart chart = (JFreeChart) last.get(window);
		XYSeriesCollection dataset = (XYSeriesCollection) chart.getXYPlot().getDataset();
		assertEquals(3, dataset.getSeriesCount());
		// Series 0 holds the values against dimension 0; the third point is at x 0.5.
		assertEquals(0.5, dataset.getSeries(0).getX(2).doubleValue(), 0.0);
		// replicas 0.41 and 1.41 at position (0.5, 0.4)
		assertEquals(0.91, dataset.getSeries(0).getY(2).doubleValue(), 1e-9);
		// Two samples one apart give the same margin as in the 9 and 10 case, so series 1 is the
		// upper bound.
		assertEquals(0.91 + 6.3531, dataset.getSeries(1).getY(2).doubleValue(), 1e-4);

		File svg = new File("cache/chart.svg");
		call(window, "saveDimension", svg, 0);
		assertTrue(new String(Files.readAllBytes(svg.toPath()), "UTF-8").contains("<svg"));

		File gnuplot = new File("cache/interval.dat");
		call(window, "exportGnuDataFile", gnuplot);
		List<String> lines = Files.readAllLines(gnuplot.toPath());
		// First data row: (0.1, 0.2) sends 0.05 and 1.05, with mean 0.55.
		assertEquals("# Data block grouping based on dimension 0", lines.get(3));
		assertTrue(lines.get(4), lines.get(4).startsWith("0.1 0.2  0.55 "));

		saveOlderCache("cache/older.cache.zip");
		window.actionPerformed(new FileSelectedEvent(this, "cache/older.cache.zip"));
		assertEquals("Dimension", window.getConfKeyType().getText());
		assertEquals("Double", window.getConfValueType().getText());
		call(window, "exportGnuDataFile", gnuplot);
		lines = Files.readAllLines(gnuplot.toPath());
		// The row for x 0.6 carries dimension 2's value 3.0 and the value 6.0.
		assertTrue(lines.contains("0.6 3.0  6.0"));
	}

	@Test
	public void exportGnuplotWritesTheDataFile() throws Exception {
		// ExportGnuplot reads this fixed path and writes saso-d0d1mc50-3.dat next to it.
		saveIntervalCache("cache/test/saso-d0d1mc50.cache.zip");
		ExportGnuplot.main(new String[0]);
		List<String> lines = Files.readAllLines(new File("cache/test/saso-d0d1mc50-3.dat").toPath());
		assertEquals("# Export of cache from file saso-d0d1mc50.cache.zip", lines.get(0));
		assertEquals(4, lines.size());
		// Columns are separated by tabs; (0.5, 0.4) has mean 0.91.
		assertTrue(lines.toString(), lines.toString().contains("0.5\t 0.4\t  0.91"));
	}

	@Test
	public void customCacheFunctionsPrintsDimensionsAndLooksUpKeys() throws Exception {
		Map<Map<Integer, Double>, FitnessEstimation> cache = new HashMap<Map<Integer, Double>, FitnessEstimation>();
		// Every entry holds the same estimation; only the keys over dimensions 0, 1 and 5 differ.
		Individual indv = new Individual(TestSimulator.problem(1));
		double[][] keys = {{0.1, 0.1, 1.0}, {0.1, 0.3, 1.0}, {0.2, 0.3, 2.0}};
		for (double[] position : keys) {
			Map<Integer, Double> key = new HashMap<Integer, Double>();
			key.put(0, position[0]);
			key.put(1, position[1]);
			key.put(5, position[2]);
			cache.put(key, new PointEstimationAvg(1.5, 1, indv));
		}
		new File("cache/saso").mkdirs();
		// CustomCacheFunctions reads this fixed path.
		new CacheProviderSync().saveCache(cache, "cache/saso/saso-d0d1d5mc50.cache.zip");
		String out = TestSimulator.printed(new Callable<Object>() {
			public Object call() throws Exception {
				CustomCacheFunctions.main(new String[0]);
				return null;
			}
		});
		// Dimension 5 is 1.0 in two keys and 2.0 in one.
		assertTrue(out, out.contains("Dimension 5:\nValue: 1.0; instances: 2\nValue: 2.0; instances: 1\n"));
		// (0.1, 0.2, 1.0) was never saved, so it is a miss; (0.1, 0.1, 1.0) was saved, so it is a
		// hit.
		assertTrue(out, out.contains("MISS: {0=0.1, 1=0.2, 5=1.0}"));
		assertTrue(out, out.contains("HIT!: {0=0.1, 1=0.1, 5=1.0} = PointEstimationAvg [avg. value=1.5"));
	}
}
