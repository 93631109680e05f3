package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.layers.AnnotationLayer;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.render.AnnotationAttributes;
import gov.nasa.worldwind.render.ScreenRelativeAnnotation;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurfaceLegend;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.Format;

/* Displays all legends on the 2D/3D maps.
 */
public class GAMBITLegends {
    /** The legend for the map data surface */
    public AnalyticSurfaceLegend dataSurfaceLegend = null; // maps legend
    /** The legend for the sites symbols */
    public AnalyticSurfaceLegend sitesLegend = null; // sites legend
    /** Time legend */
    private AnalyticSurfaceLegend timeLegend = null;
    /** Version legend */
    private AnalyticSurfaceLegend versionLegend = null;
    /** Left top point coordinates of legend */
    public Point legendPosition = new Point(0, 0);
    /** A layer to host the maps legend */
    private RenderableLayer surfaceLayer = null; // main surface layer
    /** A layer to host the sites legend */
    private RenderableLayer sitesLayer = null; // sites layer
    /** Date label  */
    private ScreenRelativeAnnotation topLabelTime = null;
    /** Version label */
    private ScreenRelativeAnnotation topLabelVersion = null;
    /** Common attributes for the date/version labels */
    private AnnotationAttributes annotationAttributes;

    /** Constructor.
     * @param surfaceLayer maps layer
     * @param sitesLayer sites layer 
     */
    public GAMBITLegends(RenderableLayer surfaceLayer, RenderableLayer sitesLayer) {
        this.surfaceLayer = surfaceLayer;
        this.sitesLayer = sitesLayer;

        // Shared look of the date and version labels: a fully transparent background, no border
        // and square corners leave only the white text.
        this.annotationAttributes = new AnnotationAttributes();
        this.annotationAttributes.setBackgroundColor(new Color(0f, 0f, 0f, 0f));
        this.annotationAttributes.setTextColor(Color.WHITE);
        this.annotationAttributes.setLeaderGapWidth(14);
        this.annotationAttributes.setCornerRadius(0);
        // Width 300 is a start value; fitting the size to the text lets the label grow or shrink
        // with its string.
        this.annotationAttributes.setSize(new Dimension(300, 0));
        this.annotationAttributes.setAdjustWidthToText("gov.nasa.worldwind.avkey.SizeFitText");
        this.annotationAttributes.setFont(Font.decode("Arial-BOLD-18"));
        this.annotationAttributes.setBorderWidth(0d);
        // A highlight scale of 1 keeps the labels from enlarging when highlighted.
        this.annotationAttributes.setHighlightScale(1d);
        this.annotationAttributes.setOpacity(0.85);
    }

    /** Create new (or recreate) surface legend for the map data layer.
     * The previous map legend is removed from the layer.
     * @param wwd the World Window 
     * @param dataMapLayer maps layer 
     * @param minValue min of the map scale
     * @param maxValue max of the map scale
     * @param labels null for the default labels; otherwise - arrays of 0 - legend title, 1 - formatter
     * @param regimeRecurrentProcessing true if in recurrent processing view regime
     * @param yOffset legend vertical offset  
     * @param color text color
     */
    public void rebuildSurfaceLegend(WorldWindow wwd, RenderableLayer dataMapLayer,
            double minValue, double maxValue, String[] labels, 
            boolean regimeRecurrentProcessing, int yOffset, Color color) {
        // The layer must be the same instance given to the constructor; any other layer, even an
        // equal one, throws, so the legend is never added to a layer this object does not track.
        if (dataMapLayer != surfaceLayer) throw new RuntimeException();
        // A null labels array falls back to the title and number format for the current map
        // choice; a supplied array must hold the title at 0 and a DecimalFormat pattern at 1.
        String[] lbls = labels == null ? getMapLegendLabels() : labels;
        // The offset is fixed only when this legend is rebuilt: the map legend moves left only if
        // the sites legend already exists, and it is not moved later when the sites legend
        // appears. With both legends in recurrent processing the offset is -120 + 5 = -115.
        int xOffset = 0;
        if (this.sitesLegend != null) {
            // shift the map legend to the left when the sites legend is present
            xOffset = -120;
        }
        if (regimeRecurrentProcessing) xOffset += 5;
        // The old legend is removed before a new one is built, so repeated rebuilds keep one map
        // legend on the layer.
        WWindowManager.removeLegend(dataSurfaceLegend, dataMapLayer);
        dataSurfaceLegend = createColorLegend(minValue, maxValue, lbls, dataMapLayer, color);
        // Both rebuild methods write legendPosition, so it holds the position of whichever legend
        // was placed last.
        legendPosition = WWindowManager.placeLegend(wwd, dataSurfaceLegend, xOffset, yOffset);
        // Added only after placement, so the legend never draws at a default position.
        dataMapLayer.addRenderable(dataSurfaceLegend);
    }

    /** Create, rebuild or move date and versions labels.
     * @param wwd the World Window  
     * @param layer annotation layer
     * @param time date and time to be displayed
     * @param currentViewType current view type
     * @param color text color
     * @param version version text to be displayed
     */
    public void createDateVersionLegends(WorldWindow wwd, AnnotationLayer layer,
            TimeScale time, int currentViewType, Color color, String version) {

        // date label in top/right corner
        ScreenRelativeAnnotation topLabelTime = new ScreenRelativeAnnotation(time.toHumanUT() + " UT", 0.99, 1.3);
        // The y fraction of 1.3 lies above the viewport; keeping the label fully visible pulls it
        // down to the top edge. The x fractions 0.99 and 0.1 put the date at the right and the
        // version at the left.
        topLabelTime.setKeepFullyVisible(true);
        topLabelTime.setXMargin(5);
        topLabelTime.setYMargin(0);
        // Both labels fall back to the one shared attributes object, so changing
        // annotationAttributes changes both.
        topLabelTime.getAttributes().setDefaults(annotationAttributes);

        ScreenRelativeAnnotation topLabelVersion = new ScreenRelativeAnnotation(version, 0.1, 1.3);
        topLabelVersion.setKeepFullyVisible(true);
        topLabelVersion.setXMargin(5);
        topLabelVersion.setYMargin(0);
        topLabelVersion.getAttributes().setDefaults(annotationAttributes);
        
        // This clears every annotation on the layer, not only these two labels, so the layer
        // should hold nothing else.
        layer.removeAllAnnotations();
        layer.addAnnotation(topLabelTime);
        layer.addAnnotation(topLabelVersion);
    }

    /** Create sites layer legend. The legend colors are not touched.
     *
     * @param wwd the world window
     * @param sitesLayer sites layer
     * @param minValue min of the sites scale
     * @param maxValue max of the sites scale
     * @param regimeRecurrentProcessing true if in recurrent processing view regime
     * @param color text color
     */
    public void rebuildSitesLegend(WorldWindow wwd, RenderableLayer sitesLayer,
            double minValue, double maxValue, boolean regimeRecurrentProcessing, Color color) {
        // Same rule as for the map legend: only the layer given to the constructor is accepted.
        if (sitesLayer != this.sitesLayer) throw new RuntimeException();        
        // Mirror of the map legend shift: +120 with a map legend, +125 in recurrent processing;
        // the sites legend always sits at vertical offset 0.
        int xOffset = 0;
        if (this.dataSurfaceLegend != null) {
            // shift the sites legend to the right when the map legend is present
            xOffset = 120;
        }
        if (regimeRecurrentProcessing) {
            xOffset += 5;
        }            
        WWindowManager.removeLegend(sitesLegend, sitesLayer);
        sitesLegend = createColorLegend(minValue, maxValue,
                getSitesLegendLabels(), sitesLayer, color);
        legendPosition = WWindowManager.placeLegend(wwd, sitesLegend, xOffset, 0);
        sitesLayer.addRenderable(sitesLegend);
    }

    /** Create initial sites legend. */
    public void createSitesLegend(WorldWindow wwd, RenderableLayer group,
            double minValue, double maxValue, Color color) {
        // The initial legend is always placed as if not in recurrent processing.
        rebuildSitesLegend(wwd, group, minValue, maxValue, false, color);
    }

    /** Return labels for the maps layer legend.
     *
     * @return the labels array, 0 - the title; 1 - format
     */
    public static String[] getMapLegendLabels() {
        // A map choice with no case below yields the title "Map: " with format "#.#". A null map
        // choice throws when the switch runs.
        String legendLabel = "";
        String legendLabelFormat = "#.#";
        switch (Core.getMapChoice()) {
            case FOF2_CLIMATE:
                legendLabel = "foF2 (IRI) MHz";
                legendLabelFormat = "#.#";
                break;
            case FOF2_WEATHER:
                legendLabel = "foF2 (IRTAM) MHz";
                legendLabelFormat = "#.#";
                break;
            case FOF2_DELTA:
                legendLabel = "foF2 (IRTAM-IRI) MHz";
                legendLabelFormat = "#.#";
                break;
            case FOF2_DELTA_PERCENT:
                legendLabel = "foF2 (IRTAM-IRI)/IRI %";
                // Percent maps show whole numbers; "#" formats 12.34 as "12".
                legendLabelFormat = "#";
                break;

            case NMF2_CLIMATE:
                legendLabel = "NmF2, cm-3";
                legendLabelFormat = "#";
                break;
            case NMF2_WEATHER:
                legendLabel = "NmF2 (IRTAM) cm-3";
                legendLabelFormat = "#";
                break;
            case NMF2_DELTA:
                legendLabel = "NmF2 (IRTAM-IRI), cm-3";
                legendLabelFormat = "#";
                break;
            case NMF2_DELTA_PERCENT:
                legendLabel = "NmF2 (IRTAM-IRI) %";
                legendLabelFormat = "#";
                break;

            case HMF2_CLIMATE:
                legendLabel = "hmF2 (Brunini et al.) km";
                legendLabelFormat = "#.#";
                break;
            case HMF2_WEATHER:
                legendLabel = "hmF2 (IRTAM) km";
                legendLabelFormat = "#.#";
                break;
            case HMF2_DELTA:
                legendLabel = "hmF2 (IRTAM-Brunini) km";
                legendLabelFormat = "#.#";
                break;
            case HMF2_DELTA_PERCENT:
                legendLabel = "hmF2 (IRTAM-Brunini) %";
                legendLabelFormat = "#";
                break;

            case B0_CLIMATE:
                legendLabel = "B0 (IRI), km";
                legendLabelFormat = "#.#";
                break;
            case B0_WEATHER:
                legendLabel = "B0 (IRTAM) km";
                legendLabelFormat = "#.#";
                break;
            case B0_DELTA:
                legendLabel = "B0 (IRTAM-IRI) km";
                legendLabelFormat = "#.#";
                break;
            case B0_DELTA_PERCENT:
                legendLabel = "B0 (IRTAM-IRI) %";
                legendLabelFormat = "#";
                break;

            case GK:
                legendLabel = "GK";
                legendLabelFormat = "#.#";
                break;

            case TEC_GPS:
                legendLabel = "GPS TEC, TECU";
                legendLabelFormat = "#.#";
                break;
            case DELTA_TEC_GPS:
                legendLabel = "GPS TEC delta, TECU";
                legendLabelFormat = "#.#";
                break;
                
            case SLAB_THICKNESS:
                legendLabel = "Slab thickness, km";
                legendLabelFormat = "#";
                break;
            case SLAB_THICKNESS_DELTA:
                legendLabel = "Slab thickness delta, km";
                legendLabelFormat = "#";
                break;
        }
        String[] legendLabelAttr = new String[2];
        legendLabelAttr[0] = "Map: " + legendLabel;
        legendLabelAttr[1] = legendLabelFormat;
        return legendLabelAttr;
    }

    /** Return labels for the sites layer legend.
     *
     * @return labels, 0 - the title; 1 -format
     */
    public static String[] getSitesLegendLabels() {
        String[] legendLabelAttrs = new String[2];
        // The percent form of a sites title depends on the map choice, not on the sites choice.
        boolean percentMap = Core.getMapChoice().isPercentDeltaMap();
        // A sites choice with no case below leaves both entries null, and a null pattern cannot be
        // turned into a DecimalFormat.
        switch (Core.getSitesChoice()) {
            case FOF2_OBSERVATIONS:
                legendLabelAttrs[0] = "Sites: foF2 (GIRO) MHz";
                legendLabelAttrs[1] = "#.#";
                break;
            case FOF2_DEVIATIONS_CLIMATE:
                legendLabelAttrs[0] = "Sites: foF2 (GIRO-IRI) MHz";
                if (percentMap) {
                    legendLabelAttrs[0] = "Sites: foF2 (GIRO-IRI)/IRI %";
                }
                legendLabelAttrs[1] = "#.#";
                break;
            case FOF2_DEVIATIONS_WEATHER:
                legendLabelAttrs[0] = "Sites: foF2 (GIRO-IRTAM) MHz";
                if (percentMap) {
                    legendLabelAttrs[0] = "Sites: foF2 (GIRO-IRTAM)/IRTAM %";
                }
                legendLabelAttrs[1] = "#.#";
                break;

            case NMF2_OBSERVATIONS:
                legendLabelAttrs[0] = "Sites: NmF2 (GIRO) cm-3";
                legendLabelAttrs[1] = "#.#";
                break;
            case NMF2_DEVIATIONS_CLIMATE:
                legendLabelAttrs[0] = "Sites: NmF2 (GIRO-IRI) cm-3";
                if (percentMap) {
                    legendLabelAttrs[0] = "Sites: NmF2 (GIRO-IRI)/IRI %";
                }
                legendLabelAttrs[1] = "#.#";
                break;
            case NMF2_DEVIATIONS_WEATHER:
                legendLabelAttrs[0] = "Sites: NmF2 (GIRO-IRTAM) cm-3";
                if (percentMap) {
                    legendLabelAttrs[0] = "Sites: NmF2 (GIRO-IRTAM)/IRTAM %";
                }
                legendLabelAttrs[1] = "#.#";
                break;

            case HMF2_OBSERVATIONS:
                legendLabelAttrs[0] = "Sites: hmF2 (GIRO) km";
                legendLabelAttrs[1] = "#.#";
                break;
            case HMF2_DEVIATIONS_CLIMATE:
                legendLabelAttrs[0] = "Sites: hmF2 (GIRO-Brunini) km";
                if (percentMap) {
                    legendLabelAttrs[0] = "Sites: hmF2 (GIRO-Brunini)/Brunini %";
                }
                legendLabelAttrs[1] = "#.#";
                break;
            case HMF2_DEVIATIONS_WEATHER:
                legendLabelAttrs[0] = "Sites: hmF2 (GIRO-IRTAM) km";
                if (percentMap) {
                    legendLabelAttrs[0] = "Sites: hmF2 (GIRO-IRTAM)/IRTAM %";
                }
                legendLabelAttrs[1] = "#.#";
                break;

            case B0_OBSERVATIONS:
                legendLabelAttrs[0] = "Sites: B0 (GIRO) km";
                legendLabelAttrs[1] = "#.#";
                break;
            case B0_DEVIATIONS_CLIMATE:
                legendLabelAttrs[0] = "Sites: B0 (GIRO-IRI) km";
                if (percentMap) {
                    legendLabelAttrs[0] = "Sites: B0 (GIRO-IRI)/IRI %";
                }
                legendLabelAttrs[1] = "#.#";
                break;
            case B0_DEVIATIONS_WEATHER:
                legendLabelAttrs[0] = "Sites: B0 (GIRO-IRTAM) km";
                if (percentMap) {
                    legendLabelAttrs[0] = "Sites: B0 (GIRO-IRTAM)/IRTAM %";
                }
                legendLabelAttrs[1] = "#.#";
                break;

            case B1_OBSERVATIONS:
                legendLabelAttrs[0] = "Sites: B1 (GIRO)";
                legendLabelAttrs[1] = "#.#";
                break;
            case B1_DEVIATIONS_CLIMATE:
                legendLabelAttrs[0] = "Sites: B1 (GIRO-IRI)";
                if (percentMap) {
                    legendLabelAttrs[0] = "Sites: B1 (GIRO-IRI)/IRI %";
                }
                legendLabelAttrs[1] = "#.#";
                break;
            case B1_DEVIATIONS_WEATHER:
                legendLabelAttrs[0] = "Sites: B1 (GIRO-IRTAM) km";
                if (percentMap) {
                    legendLabelAttrs[0] = "Sites: B1d (GIRO-IRTAM)/IRTAM %";
                }
                legendLabelAttrs[1] = "#.#";
                break;
        }
        return legendLabelAttrs;
    }

     /** Create a color legend
     * 
     * @param minValue min of the scale
     * @param maxValue max of the scale
     * @param legendLabelAttr 0 - legend title, 1 - number format
     * @param layer hosting layer
     * @param color text color
     * @return the color legend
     */
    public static AnalyticSurfaceLegend createColorLegend(double minValue, double maxValue,
            String[] legendLabelAttr, RenderableLayer layer, Color color) {
        String legendLabel = legendLabelAttr[0];
        // The pattern controls the gradient labels; "#.#" formats 12.34 as "12.3".
        Format legendLabelFormat = new DecimalFormat(legendLabelAttr[1]);
        // Hue runs from 2/3 at minValue to 0 at maxValue, which in HSB is blue to red.
        ColorLegend legend = ColorLegend.fromColorGradient(170, 50,                     // settable dimensions and size
                minValue, maxValue,                                                 // value range
                2.0 / 3.0, 0.0,                                                     // defines default color gradient range
                Color.black,                                                        // default range color if value is outside
                ColorLegend.createDefaultColorGradientLabels(minValue, maxValue,        // automatic color gradient labels
                        legendLabelFormat,
                        GambitConstants.COLOR_LEGEND_DEFAULT_FONT,
                        color),
                ColorLegend.createLegendLabelAttributes(0,                              // automatic legend title attrs
                        legendLabel,
                        GambitConstants.COLOR_LEGEND_DEFAULT_FONT,
                        color,
                        0,
                        -20));
        // Legends are drawn partly transparent so the map stays visible behind them.
        legend.setOpacity(0.8);
        return legend;
    }

    /** Create a color legend displaying date. Reassigns the position. */
    public static AnalyticSurfaceLegend createDateLegend(WorldWindow wwd, 
            String dateLabel, int currentViewType, Color color) {
        // The window must be an AWT Component, otherwise this cast throws.
        int wwdWidth = ((Component) wwd).getWidth();
        // A 1 by 1 gradient over the range 0 to 0 with no gradient labels leaves only the title
        // text visible.
        ColorLegend legend = ColorLegend.fromColorGradient(1, 1,                       // settable dimensions and size
                0, 0,                                               // value range
                2.0 / 3.0, 0.0,                                     // defines default color gradient range
                Color.black,                                        // default range color if value is outside
                null,                                               // no color gradient labels
                AnalyticSurfaceLegend.createLegendLabelAttributes(  // automatic legend title attrs
                        0.0,
                        dateLabel,
                        GambitConstants.LEGEND_DEFAULT_FONT,
                        color,
                        0,
                        -20));
        legend.setOpacity(0.8);
        int legendXLength = 360, legendYOffset = 30;
        // Only view types 0 and 2 set a location; other view types keep the legend's default
        // location. With a window 1000 wide the legend sits at x 640, y 30, or y 105 for view type
        // 2.
        if (currentViewType == 0) {
            legend.setScreenLocation(new Point(wwdWidth - legendXLength, legendYOffset));
        }
        if (currentViewType == 2) {
            legend.setScreenLocation(new Point(wwdWidth - legendXLength, legendYOffset + 75));
        }
        return legend;
    }

    /** Create a color legend displaying a specified string. */
    public static AnalyticSurfaceLegend createStringLegend(WorldWindow wwd,
            String dateLabel, int xOffset, boolean isLeftAligned,
            int yOffset, boolean isTopAligned, int currentViewType, Color color) {
        int realXPosition = 0,
                realYPosition = 0,
                realWidth = ((Component) wwd).getWidth(),
                realHeight = ((Component) wwd).getHeight();
        // View type 2 measures offsets inside a fixed 500 by 360 box at (92, 75) instead of the
        // whole window.
        if (currentViewType == 2) {
            
            realXPosition = 92;
            realYPosition = 75;
            realWidth = 500;
            realHeight = 360;
        }
        Point position = new Point(realXPosition + xOffset, realYPosition + yOffset);
        // Offsets count inward from the chosen edge: right-aligned in view type 2 with xOffset 10
        // gives x = 92 + 500 - 10 = 582.
        if (!isLeftAligned) {
            position.setLocation(realXPosition + realWidth - xOffset, position.y);
        }
        // Bottom-aligned in view type 2 with yOffset 20 gives y = 75 + 360 - 20 = 415.
        if (!isTopAligned) {
            position.setLocation(position.x, realYPosition + realHeight - yOffset);
        }
        ColorLegend legend = ColorLegend.fromColorGradient(1, 1,                        // settable dimensions and size
                0, 0,                                               // value range
                2.0 / 3.0, 0.0,                                     // defines default color gradient range
                Color.black,                                        // default range color if value is outside
                null,                                               // no color gradient labels
                AnalyticSurfaceLegend.createLegendLabelAttributes(  // automatic legend title attrs
                0.0,
                dateLabel,
                GambitConstants.LEGEND_DEFAULT_FONT,
                color,
                0,
                -20));
        legend.setOpacity(0.8);
        legend.setScreenLocation(position);
        return legend;
    }
}
