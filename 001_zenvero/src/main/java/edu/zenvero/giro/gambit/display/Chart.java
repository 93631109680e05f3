/*
 * Turns one station's curves, sampled at given times, into a JCCKit chart over universal time in
 * minutes, then saves it as a JPG and can also show it in a window. The constructor converts the
 * times to minutes, and setup fits every curve to that length, checks the lengths, builds a sorted
 * index, lays out hourly tics and fills the JCCKit properties once. plot then calls composeGraph,
 * which builds the data curves plus sunset and sunrise marks, a time-of-validity line and a zero
 * line. It adds them in the same order that createProperties lists their styles, so both loops
 * must change together.
 */
package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.lgdc.geospace.GroundSolar;
import edu.zenvero.lgdc.time.TimeScale;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

import jcckit.Graphics2DPlotCanvas;
import jcckit.data.DataCurve;
import jcckit.data.DataPlot;
import jcckit.data.DataPoint;
import jcckit.util.ConfigParameters;
import jcckit.util.PropertiesBasedConfigData;

/**
 * This class creates a form for plotting one station's data curves against
 * universal time. The plot is written to an image file and can also be shown
 * in a standalone window.
 * 
 */
public class Chart extends JPanel {

	/**
	 * Extremum identifier offset (minimum)
	 */
	public static final int MIN = 0;
	/**
	 * Extremum identifier offset (maximum)
	 */
	public static final int MAX = 1;
	public static final int DRAW_STYLE_BAR = 0;
	public static final int DRAW_STYLE_LINE = 1;
	public static final int DRAW_STYLE_DOTS = 2;
	public static final int STATION_AXIS_START = -1;
	public static final int LINE_STYLE_BOLD = 0;
	public static final int LINE_STYLE_THIN = 1;
	public static final int LINE_STYLE_FAINT = 2;
	/**
	 * Start value for the previous length in checkDataSetLengths, so the first curve is never
	 * compared with anything.
	 */
	public static final int NOT_EVEN_DATA_SET = -1;
	public static final int EMPTY_DATA_SET = -2;
	public static final Color DEFAULT_BACKGROUND_COLOR = Color.white;
	public static final Color DEFAULT_FOREGROUND_COLOR = Color.black;
	public static final Color POSITIVE_BAR_COLOR = Color.green;
	public static final Color NEGATIVE_BAR_COLOR = Color.red;
	/**
	 * Pixel size of both the saved JPG and the standalone window.
	 */
	public static final int DEFAULT_IMAGE_WIDTH = 840;
	public static final int DEFAULT_IMAGE_HEIGHT = 400;
	/**
	 * Same limit of 24 that calculateTics uses when it widens the hour step between tics.
	 */
	public static final int MAX_NUM_XTICS = 24;
	public static final int SUN_MARK_DIAMETER = 11;
	/**
	 * If set by the constructor this value can raise the maximum calculated
	 * by getMinmax()
	 */
	private Double userMax;
	/**
	 * X values in minutes in the caller's order, which need not be sorted; order gives the sorted
	 * walk through them.
	 */
	private double[] xData;
	private String dataAxisName;
	private TimeScale plotTime;
	private ChartCurves plotData;
	private StationLocation location;

	/**
	 * true if the x axis being plotted is in Universal Time.
	 */
	private boolean isTimeAxis = false;
	/**
	 * First and last tic times in minutes, indexed by MIN and MAX.
	 */
	private double[] minmaxTic = new double[2];
	/**
	 * Maps each tic minute to its hour-of-day label; the TreeMap keeps keys ascending for the tic
	 * label map string.
	 */
	private TreeMap<Long, String> ticLabels = new TreeMap<Long, String>();
	/**
	 * order[k] is the index in xData of the k-th smallest x value.
	 */
	private int[] order;
	private int numXTics;
	private Core core;
	private CharChoice cc;
	/**
	 * JCCKit configuration, filled once by setup and read by every composeGraph call.
	 */
	private Properties props = new Properties();

	/**
	 * This Constructor is used when the x-Axis is in time
	 */
	public Chart(Core core, CharChoice cc, ChartCurves plotData, TimeScale[] times, TimeScale plotToTime,
			StationLocation location, Double max, String dataAxisName) {
		// core and cc are used only at the end of plot, to fetch climate and weather values for
		// the data log.
		this.core = core;
		this.cc = cc;
		// A local array that shadows the field; setup stores it into the field.
		double[] xData = new double[times.length];

		for (int i = 0; i < times.length; i++) {
			xData[i] = times[i].getTimeInMinutes();
		}
		isTimeAxis = true;

		setup(plotData, xData, plotToTime, location, max, dataAxisName);
	}

	/**
	 * Must run before any drawing: it replaces the curve arrays inside the caller's ChartCurves,
	 * then sets every field that calculateTics, getMinmax and createProperties read.
	 */
	private void setup(ChartCurves plotData, double[] xData, TimeScale plotToTime, StationLocation location, Double max,
			String dataAxisName) {

		// the site buffers run past the time of validity (forecast); the curves are shown over the time axis
		for (Map.Entry<ChartCurves.Attributes, double[]> curve : plotData.curves.entrySet())
			curve.setValue(Arrays.copyOf(curve.getValue(), xData.length));
		// After the resizing above, the check can still fail on a null time array, on an empty
		// curve map or on fewer than two points.
		if (!checkDataSetLengths(plotData, xData)) {
			throw new RuntimeException("Check data[] in ONE_STATION_MULTICURVE_REPORT constructor");
		}

		// With xData {30, 10, 20}, the sorted copy is {10, 20, 30}, which gives order = {1, 2, 0};
		// this relies on the x values being distinct.
		order = new int[xData.length];
		double[] temp = Arrays.copyOf(xData, xData.length);
		Arrays.sort(temp);

		for (int i = 0; i < xData.length; i++) {
			order[Arrays.binarySearch(temp, xData[i])] = i;
		}

		this.plotData = plotData;
		this.xData = xData;
		this.plotTime = plotToTime;
		this.location = location;
		this.userMax = max;
		this.dataAxisName = dataAxisName;
		// Tics must exist before createProperties, which writes minmaxTic, numXTics and ticLabels
		// into the properties.
		calculateTics();
		createProperties(this.dataAxisName, MinMaxForDisplay.getMinMax(xData, null), getMinmax(), true);
	}

	public double[] getXData() {
		return xData;
	}

	/**
	 * Fills minmaxTic, numXTics and ticLabels from the span of the x data, using whole-hour steps.
	 */
	private void calculateTics() {
		double[] minmaxX = MinMaxForDisplay.getMinMax(xData, null);
		// for hour numbers
		TimeScale left = new TimeScale(minmaxX[MIN]);
		left = left.endOfHour(); // pad one tic before
		left.addMillis(1); // for negative round off issues
		TimeScale right = new TimeScale(minmaxX[MAX]);
		right = right.startOfHour(); // pad one tic after
		minmaxTic[MIN] = left.getTimeInMinutes();
		minmaxTic[MAX] = right.getTimeInMinutes();

		int hourStep = 1;
		// One tic per hour over the span; when that exceeds 24, the step grows. For a 47-hour span
		// there are 48 tics, so hourStep = 2 and numXTics = (int) 23.5 + 1 = 24.
		numXTics = (int) ((minmaxTic[MAX] - minmaxTic[MIN]) / (hourStep * 60)) + 1;
		if (numXTics > 24) {
			hourStep = (int) Math.ceil(numXTics * 1.0 / 24.0);
			numXTics = (int) ((minmaxTic[MAX] - minmaxTic[MIN]) / (hourStep * 60)) + 1;
		}

		// Pulls the last tic back onto the step grid after truncation: in the 47-hour example it
		// lands 2760 minutes after the first tic, not 2820.
		minmaxTic[MAX] = new TimeScale(minmaxTic[MIN] + (numXTics - 1) * hourStep * 60).getTimeInMinutes();

		for (int i = 0; i < numXTics; i++) {
			TimeScale tic = new TimeScale(minmaxTic[MIN] + i * hourStep * 60);
			// The key is the tic time in whole minutes and the label is only the hour of day, so
			// tics on different days can share a label.
			ticLabels.put((long) tic.getTimeInMinutes(), "" + tic.get(Calendar.HOUR_OF_DAY));
		}
	}

	/**
	 * Returns true only if every curve has the same length, that length equals xData.length, and
	 * there are at least two points. When there are no curves, previousLength stays -1 and the
	 * length comparison fails. Errors are printed, and setup turns false into an exception.
	 */
	private boolean checkDataSetLengths(ChartCurves data, double[] xData) {

		String methodName = "checkDataSet(double[][] dataSet)";

		if (data == null) {
			System.out.println("No data set (is null). In " + methodName);
			return false;
		}
		if (xData == null) {
			System.out.println("No times. In " + methodName);
			return false;
		}

		int previousLength = -1;

		for (double[] values : data.curves.values()) {
			int length = values.length;

			if (previousLength != NOT_EVEN_DATA_SET && length != previousLength) {
				System.out.println("Error: not all data set have same length. In " + methodName);
				return false;
			}
			previousLength = length;
		}

		if (xData.length != previousLength) {
			System.out.println("Error: The lengths of times[] and data[] are different. In " + methodName);
			return false;
		}

		if (xData.length < 2) {
			System.out.println("Error: Must be at least two data points. In " + methodName);
			return false;
		}

		return true;
	}

	/**
	 * The x range comes from the raw x data and the y range from getMinmax; each curve style goes
	 * under plot/curveFactory/<id>.
	 */
	private void createProperties(String dataAxisName, double[] mmX, double[] mmY, boolean drawLegends) {

		props.put("title", "");
		props.put("doubleBuffering", false);
		// bar charts need left anchor. Has no effect on other
		// charts.
		props.put("horizontalAnchor", "left");

		// entries for x-axis
		props.put("plot/legendVisible", "" + drawLegends);
		props.put("plot/coordinateSystem/xAxis/minimum", "" + mmX[MIN]);
		props.put("plot/coordinateSystem/xAxis/maximum", "" + mmX[MAX]);

		// order[0] and the last entry of order give the earliest and latest times, so the label
		// shows the date range whatever the input order.
		String xLabel = "UT hours " + new TimeScale(xData[order[0]]).toFormatUT("dd.MM.yyyy") + " - "
				+ new TimeScale(xData[order[order.length - 1]]).toFormatUT("dd.MM.yyyy");
		props.put("plot/coordinateSystem/xAxis/axisLabel", xLabel);
		// Tics are set by hand from calculateTics rather than by JCCKit.
		props.put("plot/coordinateSystem/xAxis/automaticTicCalculation", "false");
		props.put("plot/coordinateSystem/xAxis/minimumTic", "" + minmaxTic[MIN]);
		props.put("plot/coordinateSystem/xAxis/maximumTic", "" + minmaxTic[MAX]);
		props.put("plot/coordinateSystem/xAxis/numberOfTics", "" + numXTics);
		props.put("plot/coordinateSystem/xAxis/ticLabelFormat/className", "jcckit.plot.TicLabelMap");

		// Builds "minute=label" pairs joined by semicolons, for example "600=10;660=11", and the
		// substring drops the trailing semicolon.
		String map = "";
		for (Long key : ticLabels.keySet()) {
			map += key + "=" + ticLabels.get(key) + ";";
		}
		map = map.substring(0, map.length() - 1);

		props.put("plot/coordinateSystem/xAxis/ticLabelFormat/map", map);

		// y axis
		props.put("plot/coordinateSystem/yAxis/minimum", "" + mmY[MIN]);
		props.put("plot/coordinateSystem/yAxis/maximum", "" + mmY[MAX]);
		props.put("plot/coordinateSystem/yAxis/axisLabel", dataAxisName);

		// curves
		String curveNames = "";
		for (Map.Entry<ChartCurves.Attributes, double[]> curve : plotData.curves.entrySet()) {

			ChartCurves.Attributes attr = curve.getKey();
			// Spaces are removed because the definitions list below is split on spaces.
			String curveID = attr.getShortLabel().replace(" ", "");
			// Line curves get thickness 0.002 when thin, 0 when faint and 0.004 otherwise. Dot
			// curves get filled circles with a black outline. Bar curves only get their name
			// added.
			if (attr.getDrawStyle() == DRAW_STYLE_LINE) {

				props.put("plot/curveFactory/" + curveID + "/withLine", "true");
				props.put("plot/curveFactory/" + curveID + "/lineAttributes/className",
						"jcckit.graphic.ShapeAttributes");

				props.put("plot/curveFactory/" + curveID + "/lineAttributes/lineColor", color2String(attr.getColor()));
				if (attr.getLineStyle() == LINE_STYLE_THIN) {
					props.put("plot/curveFactory/" + curveID + "/lineAttributes/lineThickness", "0.002");
				} else {
					props.put("plot/curveFactory/" + curveID + "/lineAttributes/lineThickness",
							attr.getLineStyle() == LINE_STYLE_FAINT ? "0" : "0.004");
				}
			} else if (attr.getDrawStyle() == DRAW_STYLE_DOTS) {

				props.put("plot/curveFactory/" + curveID + "/withLine", "false");
				props.put("plot/curveFactory/" + curveID + "/symbolFactory/className",
						"jcckit.plot.CircleSymbolFactory");
				props.put("plot/curveFactory/" + curveID + "/symbolFactory/attributes/className",
						"jcckit.graphic.ShapeAttributes");

				props.put("plot/curveFactory/" + curveID + "/symbolFactory/size", "0.008");
				props.put("plot/curveFactory/" + curveID + "/symbolFactory/attributes/fillColor",
						color2String(attr.getColor()));
				props.put("plot/curveFactory/" + curveID + "/symbolFactory/attributes/lineColor",
						color2String(Color.BLACK));

			}
			curveNames += curveID + " ";
		}

		// sunset (red) and sunrise (yellow). These are really symbols, but
		// we will use them as the styles for curves.
		if (isTimeAxis && location != null) {

			String sunset = "sunset";
			curveNames += sunset + " ";
			props.put("plot/curveFactory/" + sunset + "/withLine", "false");
			props.put("plot/curveFactory/" + sunset + "/symbolFactory/className", "jcckit.plot.CircleSymbolFactory");
			props.put("plot/curveFactory/" + sunset + "/symbolFactory/attributes/className",
					"jcckit.graphic.ShapeAttributes");

			props.put("plot/curveFactory/" + sunset + "/symbolFactory/size", "0.012");
			props.put("plot/curveFactory/" + sunset + "/symbolFactory/attributes/fillColor", color2String(Color.RED));
			props.put("plot/curveFactory/" + sunset + "/symbolFactory/attributes/lineColor", color2String(Color.BLACK));

			// sunrise
			String sunrise = "sunrise";
			curveNames += sunrise + " ";
			props.put("plot/curveFactory/" + sunrise + "/withLine", "false");
			props.put("plot/curveFactory/" + sunrise + "/symbolFactory/className", "jcckit.plot.CircleSymbolFactory");
			props.put("plot/curveFactory/" + sunrise + "/symbolFactory/attributes/className",
					"jcckit.graphic.ShapeAttributes");

			props.put("plot/curveFactory/" + sunrise + "/symbolFactory/size", "0.012");
			props.put("plot/curveFactory/" + sunrise + "/symbolFactory/attributes/fillColor", color2String(Color.yellow));
			props.put("plot/curveFactory/" + sunrise + "/symbolFactory/attributes/lineColor", color2String(Color.BLACK));
		}

		// Plot TOV line
		String tov = "TOV";
		curveNames += tov + " ";
		props.put("plot/curveFactory/" + tov + "/withLine", "true");
		props.put("plot/curveFactory/" + tov + "/lineAttributes/className", "jcckit.graphic.ShapeAttributes");
		props.put("plot/curveFactory/" + tov + "/lineAttributes/lineColor", color2String(Color.black));
		props.put("plot/curveFactory/" + tov + "/lineAttributes/lineThickness", "0");

		// Plot zero line
		String zero = "zeroLine";
		curveNames += zero + " ";
		props.put("plot/curveFactory/" + zero + "/withLine", "true");
		props.put("plot/curveFactory/" + zero + "/lineAttributes/className", "jcckit.graphic.ShapeAttributes");
		props.put("plot/curveFactory/" + zero + "/lineAttributes/lineColor", color2String(Color.black));
		props.put("plot/curveFactory/" + zero + "/lineAttributes/lineThickness", "0");

		// for a list of the curves as they appear on the plot (legend)
		props.put("plot/curveFactory/definitions", curveNames.trim());

		// Counts spaces plus one; curveNames ends with a space, so names "A TOV zeroLine " give 4
		// and a box height of 0.12.
		int curvesCount = curveNames.length() - curveNames.replaceAll(" ", "").length() + 1;
		// legend settings
		props.put("plot/legend/boxHeight", "" + (0.03 * curvesCount));
		props.put("plot/legend/boxWidth", "0.37");
		props.put("plot/legend/upperRightCorner", "1.34 0.5");
		props.put("plot/legend/titleAttributes/fontSize", "0.02");

		props.put("plot/initialHintForNextCurve/className", "jcckit.plot.PositionHint");
		props.put("plot/initialHintForNextCurve/position", "0 0.1");

		// another control to change the size of the plot
		props.put("paper", "0 0 1 0.6");
	}

	/**
	 * Y range over all curves: the minimum is clamped to at most 0, and a user maximum can raise
	 * the top but never lower it. Example: a data range of 0 to 50 gives an offset of (int) 5.0 =
	 * 5; a userMax of 80 exceeds 55, so the maximum becomes 75.
	 */
	private double[] getMinmax() {

		double[] minmax = new double[2];

		minmax = getMinMax(plotData);

		// bar charts need to be zero on y
		minmax[MIN] = minmax[MIN] >= 0 ? 0 : minmax[MIN];

		final double DIFFS_OFFSET_U = (int) ((minmax[MAX] - minmax[MIN]) * .10);

		if (userMax != null) {
			if (minmax[MAX] + DIFFS_OFFSET_U < userMax)
				minmax[MAX] = (double) (userMax - DIFFS_OFFSET_U);
		}

		return minmax;
	}

	/**
	 * Renders into an image of the default size and writes title.jpg under the report folder for
	 * plotTime, creating folders as needed. A folder that cannot be created throws, while write
	 * errors are only printed. A window is shown if asked, and the data is logged when core is
	 * set.
	 */
	public void plot(boolean showStandaloneWindow, String title) {

		System.getProperties().setProperty("java.awt.headless", "true");
		BufferedImage bufImage = new BufferedImage(DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT,
				BufferedImage.TYPE_INT_RGB);
		composeGraph(bufImage, bufImage.getWidth(), bufImage.getHeight(), dataAxisName);

		paint(bufImage.getGraphics());
		try {

			File graphOutDirectory = new File(GambitConstants.REPORT_IMAGE_FOLDER + plotTime.toFilenameOption());
			if (!graphOutDirectory.exists()) {
				if (!graphOutDirectory.mkdirs()) {
					throw new RuntimeException("Can not create one or more directories in path: "
							+ graphOutDirectory.getAbsolutePath());
				}
			}

			String reportFileName = graphOutDirectory.getPath() + "/" + title;

			ImageIO.write(bufImage, "JPG", new File(reportFileName + ".jpg"));

		} catch (IOException e) {
			e.printStackTrace();
		}

		System.getProperties().setProperty("java.awt.headless", "true");

		// A second composeGraph with a null image adds a live canvas to this panel instead of
		// drawing into a buffer.
		if (showStandaloneWindow) {
			// normal window display
			composeGraph(null, Chart.DEFAULT_IMAGE_WIDTH, Chart.DEFAULT_IMAGE_HEIGHT, dataAxisName);
			JFrame plotframe = new JFrame();
			plotframe.add(this);
			if (title != null) {
				plotframe.setTitle(title);
			}
			plotframe.setSize(Chart.DEFAULT_IMAGE_WIDTH, Chart.DEFAULT_IMAGE_HEIGHT);
			plotframe.setLocation(200, 200);
			plotframe.setVisible(true);
		}

		// The log path is the same folder plus the title without the extension, and that path is
		// created as a directory before logPlotData gets it.
		if (core != null) {
			try {
				String reportFileName = GambitConstants.REPORT_IMAGE_FOLDER + plotTime.toFilenameOption() + "/"
						+ title;
				File file = new File(reportFileName);
				file.mkdirs();
				ChartCurves.logPlotData(reportFileName, plotData, xData, location, core.getClimate(cc),
						core.getWeather(cc));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the JCCKit DataPlot and either draws it into image or, when image is null, puts its
	 * canvas into this panel.
	 */
	private void composeGraph(BufferedImage image, int width, int height, String dataAxisName) {
		DataPlot plot = new DataPlot();

		for (Map.Entry<ChartCurves.Attributes, double[]> curve : plotData.curves.entrySet()) {
			ChartCurves.Attributes attr = curve.getKey();
			double[] values = curve.getValue();
			DataCurve jccCurve = new DataCurve(attr.getLabel());
			plot.addElement(jccCurve);
			// Points are added in ascending x order through order; after setup, values.length
			// equals xData.length.
			for (int i = 0; i < values.length; i++) {
				// 9999 marks a missing value
				if (values[order[i]] != 9999) {
					jccCurve.addElement(new DataPoint(xData[order[i]], values[order[i]]));
				}
			}
		}

		if (isTimeAxis && location != null) {

			// put in sunrise sunset data
			GroundSolar gs = new GroundSolar(location.lat, location.lon, 300.0, plotTime);
			TimeScale sunrise = gs.getSunriseTimeUT();
			TimeScale sunset = gs.getSunsetTimeUT();
			DataCurve curveSunset = new DataCurve("sunset");
			plot.addElement(curveSunset);

			if (sunset != null) {
				// A time after plotTime is moved back one day, so the mark falls at or before the
				// time of validity; it is drawn at y = 0.
				if (sunset.getTimeInMillis() > plotTime.getTimeInMillis()) {
					sunset.add(Calendar.DATE, -1);
				}
				curveSunset.addElement(new DataPoint(sunset.getTimeInMinutes(), 0.0));
			}
			DataCurve curveSunrise = new DataCurve("sunrise");
			plot.addElement(curveSunrise);
			if (sunrise != null) {
				if (sunrise.getTimeInMillis() > plotTime.getTimeInMillis()) {
					sunrise.add(Calendar.DATE, -1);
				}
				curveSunrise.addElement(new DataPoint(sunrise.getTimeInMinutes(), 0.0));
			}
		}

		// plot TOV line
		DataCurve tovLine = new DataCurve("tov");
		plot.addElement(tovLine);
		// A vertical line at plotTime, from 0 up to the top of the y range given by getMinmax.
		tovLine.addElement(new DataPoint(plotTime.getTimeInMinutes(), 0.0));
		tovLine.addElement(new DataPoint(plotTime.getTimeInMinutes(), getMinmax()[1]));

		// plot zero line
		DataCurve zeroLine = new DataCurve("zeroLine");
		plot.addElement(zeroLine);
		// Spans the earliest to the latest x value at y = 0.
		zeroLine.addElement(new DataPoint(xData[order[0]], 0.0));
		zeroLine.addElement(new DataPoint(xData[order[order.length - 1]], 0.0));

		Graphics2DPlotCanvas plotCanvas = new Graphics2DPlotCanvas(
				new ConfigParameters(new PropertiesBasedConfigData(props)));
		plotCanvas.getGraphicsCanvas().setSize(new Dimension(width, height));
		plotCanvas.connect(plot);

		if (image == null) {
			// normal window display
			setLayout(new BorderLayout());
			add(plotCanvas.getGraphicsCanvas(), BorderLayout.CENTER);
		} else {

			// get data as image
			plotCanvas.setDoubleBuffering(false);
			plotCanvas.draw2DInto(image);
		}
	}

	/**
	 * Starts from extreme values so that the first real value replaces them, and passes the same
	 * array to every curve so the range covers all of them.
	 */
	private double[] getMinMax(ChartCurves plotData) {

		double[] minmax = new double[] { Double.MAX_VALUE, -Double.MAX_VALUE };

		for (double[] values : plotData.curves.values()) {
			MinMaxForDisplay.getMinMax(values, minmax);
		}

		return minmax;
	}

	/**
	 * Drops the alpha byte and prints six lowercase hex digits, so Color.red becomes "#ff0000".
	 */
	private String color2String(Color color) {
		return "#" + String.format("%06x", (color.getRGB() & 0xffffff));
	}
}
