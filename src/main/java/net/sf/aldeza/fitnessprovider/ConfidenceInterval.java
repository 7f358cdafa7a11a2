package net.sf.aldeza.fitnessprovider;

import java.util.Arrays;

import net.sf.aldeza.Individual;

/**
 * The return value of an estimations which returns a mean and a confidence interval.
 * For use in stochastic scenarios, where the number of samples and the width of the
 * confidence interval for the given estimation is useful to know.
 * 
 */
public class ConfidenceInterval extends IntervalEstimation {
    private static final long serialVersionUID = -5357100159562586698L;
    Double confidenceLevel;
    Double margin;
    
    /**
     * margin is the half-width, so the interval is value - margin to value + margin.
     */
    public ConfidenceInterval(Double value, int numOfSamples, Double confidenceLevel, Double margin, Individual individual) {
	super(value, numOfSamples, individual);
	this.confidenceLevel = confidenceLevel;
	this.margin = margin;
    }

    public Double getConfidenceLevel() {
        return confidenceLevel;
    }

    public Double getMargin() {
        return margin;
    }
    
    @Override
    public String toString() {
	return "ConfidenceInterval [x = " + value +
	" +/- " + margin + " (" + getMarginPercentage() + "%);" +
	" confidence = " + confidenceLevel +
	", numOfSamples = " + getNumOfSamples() +
	", " + Arrays.toString(individual.getPosition())
	+ "]";
    }

    public Double getMarginPercentage() {
	// Margin relative to the value. Example: value 50 and margin 2 give 4.0.
	return 100 * (margin / getValue());
    }

	@Override
	public Double getUpperBound() {
		// Example: value 10 and margin 1.5 give bounds 8.5 and 11.5.
		return value + margin;
	}

	@Override
	public Double getLowerBound() {
		return value - margin;
	}

	@Override
	protected Object clone() {
		// The copy shares the same individual reference. CacheProviderSync replaces it with
		// setIndividual afterwards.
		return new ConfidenceInterval(value, numOfSamples, confidenceLevel, margin, individual);
	}
}
