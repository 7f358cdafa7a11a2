/*
 * Swing window that loads a fitness cache file through CacheReader, shows the cache's size and key
 * and value types, and plots fitness against one chosen key dimension with JFreeChart. A
 * FileSelectedEvent passed to actionPerformed loads the file and refills the dimension combo box;
 * the Show, Save Image and Export GNUplot buttons then read the shared cache, cReader and fileName
 * fields. Show opens the chart in a ChartFrame, Save Image renders it to SVG through Batik, and
 * Export writes a gnuplot data file. The buttons act only when the combo box has items, and the
 * box is only filled by a successful load.
 */
package net.sf.aldeza.fitnessprovider.cachereader;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.sf.aldeza.fitnessprovider.ConfidenceInterval;
import net.sf.aldeza.tuner.Util;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * The constructor stores each new window in the static instance, so getInstance returns the most
 * recently built window, or null before any exists.
 */
public class CacheRead implements ActionListener {

	private static CacheRead instance = null;
	private JFrame frame;
	private LoadConfigFilePanel loadConfigFilePanel;
	JPanel contentPane;
	private JPanel infoPanel;
	private JLabel lblSize;
	private JLabel lblValueType;
	private JLabel confSize;
	private JLabel confValueType;
	private JLabel lblKeyType;
	private JLabel confKeyType;
	private JPanel dimensionPanel;
	private JComboBox comboBox;
	private JButton btnShow;
	private JFileChooser saveFile;
	private JFileChooser gnuPlotFile;
	private String fileName;
	/**
	 * Reset and recomputed by every generateChart call to set the chart's vertical range.
	 */
	private double minY;
	private double maxY;


	/**
	 * Each key is a map holding one value per dimension, and each value is a ConfidenceInterval or
	 * a Double depending on cReader's value type; null until a file loads.
	 */
	Map<Map<?, ?>, ?> cache = null;
	CacheReader cReader;
	private JCheckBox chckbxShapes;
	private JButton btnSaveImage;
	private JCheckBox chckbxTitle;
	private JButton btnExportGnuplot;
	private JFreeChart lastChart;

	public static CacheRead getInstance() {
		return CacheRead.instance;
	}

	/**
	 * Launch the application.
	 */
	public static void main(final String[] args) {
		// The window is built on the Swing event dispatch thread, and any construction failure is
		// only printed.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					CacheRead window = new CacheRead();
					window.frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public CacheRead() {
		CacheRead.instance = this;
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.out.println("Unable to load Windows look and feel");
		}

		frame = new JFrame();
		frame.setBounds(100, 100, 450, 300);
		// Closing this window ends the whole JVM, including any open chart frames.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(
				new BoxLayout(frame.getContentPane(), BoxLayout.LINE_AXIS));

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		loadConfigFilePanel = new LoadConfigFilePanel();
		contentPane.add(loadConfigFilePanel);
		frame.setContentPane(contentPane);

		infoPanel = new JPanel();
		infoPanel.setBorder(new TitledBorder(null, "Cache Content Info",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPane.add(infoPanel);
		// Three columns hold right-aligned labels, a gap and values, and each row is followed by a
		// line gap; the "col, row" strings count from 1, so labels sit in column 1 and values in
		// column 3 on rows 1, 3 and 5.
		infoPanel.setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("right:default"),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC, }, new RowSpec[] {
				FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, }));

		lblSize = new JLabel("Size:");
		infoPanel.add(lblSize, "1, 1");

		confSize = new JLabel("");
		infoPanel.add(confSize, "3, 1");

		lblValueType = new JLabel("Value type:");
		infoPanel.add(lblValueType, "1, 3");

		confValueType = new JLabel("");
		infoPanel.add(confValueType, "3, 3");

		lblKeyType = new JLabel("Key type:");
		infoPanel.add(lblKeyType, "1, 5");

		confKeyType = new JLabel("");
		infoPanel.add(confKeyType, "3, 5");

		dimensionPanel = new JPanel();
		dimensionPanel.setBorder(new TitledBorder(null,
				"Select dimension", TitledBorder.LEADING, TitledBorder.TOP,
				null, null));
		contentPane.add(dimensionPanel);
		// Odd columns hold components and even columns are gaps: row 1 holds the combo box,
		// Shapes, Show and Save Image, and row 3 holds Title and Export GNUplot.
		dimensionPanel.setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("left:50dlu"),
				ColumnSpec.decode("5dlu"),
				FormFactory.DEFAULT_COLSPEC,
				ColumnSpec.decode("5dlu"),
				ColumnSpec.decode("45dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC, }, new RowSpec[] {
				FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, }));

		comboBox = new JComboBox();
		dimensionPanel.add(comboBox, "1, 1, fill, default");

		btnShow = new JButton("Show");
		// All three buttons share this object as their listener, and actionPerformed tells them
		// apart by event source.
		btnShow.addActionListener(this);

		chckbxShapes = new JCheckBox("Shapes");
		dimensionPanel.add(chckbxShapes, "3, 1");
		dimensionPanel.add(btnShow, "5, 1");

		btnSaveImage = new JButton("Save Image");
		btnSaveImage.addActionListener(this);
		dimensionPanel.add(btnSaveImage, "7, 1");

		chckbxTitle = new JCheckBox("Title");
		// Checked by default; generateChart blanks the chart title when it is unchecked.
		chckbxTitle.setSelected(true);
		dimensionPanel.add(chckbxTitle, "3, 3");

		btnExportGnuplot = new JButton("Export GNUplot");
		dimensionPanel.add(btnExportGnuplot, "7, 3");
		btnExportGnuplot.addActionListener(this);

		// Both choosers start in ./cache relative to the working directory, and each instance
		// keeps its own current directory between dialogs.
		saveFile = new JFileChooser(new File("./cache/"));
		gnuPlotFile = new JFileChooser(new File("./cache/"));
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		// A file selection arrives as a FileSelectedEvent and is checked first; every other event
		// is treated as a button click.
		if (event instanceof FileSelectedEvent) {
			FileSelectedEvent fse = (FileSelectedEvent) event;
			fileName = fse.getFileName();
			try {
				// If the reader throws anything, the dialog shows the exception message as its
				// title and the method returns, so the previously loaded cache and reader stay in
				// place.
				cReader = new CacheReader(fileName);
			} catch (Throwable e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(frame,
						"Error while loading the cache.", e.getMessage(),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			cache = cReader.getCache();

			// Update confKeyType, confValueType and confSize
			this.getConfKeyType().setText(cReader.getTypeKey().name());
			this.getConfValueType().setText(cReader.getTypeValue().name());
			this.getConfSize().setText(cache.size() + "");

			// For Dimension keys the ids come from the description map's keys; for Integer keys,
			// copying the list into a HashSet drops duplicate ids. Any other key type leaves the
			// box empty, which disables all three buttons. Set iteration order is not sorted, so
			// the ids may appear in any order.
			this.getComboBox().removeAllItems();
			Set<Integer> intList = new HashSet<Integer>();
			switch (cReader.getTypeKey()) {
				case Dimension :
					intList = cReader.getDimDescList().keySet();
					break;
				case Integer :
					intList = new HashSet<Integer>(cReader.getDimIntList());
					break;
			}
			for (Integer id : intList) {
				this.getComboBox().addItem(id);
			}
		} else {
			if (event.getSource() == btnShow) {
				if (getComboBox().getItemCount() > 0) {
					showDimension((Integer) getComboBox().getSelectedItem());
				}
			} else if (event.getSource() == btnSaveImage) {
				// A null parent centres the save dialog on the screen rather than on the window.
				int returnVal = saveFile.showSaveDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					if (getComboBox().getItemCount() > 0) {
						this.saveDimension(saveFile.getSelectedFile(),
								(Integer) getComboBox().getSelectedItem());
					}
				}
			} else if (event.getSource() == btnExportGnuplot) {
				int returnVal = gnuPlotFile.showSaveDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION && getComboBox().getItemCount() > 0) {
					try {
						exportGnuDataFile(gnuPlotFile.getSelectedFile());
					} catch (IOException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(frame,
								"Error while exporting the cache.", e.getMessage(),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
	}

	private void exportGnuDataFile(final File file) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(file.getAbsolutePath()));
		bw.write("# Export of cache from file " + this.fileName);
		bw.newLine();
		// The dimension count is taken from the first key alone; on an empty cache next() throws
		// NoSuchElementException, which is not an IOException and so is not caught by the caller.
		int dims = cache.keySet().iterator().next().size();
		int dataBlockDimension = -1;
		SortedSet<Double> categories = null;
		// actionPerformed calls this only when the box is non-empty, so the selected id is
		// normally used and the ungrouped branch runs only when nothing is selected.
		if (getComboBox().getItemCount() > 0) {
			dataBlockDimension = (Integer) getComboBox().getSelectedItem();
		}
		// Each data row lists the key's value in every combo dimension, in combo order, then the
		// fitness columns; for example, values 2.0 and 5.0 with interval 0.7, 0.8, 0.6 give "2.0
		// 5.0  0.7 0.8 0.6". Value types other than CI and Double get only the first header line.
		switch (cReader.getTypeValue()) {
			case CI :
				bw.write("# Fitness estimation is as confidence interval");
				bw.newLine();
				bw.write("# Key has " + dims + " dimensions");
				bw.newLine();

				if (dataBlockDimension > -1) {
					bw.write("# Data block grouping based on dimension " + dataBlockDimension);
					bw.newLine();
					categories = getListCategories(dataBlockDimension);
					System.out
							.println("Categories for dimension " + dataBlockDimension + 
									": " + categories);
					writeCategory(bw, categories, dataBlockDimension);
				} else {
					bw.write("# No data block grouping");
					bw.newLine();
					for (Map key : cache.keySet()) {
						for (int i = 0; i < comboBox.getItemCount(); i++) {
							int dim = (Integer) comboBox.getItemAt(i);
							bw.write(loadX(key, dim).toString() + " ");
						}
						bw.write(" ");
						ConfidenceInterval result = (ConfidenceInterval) cache.get(key);
						bw.write(result.getValue() + " " + result.getUpperBound() + " "
								+ result.getLowerBound());
						bw.newLine();
					}
				}
				break;
			// Double values are never grouped into blocks, whatever dimension is selected.
			case Double :
				bw.write("# Fitness estimation is as double value");
				bw.newLine();
				bw.write("# Key has " + dims + " dimensions");
				bw.newLine();
				for (Map key : cache.keySet()) {
					for (int i = 0; i < comboBox.getItemCount(); i++) {
						int dim = (Integer) comboBox.getItemAt(i);
						bw.write(loadX(key, dim).toString() + " ");
					}
					bw.write(" ");
					Double result = (Double) cache.get(key);
					bw.write(result.toString());
					bw.newLine();
				}
				break;
		}
		bw.flush();
		bw.close();
	}

	/**
	 * Collects the distinct values of one dimension over all keys; the TreeSet sorts them
	 * ascending.
	 */
	private SortedSet<Double> getListCategories(final int dataBlockDimensionIdx) {
		SortedSet<Double> categories = new TreeSet<Double>();
		for (Map key : cache.keySet()) {
			categories.add(loadX(key, dataBlockDimensionIdx));
		}
		return categories;
	}

	/**
	 * Writes one gnuplot data block per category, ascending, followed by two blank lines, which
	 * gnuplot reads as a separator between indexed data sets. Each category rescans the whole
	 * cache, so the cost is categories times cache size. Categories come from the same loadX
	 * results, so every key matches exactly one category under Double.equals.
	 */
	private void writeCategory(final BufferedWriter bw, final SortedSet<Double> categories,
			final int categoryIndex) throws IOException {
		for (Double cat : categories) {
			for (Map key : cache.keySet()) {
				if (!cat.equals(loadX(key, categoryIndex))) {
					continue;
				}
				for (int i = 0; i < comboBox.getItemCount(); i++) {
					int dim = (Integer) comboBox.getItemAt(i);
					bw.write(loadX(key, dim).toString() + " ");
				}
				bw.write(" ");
				ConfidenceInterval result = (ConfidenceInterval) cache.get(key);
				bw.write(result.getValue() + " " + result.getUpperBound() + " "
						+ result.getLowerBound());
				bw.newLine();
			}
			bw.newLine();
			bw.newLine();
		}
	}

	/**
	 * Builds the same chart as Show, renders it into a Batik SVG generator, and streams the result
	 * to the file as UTF-8 with CSS styling; a null chart means an unsupported value type, and
	 * nothing is written.
	 */
	private void saveDimension(final File file, final int dimension) {
		JFreeChart chart = generateChart(dimension);
		if (chart == null) {
			return;
		}
		try {
			// Get a DOMImplementation.
			DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();

			// Create an instance of org.w3c.dom.Document.
			Document document = domImpl.createDocument(null, "svg", null);

			// Create an instance of the SVG Generator.
			SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

			// Render the chart into the SVG Graphics2D implementation.
			Rectangle bounds = new Rectangle(450, 250);
			// The SVG is always drawn at a fixed 450 by 250, independent of any on-screen chart
			// size.
			chart.draw(svgGenerator, bounds);

			// Stream out SVG to the selected file using UTF-8 encoding.
			OutputStream outputStream =
					new FileOutputStream(file.getAbsolutePath());
			Writer out = new OutputStreamWriter(outputStream, "UTF-8");
			svgGenerator.stream(out, true /* use css */);

			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame,
					"Error while saving the image.", e.getMessage(),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Each click opens a new ChartFrame, titled with the file's name without its directory.
	 */
	private void showDimension(final int dimension) {
		JFreeChart chart = generateChart(dimension);
		if (chart == null) {
			return;
		}

		File f = new File(fileName);
		ChartFrame chartFrame =
				new ChartFrame("Cache content for file: " + f.getName(), chart);
		chartFrame.pack();
		chartFrame.setVisible(true);
	}

	/**
	 * Adds one point per cache entry, with x taken from the key's value on the chosen dimension.
	 * CI values give centre, upper and lower series, Double values give a single series, and other
	 * value types return null. The points also update minY and maxY, which set the vertical axis
	 * range.
	 */
	private JFreeChart generateChart(final int dimension) {
		XYSeries series = null, upper, lower;

		XYSeriesCollection dataset = new XYSeriesCollection();
		// Starting from the extremes lets the first value replace both. With an empty cache they
		// stay put, lowerY becomes larger than upperY, and the axis keeps its auto range.
		minY = Double.MAX_VALUE;
		maxY = -Double.MAX_VALUE;
		Double x;
		switch (cReader.getTypeValue()) {
			case CI :
				series = new XYSeries("Center value");
				dataset.addSeries(series);
				upper = new XYSeries("Upper bound");
				dataset.addSeries(upper);
				lower = new XYSeries("Lower bound");
				dataset.addSeries(lower);
				for (Map key : cache.keySet()) {
					x = loadX(key, dimension);
					ConfidenceInterval result = (ConfidenceInterval) cache.get(key);
					// For intervals the range follows the lower and upper bounds, so the whole
					// band stays visible.
					if (minY > result.getLowerBound()) {
						minY = result.getLowerBound();
					}
					if (maxY < result.getUpperBound()) {
						maxY = result.getUpperBound();
					}
					// XYSeries built from a name alone sorts by x and allows duplicate x values,
					// so keys that share a value on this dimension give several points at that x.
					series.add(x, result.getValue());
					upper.add(x, result.getUpperBound());
					lower.add(x, result.getLowerBound());
				}
				break;
			case Double :
				series = new XYSeries("Average value");
				dataset.addSeries(series);
				for (Map key : cache.keySet()) {
					x = loadX(key, dimension);
					Double result = (Double) cache.get(key);
					if (minY > result) {
						minY = result;
					}
					if (maxY < result) {
						maxY = result;
					}
					series.add(x, result);
				}
				break;
			default :
				return null;
		}
		JFreeChart chart =
				ChartFactory.createXYLineChart(
						"Fitness for dimension: " + dimension,
						"Parameter value", "Fitness estimation", dataset,
						PlotOrientation.VERTICAL, true, true, true);
		// Renderer 0 draws the first dataset; XYLineAndShapeRenderer adds point markers to the
		// lines, while StandardXYItemRenderer draws lines only.
		if (getChckbxShapes().isSelected()) {
			chart.getXYPlot().setRenderer(0,
					new XYLineAndShapeRenderer());
		} else {
			chart.getXYPlot().setRenderer(0, new StandardXYItemRenderer());
		}
		if (!chckbxTitle.isSelected()) {
			chart.setTitle("");
		}
		// change the background color
		chart.setBackgroundPaint(Color.WHITE);
		// change any of the plots in a chart
		XYPlot plot = chart.getXYPlot();
		plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinesVisible(true);
		plot.setDomainGridlinePaint(Color.BLACK);
		plot.getDomainAxis().setAutoRange(true);

		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.BLACK);
		// one percent of room on each side, whatever the sign; all zeros keep the auto range
		double lowerY = minY - 0.01 * Math.abs(minY), upperY = maxY + 0.01 * Math.abs(maxY);
		// For example, minY 0.2 and maxY 0.9 give a range from 0.198 to 0.909, and minY -2 gives a
		// lower edge of -2.02, so the margin always widens the range.
		if (lowerY < upperY) {
			plot.getRangeAxis().setRange(lowerY, upperY);
		}
		
		lastChart = chart;
		return chart;
	}

	/**
	 * Reads the key's value for one dimension with the Util helper that matches the key type; any
	 * other key type yields null.
	 */
	private Double loadX(final Map key, final int dimension) {
		Double x;
		switch (cReader.getTypeKey()) {
			case Dimension :
				x = Util.getDimensionValue(key, dimension);
				break;
			case Integer :
				x = Util.getDimensionValueInt(key, dimension);
				break;
			default :
				return null;
		}
		return x;
	}

	/**
	 * These accessors give actionPerformed and generateChart the widgets built in initialize.
	 */
	protected JLabel getConfSize() {
		return confSize;
	}

	protected JLabel getConfValueType() {
		return confValueType;
	}

	protected JLabel getConfKeyType() {
		return confKeyType;
	}

	protected JComboBox getComboBox() {
		return comboBox;
	}

	protected JButton getBtnShow() {
		return btnShow;
	}

	protected JCheckBox getChckbxShapes() {
		return chckbxShapes;
	}
	/**
	 * Action carrying only a name and a short description; its actionPerformed does nothing.
	 */
	private class SwingAction extends AbstractAction {
		public SwingAction() {
			putValue(NAME, "SwingAction");
			putValue(SHORT_DESCRIPTION, "Some short description");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
		}
	}

}
