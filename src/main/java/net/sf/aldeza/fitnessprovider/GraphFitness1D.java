/*
 * Wraps another IFitness, passes each synchronous evaluation through to it, and plots the returned
 * estimate against the individual's coordinate at index in a Swing window holding a JFreeChart
 * line chart. Setters come first: setFitness, setIndex and setShapes, then init, which builds the
 * chart with its center, upper and lower series and shows the frame. Calling evaluate before init
 * fails because the series do not exist yet. Interval estimates add points to all three series;
 * other estimates add only to the center series. Asynchronous variants are unsupported.
 */
package net.sf.aldeza.fitnessprovider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.sf.aldeza.Individual;
import net.sf.aldeza.AldezaException;
import net.sf.aldeza.AldezaUnsupported;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Fitness wrapper that plots the fitness of every evaluated individual
 * against the value of a single dimension
 */

public class GraphFitness1D extends JFrame implements IFitness {

	private static final long serialVersionUID = 8014547468917510444L;

	/**
	 * The wrapped provider that does the actual evaluation; it must be set before any evaluate
	 * call.
	 */
	IFitness fitness;

	/**
	 * The position coordinate used as x. createChart reads it for the title, so set it before
	 * init.
	 */
	int index;

	/**
	 * Only read in createChart, so a change after init does not affect the existing chart.
	 */
	boolean shapes = false;

	long count;

	/**
	 * Center values. The upper and lower series receive interval bounds, and all three are created
	 * in createChart.
	 */
	XYSeries series;
	XYSeries upper;
	XYSeries lower = null;

	XYSeriesCollection dataset = null;

	public GraphFitness1D() {
		super();

	}

	public void init() {

		JFreeChart chart = createChart();

		ChartPanel chartPanel = new ChartPanel(chart);
		JPanel content = new JPanel(new BorderLayout());
		content.add(chartPanel);
		chartPanel.setPreferredSize(new java.awt.Dimension(500, 270));
		setContentPane(content);
		content.setVisible(true);
		// Closing the chart window exits the whole JVM.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		pack();
		setVisible(true);

	}

	/**
	 * Creates and returns a chart.
	 */
	private JFreeChart createChart() {

		dataset = new XYSeriesCollection();

		series = new XYSeries("Center value");

		dataset.addSeries(series);
		
		

		upper = new XYSeries("Upper limit");

		dataset.addSeries(upper);

		lower = new XYSeries("Lower limit");

		dataset.addSeries(lower);

		JFreeChart chart = ChartFactory.createXYLineChart(
				"Fitness for dimension: " + index, "value", "fitness", dataset,
				PlotOrientation.VERTICAL, true, true, true);

		if (shapes) {
			chart.getXYPlot().setRenderer(0, new XYLineAndShapeRenderer());
		} else {
			chart.getXYPlot().setRenderer(0, new StandardXYItemRenderer());
		}
		return chart;
	}

	@Override
	public FitnessEstimation evaluate(Individual individual)
			throws AldezaException {

		FitnessEstimation result = fitness.evaluate(individual);

		// A null estimate becomes an exception, so addPoint never has to dereference it.
		if (result == null) {
			throw new AldezaException("Fitness estimation for " + individual
					+ " is NULL!");
		}
		addPoint(individual, result);

		return result;
	}

	/**
	 * Adds the estimation to the chart, interval estimations also add
	 * their upper and lower bounds
	 * @param individual
	 * @param result
	 */
	public void addPoint(Individual individual, FitnessEstimation result) {
		// An index beyond the individual's dimensions only produces a stderr message, and the
		// evaluation result is still returned to the caller.
		if (index < individual.getProblemDescriptor().dimensionsSize()) {
			Double x = individual.getPosition()[index];
			series.add(x, result.getValue());
			if (result instanceof IntervalEstimation) {
				upper.add(x, ((IntervalEstimation) result).getUpperBound());
				lower.add(x, ((IntervalEstimation) result).getLowerBound());
			}
		} else {
			System.err
					.println("Given map of parameters does not contain dimension with index "
							+ index);
		}
	}

	@Override
	public List<FitnessEstimation> evaluate(List<Individual> individuals)
			throws AldezaException {
		// This is checked only when assertions are enabled; otherwise an empty list goes straight
		// to the wrapped provider.
		assert (individuals.size() > 0) : "List of parameters is empty!";

		List<FitnessEstimation> results = fitness.evaluate(individuals);

		if (results == null) {
			throw new AldezaException("Fitness estimations for " + individuals
					+ " are NULL!");
		}
		// Each estimate is plotted against its own individual, so the order of the returned list
		// does not matter.
		for (FitnessEstimation fe : results)
			addPoint(fe.getIndividual(), fe);

		return results;
	}

	@Override
	public void evaluate(Individual individual, FitnessAsynchCallback callback)
			throws AldezaException {
		throw new AldezaUnsupported("Unsupported feature");
	}

	@Override
	public void evaluate(List<Individual> individual,
			FitnessAsynchCallback callback) throws AldezaException {

		throw new AldezaUnsupported("Unsupported feature");
	}

	/**
	 * @return the fitness
	 */
	public IFitness getFitness() {
		return fitness;
	}

	/**
	 * @param fitness
	 *            the fitness to set
	 */
	public void setFitness(IFitness fitness) {
		this.fitness = fitness;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return the shapes
	 */
	public boolean isShapes() {
		return shapes;
	}

	/**
	 * @param shapes
	 *            the shapes to set
	 */
	public void setShapes(boolean shapes) {
		this.shapes = shapes;
	}

	
	
	
	

}
