/*
 * Checks how an Individual takes its position from a ProblemDescriptor and how equality works,
 * then checks lookup by dimension index. The lookups run over maps keyed by DimensionDescriptor or
 * by Integer, and over the deprecated Parameter.getValue.
 */
package net.sf.aldeza;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.sf.aldeza.tuner.Util;

import org.junit.Test;

public class ProblemTest {

	@Test
	public void individualStartsAtDefaultsAndComparesByProblemAndPosition() {
		ProblemDescriptor pd = TestSimulator.problem(2);
		Individual indv = new Individual(pd);
		// problem(2) builds two Double dimensions in [0, 1] with default 0.5, so a new individual
		// is expected at (0.5, 0.5).
		assertArrayEquals(new double[] {0.5, 0.5}, indv.getPosition(), 0.0);

		Map<Integer, Double> selected = new HashMap<Integer, Double>();
		selected.put(1, 0.75);
		// Only index 1 is in the map, so the expected position is (0.5, 0.75) and dimension 0
		// keeps its default.
		indv.setPosition(selected);
		// A separately built descriptor with the same dimensions is expected to compare equal, so
		// equality must go by the descriptor's contents, not its identity.
		Individual same = new Individual(TestSimulator.problem(2), new double[] {0.5, 0.75});
		assertEquals(same, indv);
		assertEquals(same.hashCode(), indv.hashCode());
		assertNotEquals(new Individual(pd), indv);

		ProblemDescriptor other = TestSimulator.problem(2);
		// Dimension 1 keeps its bounds and default but becomes Integer, which is enough to make
		// the individuals unequal at the same position.
		other.setDescriptor(1, new DimensionDescriptor(1, DimensionType.Integer, 0.0, 1.0, 0.5));
		assertNotEquals(new Individual(other, new double[] {0.5, 0.75}), indv);
	}

	@Test
	@SuppressWarnings("deprecation")
	public void lookupsByDimensionIndex() {
		DimensionDescriptor d0 = new DimensionDescriptor(0, DimensionType.Double, 0.0, 1.0, 0.5);
		DimensionDescriptor d3 = new DimensionDescriptor(3, DimensionType.Integer, 0.0, 9.0, 1.0);
		Map<DimensionDescriptor, Double> byDescriptor = new HashMap<DimensionDescriptor, Double>();
		byDescriptor.put(d0, 0.1);
		byDescriptor.put(d3, 4.0);
		// The map is keyed by descriptors but looked up by their index: 3 finds d3's value, and
		// the absent index 2 gives null.
		assertEquals(4.0, Util.getDimensionValue(byDescriptor, 3), 0.0);
		assertNull(Util.getDimensionValue(byDescriptor, 2));
		assertTrue(Util.hasDimension(byDescriptor, 0));
		assertFalse(Util.hasDimension(byDescriptor, 1));

		Map<Integer, Double> byIndex = new HashMap<Integer, Double>();
		byIndex.put(0, 0.1);
		byIndex.put(3, 4.0);
		assertEquals(0.1, Util.getDimensionValueInt(byIndex, 0), 0.0);
		assertNull(Util.getDimensionValueInt(byIndex, 2));

		assertEquals(4.0, Parameter.getValue(Arrays.asList(new Parameter(d0, 0.1), new Parameter(d3, 4.0)), 3), 0.0);
		// Unlike the Util lookups, Parameter.getValue answers NaN rather than null for an absent
		// index.
		assertTrue(Parameter.getValue(Arrays.asList(new Parameter(d0, 0.1)), 3).isNaN());
	}
}
