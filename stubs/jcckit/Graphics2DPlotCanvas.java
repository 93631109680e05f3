/*
 * Stand-in for jcckit.Graphics2DPlotCanvas of JCCKit (Java Chart Construction Kit), which no
 * package registry serves. Only the members the program calls. It draws the curves of the
 * connected DataPlot in a Cartesian coordinate system into a Graphics2D (the Swing canvas or a
 * BufferedImage), reading the JCCKit configuration keys the program sets: paper and
 * horizontalAnchor, title, plot/coordinateSystem/{x,y}Axis/{minimum, maximum, axisLabel,
 * automaticTicCalculation, minimumTic, maximumTic, numberOfTics, ticLabelFormat/className,
 * ticLabelFormat/map}, plot/curveFactory/definitions with per curve withLine,
 * lineAttributes/{lineColor, lineThickness}, symbolFactory/{className, size,
 * attributes/fillColor, attributes/lineColor}, plot/legendVisible and
 * plot/legend/{upperRightCorner, boxWidth, boxHeight, titleAttributes/fontSize}.
 * Lengths are in device-independent paper units, as in JCCKit.
 */
package jcckit;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jcckit.data.DataCurve;
import jcckit.data.DataPlot;
import jcckit.data.DataPoint;
import jcckit.util.ConfigParameters;

/**
 * Plot canvas drawing a DataPlot with Java2D.
 */
public class Graphics2DPlotCanvas {

  private static final String CS = "plot/coordinateSystem/";
  private static final String CURVE = "plot/curveFactory/";
  private static final String LEGEND = "plot/legend/";

  private final ConfigParameters config;
  private final JPanel graphicsCanvas;
  private DataPlot plot;

  // paper -> device mapping of the current drawing
  private double scale;
  private double offsetX;
  private double offsetY;
  private int deviceHeight;

  public Graphics2DPlotCanvas(ConfigParameters config) {
    this.config = config;
    graphicsCanvas = new JPanel() {
      @Override
      protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        draw((Graphics2D) g, getWidth(), getHeight());
      }
    };
    graphicsCanvas.setBackground(Color.white);
    setDoubleBuffering(config.getBoolean("doubleBuffering", true));
  }

  /** Returns the Swing component showing the plot. */
  public JComponent getGraphicsCanvas() {
    return graphicsCanvas;
  }

  /** Connects the data to be drawn. */
  public void connect(DataPlot plot) {
    this.plot = plot;
    graphicsCanvas.repaint();
  }

  public void setDoubleBuffering(boolean doubleBuffering) {
    graphicsCanvas.setDoubleBuffered(doubleBuffering);
  }

  /** Draws the plot into the whole image. */
  public void draw2DInto(BufferedImage image) {
    Graphics2D g = image.createGraphics();
    try {
      g.setColor(Color.white);
      g.fillRect(0, 0, image.getWidth(), image.getHeight());
      draw(g, image.getWidth(), image.getHeight());
    } finally {
      g.dispose();
    }
  }

  private void draw(Graphics2D g, int width, int height) {
    if (width <= 0 || height <= 0)
      return;
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    double[] paper = config.getDoubleArray("paper", new double[] {0, 0, 1, 0.6});
    double paperWidth = paper[2] - paper[0];
    double paperHeight = paper[3] - paper[1];
    scale = Math.min(width / paperWidth, height / paperHeight);
    String hAnchor = config.get("horizontalAnchor", "center");
    double freeX = width - paperWidth * scale;
    offsetX = (hAnchor.equals("left") ? 0 : hAnchor.equals("right") ? freeX : freeX / 2) - paper[0] * scale;
    offsetY = (height - paperHeight * scale) / 2 - paper[1] * scale;
    deviceHeight = height;

    // coordinate system: origin and axis lengths in paper units
    double[] origin = config.getDoubleArray(CS + "origin", new double[] {0.15, 0.1});
    double xLength = config.getDouble(CS + "xAxis/axisLength", 0.8);
    double yLength = config.getDouble(CS + "yAxis/axisLength", 0.45);
    double xMin = config.getDouble(CS + "xAxis/minimum", 0);
    double xMax = config.getDouble(CS + "xAxis/maximum", 1);
    double yMin = config.getDouble(CS + "yAxis/minimum", 0);
    double yMax = config.getDouble(CS + "yAxis/maximum", 1);
    AffineTransform dataToPaper = new AffineTransform();
    dataToPaper.translate(origin[0], origin[1]);
    dataToPaper.scale(xLength / (xMax - xMin), yLength / (yMax - yMin));
    dataToPaper.translate(-xMin, -yMin);

    Font font = new Font("SansSerif", Font.PLAIN, Math.max(8, (int) Math.round(0.02 * scale)));
    g.setFont(font);
    String title = config.get("title", "");
    if (title.length() > 0)
      drawText(g, title, origin[0] + xLength / 2, origin[1] + yLength + 0.05, 0.5);

    drawAxis(g, true, origin, xLength, xMin, xMax);
    drawAxis(g, false, origin, yLength, yMin, yMax);

    if (plot == null)
      return;
    String[] definitions = config.get(CURVE + "definitions", "").split("\\s+");
    Shape oldClip = g.getClip();
    g.clip(paperRect(origin[0], origin[1], xLength, yLength));
    for (int i = 0; i < plot.getNumberOfElements(); i++)
      drawCurve(g, plot.getElement(i), CURVE + definitions[i % definitions.length] + "/", dataToPaper);
    g.setClip(oldClip);

    if (config.getBoolean("plot/legendVisible", true))
      drawLegend(g, definitions);
  }

  private void drawAxis(Graphics2D g, boolean isX, double[] origin, double length,
                        double min, double max) {
    String key = CS + (isX ? "xAxis/" : "yAxis/");
    g.setColor(Color.black);
    g.setStroke(new BasicStroke(1f));
    double x0 = origin[0];
    double y0 = origin[1];
    drawLine(g, x0, y0, isX ? x0 + length : x0, isX ? y0 : y0 + length);

    double minTic;
    double maxTic;
    int numberOfTics;
    if (config.getBoolean(key + "automaticTicCalculation", true)) {
      double step = niceStep((max - min) / 5);
      minTic = Math.ceil(min / step - 1e-9) * step;
      numberOfTics = (int) Math.floor((max - minTic) / step + 1e-9) + 1;
      maxTic = minTic + (numberOfTics - 1) * step;
    } else {
      minTic = config.getDouble(key + "minimumTic", min);
      maxTic = config.getDouble(key + "maximumTic", max);
      numberOfTics = (int) config.getDouble(key + "numberOfTics", 2);
    }
    Map<Long, String> ticMap = null;
    // Only jcckit.plot.TicLabelMap is recognised here; any other ticLabelFormat/className is
    // ignored and formatNumber writes the label. JCCKit instead creates the named format class.
    if ("jcckit.plot.TicLabelMap".equals(config.get(key + "ticLabelFormat/className", "")))
      ticMap = parseMap(config.get(key + "ticLabelFormat/map", ""));

    double ticLength = 0.01;
    for (int i = 0; i < numberOfTics; i++) {
      double value = numberOfTics == 1 ? minTic : minTic + i * (maxTic - minTic) / (numberOfTics - 1);
      double pos = (value - min) / (max - min) * length;
      String label = ticMap != null && ticMap.containsKey(Math.round(value))
                     ? ticMap.get(Math.round(value)) : formatNumber(value);
      if (isX) {
        drawLine(g, x0 + pos, y0, x0 + pos, y0 - ticLength);
        drawText(g, label, x0 + pos, y0 - ticLength - 0.03, 0.5);
      } else {
        drawLine(g, x0, y0 + pos, x0 - ticLength, y0 + pos);
        drawText(g, label, x0 - 2 * ticLength, y0 + pos - 0.008, 1.0);
      }
    }
    String axisLabel = config.get(key + "axisLabel", isX ? "x" : "y");
    if (isX) {
      drawText(g, axisLabel, x0 + length / 2, y0 - 0.085, 0.5);
    } else {
      AffineTransform old = g.getTransform();
      g.rotate(-Math.PI / 2, deviceX(x0 - 0.09), deviceY(y0 + length / 2));
      drawText(g, axisLabel, x0 - 0.09, y0 + length / 2, 0.5);
      g.setTransform(old);
    }
  }

  private void drawCurve(Graphics2D g, DataCurve curve, String key, AffineTransform dataToPaper) {
    int n = curve.getNumberOfElements();
    double[] px = new double[n];
    double[] py = new double[n];
    for (int i = 0; i < n; i++) {
      DataPoint point = curve.getElement(i);
      double[] p = {point.getX(), point.getY()};
      dataToPaper.transform(p, 0, p, 0, 1);
      px[i] = p[0];
      py[i] = p[1];
    }
    if (config.getBoolean(key + "withLine", true) && n > 1) {
      g.setColor(config.getColor(key + "lineAttributes/lineColor", Color.black));
      g.setStroke(new BasicStroke((float) Math.max(1.0, config.getDouble(key + "lineAttributes/lineThickness", 0) * scale)));
      Path2D.Double path = new Path2D.Double();
      path.moveTo(deviceX(px[0]), deviceY(py[0]));
      for (int i = 1; i < n; i++)
        path.lineTo(deviceX(px[i]), deviceY(py[i]));
      g.draw(path);
    }
    if (config.get(key + "symbolFactory/className", null) != null) {
      double size = config.getDouble(key + "symbolFactory/size", 0.01) * scale;
      Color fill = config.getColor(key + "symbolFactory/attributes/fillColor", null);
      Color line = config.getColor(key + "symbolFactory/attributes/lineColor", Color.black);
      g.setStroke(new BasicStroke(1f));
      for (int i = 0; i < n; i++) {
        // Every symbol is drawn as a circle, whatever class symbolFactory/className names. JCCKit
        // builds the symbol with that factory class, so a square symbol factory draws squares
        // there.
        Shape symbol = new Ellipse2D.Double(deviceX(px[i]) - size / 2, deviceY(py[i]) - size / 2, size, size);
        if (fill != null) {
          g.setColor(fill);
          g.fill(symbol);
        }
        g.setColor(line);
        g.draw(symbol);
      }
    }
  }

  private void drawLegend(Graphics2D g, String[] definitions) {
    double[] corner = config.getDoubleArray(LEGEND + "upperRightCorner", new double[] {0.94, 0.54});
    double boxWidth = config.getDouble(LEGEND + "boxWidth", 0.2);
    double boxHeight = config.getDouble(LEGEND + "boxHeight", 0.1);
    double left = corner[0] - boxWidth;
    double bottom = corner[1] - boxHeight;
    Rectangle2D box = paperRect(left, bottom, boxWidth, boxHeight);
    g.setColor(Color.white);
    g.fill(box);
    g.setColor(Color.black);
    g.setStroke(new BasicStroke(1f));
    g.draw(box);
    Font old = g.getFont();
    g.setFont(old.deriveFont((float) Math.max(8, config.getDouble(LEGEND + "titleAttributes/fontSize", 0.02) * scale)));
    int n = plot.getNumberOfElements();
    double lineHeight = boxHeight / Math.max(1, n);
    for (int i = 0; i < n; i++) {
      DataCurve curve = plot.getElement(i);
      String key = CURVE + definitions[i % definitions.length] + "/";
      double y = corner[1] - (i + 0.5) * lineHeight;
      DataCurve sample = new DataCurve(curve.getTitle());
      sample.addElement(new DataPoint(left + 0.01, y));
      sample.addElement(new DataPoint(left + 0.05, y));
      drawCurve(g, sample, key, new AffineTransform());
      g.setColor(Color.black);
      drawText(g, curve.getTitle(), left + 0.06, y - 0.006, 0);
    }
    g.setFont(old);
  }

  private static Map<Long, String> parseMap(String map) {
    Map<Long, String> result = new HashMap<Long, String>();
    for (String entry : map.split(";")) {
      int pos = entry.indexOf('=');
      if (pos > 0)
        result.put(Math.round(Double.parseDouble(entry.substring(0, pos).trim())), entry.substring(pos + 1));
    }
    return result;
  }

  private static double niceStep(double rough) {
    if (!(rough > 0))
      return 1;
    double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
    double r = rough / magnitude;
    return (r < 1.5 ? 1 : r < 3 ? 2 : r < 7 ? 5 : 10) * magnitude;
  }

  private static String formatNumber(double value) {
    if (Math.abs(value - Math.rint(value)) < 1e-9 * Math.max(1, Math.abs(value)))
      return Long.toString(Math.round(value));
    return String.format("%.4g", value).replaceAll("\\.?0+$", "");
  }

  private double deviceX(double x) {
    return offsetX + x * scale;
  }

  private double deviceY(double y) {
    return deviceHeight - (offsetY + y * scale);
  }

  private Rectangle2D paperRect(double x, double y, double w, double h) {
    return new Rectangle2D.Double(deviceX(x), deviceY(y + h), w * scale, h * scale);
  }

  private void drawLine(Graphics2D g, double x1, double y1, double x2, double y2) {
    g.draw(new Line2D.Double(deviceX(x1), deviceY(y1), deviceX(x2), deviceY(y2)));
  }

  /** Draws text with its baseline at paper point (x, y); align 0 left, 0.5 centre, 1 right. */
  private void drawText(Graphics2D g, String text, double x, double y, double align) {
    FontMetrics fm = g.getFontMetrics();
    g.drawString(text, (float) (deviceX(x) - align * fm.stringWidth(text)), (float) deviceY(y));
  }
}
