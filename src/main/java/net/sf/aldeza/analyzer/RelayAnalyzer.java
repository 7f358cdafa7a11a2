/*
 * Passes each macro value straight to the fitness callback as a point estimate wrapping that
 * single value, with no batching or statistics.
 */
package net.sf.aldeza.analyzer;

import java.util.List;

import net.sf.aldeza.Individual;
import net.sf.aldeza.fitnessprovider.PointEstimationAvg;
import net.sf.aldeza.macroprobe.MacroValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelayAnalyzer extends Analyzer {

	static Logger log = LoggerFactory.getLogger(RelayAnalyzer.class);

	@Override
	public void putMacroInstance(MacroValue mv, Individual individual) {
		log.debug("Relaying macro value: " + mv);
	    fitnessCallback.setFitness( new PointEstimationAvg(mv.getValue(), 1, individual) );
	}

	@Override
	public void putMacroInstance(List<MacroValue> mvs, Individual individual) {
		log.error("Received list of macro values, relaying only the first one!");
		// Only the first value of the list is used and the rest are ignored; an empty list makes
		// next() throw NoSuchElementException.
		Double value = mvs.iterator().next().getValue();
	    fitnessCallback.setFitness( new PointEstimationAvg(value, 1, individual) );
	}

}
