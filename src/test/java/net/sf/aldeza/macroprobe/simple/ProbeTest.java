/*
 * Checks the simple macro probe by capturing the console output of the MacroProbeTest program and
 * comparing its min, max and average lines, and by passing null or empty collections to
 * MacroProbe.Probe and checking each rejection message.
 */
package net.sf.aldeza.macroprobe.simple;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.Callable;

import net.sf.aldeza.TestSimulator;
import net.sf.aldeza.macroprobe.simple.types.MacroAvg;

import org.junit.Test;

public class ProbeTest {

	@Test
	public void programPrintsMinMaxAndAverageOfFieldsAndAPrivateMethod() throws Exception {
		String out = TestSimulator.printed(new Callable<Object>() {
			public Object call() throws Exception {
				MacroProbeTest.main(new String[0]);
				return null;
			}
		});
		// Each average is the midpoint of its min and max, for example (1 + 3) / 2 = 2.0, and
		// contains allows other printed text around these lines.
		assertTrue(out, out.contains("Min1: 1\nMax1: 3\nAvg1: 2.0\nMin2: 10\nMax2: 30\nAvg2: 20.0\n"
				+ "Min3: 11\nMax3: 33\nAvg3: 22.0\n"));
	}

	@Test
	public void probeRefusesNullOrEmptyCollections() throws Exception {
		Collection<MacroVar> macros = Arrays.<MacroVar>asList(new MacroAvg("number1", "avg", null));
		Collection<?> objects = Arrays.asList(new MacroProbeTest(1, 2));
		// Each call breaks one argument and keeps the other valid, so the message shows which
		// check fired.
		assertProbeFails(null, macros, "Collection of objects is null");
		assertProbeFails(Collections.emptyList(), macros, "Collection of objects is empty");
		assertProbeFails(objects, null, "Collection of macroscopic variables is null");
		assertProbeFails(objects, new ArrayList<MacroVar>(), "Collection of macroscopic variables is empty");
	}

	private void assertProbeFails(Collection<?> objects, Collection<MacroVar> macros, String message) {
		try {
			MacroProbe.Probe(objects, macros);
			// fail throws AssertionError, an Error rather than an Exception, so a probe that does
			// not throw escapes the catch below and fails the test.
			fail(message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}
}
