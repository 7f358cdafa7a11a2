/*
 * Plots macro values live in a Swing window, with one line series per macro variable, keyed by
 * variable id. setMacroVariables must be called before init, because createChart builds the series
 * map and dataset from that list. Values arriving before init find no series map. Each incoming
 * value is appended to its variable's series, using its simulation time or a running count as x,
 * depending on graphType.
 */
package net.sf.aldeza.analyzer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import net.sf.aldeza.Individual;
import net.sf.aldeza.macroprobe.MacroValue;
import net.sf.aldeza.macroprobe.MacroVariable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class MacroGraph extends JFrame implements IMacroVarCallBack {

	private static final long serialVersionUID = 9016836398011128656L;

	public enum GraphType {
		X_TIME, X_COUNT;
	}

	HashMap<Integer, XYSeries> series;

	XYSeriesCollection dataset = null;

	ArrayList<MacroVariable> macroVariables;

	GraphType graphType = GraphType.X_TIME;

	/**
	 * Shared across all variables in X_COUNT mode, so x counts the values of every series
	 * together; init resets it to zero.
	 */
	long count = 0l;

	public void init() {
		JFreeChart chart = createChart();
		ChartPanel chartPanel = new ChartPanel(chart);
		JPanel content = new JPanel(new BorderLayout());
		content.add(chartPanel);
		chartPanel.setPreferredSize(new Dimension(500, 270));
		setContentPane(content);

		content.setVisible(true);
		// Closing the window ends the whole JVM.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pack();
		setVisible(true);
		count = 0l;
	}

	private JFreeChart createChart() {
		series = new HashMap<Integer, XYSeries>(macroVariables.size());
		dataset = new XYSeriesCollection();

		for (MacroVariable var : macroVariables) {
			XYSeries ser = new XYSeries(var.getName());
			series.put(var.getId(), ser);
			dataset.addSeries(ser);
		}

		// create the chart...
		JFreeChart chart = ChartFactory.createXYLineChart("Macroscopic variables", // chart title
				"time", // x axis label
				"size", // y axis label
				dataset, // data
				PlotOrientation.VERTICAL, true, // include legend
				true, // tooltips
				true // urls
				);

		chart.getXYPlot().setRenderer(0, new StandardXYItemRenderer());
		return chart;

	}

	public void putMacroInstance(MacroValue mv, Individual individual) {
		if (mv == null)
			return;
		switch (graphType) {
		case X_TIME:
			// A value whose id matches no variable given to createChart gets null from the map and
			// throws NullPointerException.
			series.get(mv.getId()).add(mv.getTime(), mv.getValue());
			break;
		case X_COUNT:
			// The pre-increment makes the first plotted point x=1.
			series.get(mv.getId()).add(++count, mv.getValue());
			break;
		default:
			break;
		}

	}

	public void putMacroInstance(List<MacroValue> mv, Individual individual) {
		for (MacroValue value : mv)
			putMacroInstance(value, individual);
	}

	public ArrayList<MacroVariable> getMacroVariables() {
		return macroVariables;
	}

	public void setMacroVariables(ArrayList<MacroVariable> macroVariables) {
		this.macroVariables = macroVariables;
	}

	public GraphType getGraphType() {
		return graphType;
	}

	public void setGraphType(GraphType graphType) {
		this.graphType = graphType;
	}

}
