/*
 * Builds and refreshes the World Wind layers for the globe view: a coloured analytic surface from
 * grid values, coloured circles at station sites, a layer of report icons, external maps such as
 * TEC and slab thickness with their deltas, magnetic equator and L-shell lines, the solar
 * terminator, and a latitude/longitude net. Colours and legends for the surface and the circles
 * both read the shared range in MinMaxForDisplay, so callers merge that range before drawing.
 * External maps set their own range with MinMaxForDisplay.setExternalMetrics. Most refresh methods
 * hand the old and the new layer to WWindowManager.refreshLayer and store the layer it returns.
 * The static annotationLayer and currentViewType are shared by every instance and by the static
 * builders.
 */
package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.apps.GambitUserApp;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.IonogramScaling;
import edu.zenvero.giro.gambit.core.LocalDataAllSitesOneTime;
import edu.zenvero.giro.gambit.core.LocalDataElements;
import edu.zenvero.giro.gambit.core.MapChoice;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.giro.gambit.core.TEC;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.geospace.Geopack;
import edu.zenvero.lgdc.geospace.MagneticEquator;
import edu.zenvero.lgdc.project.Setting;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.layers.AnnotationLayer;
import gov.nasa.worldwind.layers.IconLayer;
import gov.nasa.worldwind.layers.LayerList;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.layers.SkyColorLayer;
import gov.nasa.worldwind.render.BasicShapeAttributes;
import gov.nasa.worldwind.render.GlobeAnnotation;
import gov.nasa.worldwind.render.Material;
import gov.nasa.worldwind.render.PatternFactory;
import gov.nasa.worldwind.render.Polygon;
import gov.nasa.worldwind.render.ShapeAttributes;
import gov.nasa.worldwind.render.SurfaceCircle;
import gov.nasa.worldwind.render.SurfaceShape;
import gov.nasa.worldwind.render.UserFacingIcon;
import gov.nasa.worldwind.render.WWIcon;
import gov.nasa.worldwind.util.Logging;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class GambitLayers 
{
	/**
	 * Indices into LAYERS_NAMES. drawGrid accepts only values inside that array's range, and
	 * DRAW_NET draws both latitudes and meridians.
	 */
	public static final int DRAW_LATITUDES = 0, DRAW_MERIDIANS = 1,	DRAW_NET = 2;
	
	public static final String[] LAYERS_NAMES = {"Latitudes", "Meridians", "Lat-Meridional net"};
	
	/**
	 * Mode for getSitesRenderables. The outline pass adds a black circle at scale 0.3 and the fill
	 * pass adds a coloured circle at scale 0.25; callers add the outline list before the fill
	 * list.
	 */
	public static final int CIRCLE_OUTLINE = 0, CIRCLE_FILL = 1;	
	
	private WorldWindow wwd;
	
	/**
	 * Static, so setCurrentViewType on any instance also changes the view type that the static
	 * external-map builders pass to the date legends.
	 */
	private static int currentViewType = 0;

	/**
	 * Added once to surfaceLayer in the constructor. Later redraws only replace its dimensions and
	 * values, so the same renderable stays in the layer.
	 */
	public AnalyticSurface colorMap = new AnalyticSurface();
	
	private Core core;
	
	public RenderableLayer surfaceLayer = new RenderableLayer();
	public RenderableLayer circlesLayer = new RenderableLayer();
	/**
	 * Field initialisers run in declaration order, so surfaceLayer and circlesLayer already exist
	 * when they are handed to the legends here.
	 */
	public GAMBITLegends legends = new GAMBITLegends(surfaceLayer, circlesLayer);
	public static AnnotationLayer annotationLayer = new AnnotationLayer(); //Labels with auxiliary information in the top left corner, that stay static on the screen
	/**
	 * These fields start as null and are first filled by the constructor or the refresh methods;
	 * WWindowManager.refreshLayer receives the old value, which may still be null. lShellLayer and
	 * latLonGridLayer stay null until refreshMagneticEquatorLayer and refreshLatLonGridLayer run.
	 */
	public RenderableLayer 	latLonGridLayer, magneticEquatorLayer, lShellLayer,	solarTerminatorLayer,
							externalDataLayer;
	/**
	 * Its enabled flag also picks the legend text colour in this class: black while it is on,
	 * white otherwise.
	 */
	public SkyColorLayer whiteSpaceLayer = new SkyColorLayer(Color.WHITE);				//To clean the hemisphere "under the Earth"
	private MagneticEquator equator = new MagneticEquator();
	/**
	 * Kept so the previous icon layer can be removed from the model before a new one is inserted.
	 */
	public IconLayer reportIconLayer; 
	
	/**
	 * Passed unchanged to the surface legend builder.
	 */
	private boolean captureCompleted;
	
  public GambitLayers(WorldWindow wwd, Core core_current)
  {
      this.wwd = wwd;
      core=core_current;
      
      // The sky layer starts disabled and fully transparent, with both fade altitudes set to the
      // same value.
      whiteSpaceLayer.setFadeBottomAltitude(1_000_000_000.);
      whiteSpaceLayer.setFadeTopAltitude(1_000_000_000.);
      whiteSpaceLayer.setName("White space");
      whiteSpaceLayer.setEnabled(false);
      whiteSpaceLayer.setOpacity(0.);
      
      circlesLayer.setName("Data at GIRO sites");
      
      // Sized from the default grid's latitude and longitude node counts. redrawSurfaceValues
      // later resizes the surface to whatever grid it is given.
      WWindowManager.setupAnalyticSurface("2D Data Surface", surfaceLayer, colorMap, wwd,
    			core.getDefaultEarthGrid().getNumLatitudeNodes(), core.getDefaultEarthGrid().getNumLongitudeNodes());

    	surfaceLayer.addRenderable(colorMap);
      
	// Only the equator line is built here (equator_only is true). The L-shell layer is created
	// later by refreshMagneticEquatorLayer.
	magneticEquatorLayer = 
		GambitLayers.createMagneticEquatorLayer(equator, core.getTimeOfValidity(),
				true, 4., 1., true);

	// Both layers use the time of validity of the core given to the constructor.
	solarTerminatorLayer = SolarTerminator.getSolarTerminatorLayer(core.getTimeOfValidity(), 1);
  }

  public void setCurrentViewType(int view)
  {
	  currentViewType=view;
  }
  
  public WorldWindow getWwd()
  {
	  return wwd;
  }
  
  /**
   * Only the reference changes. Layers already built from the previous core, such as the equator
   * and terminator layers, keep their old times until they are refreshed.
   */
  public void setNewCore(Core core)
  {
	  this.core=core;
  }

  public void setCaptureCompleted(boolean b)
  {
	  captureCompleted=b;
  }

  public boolean isCaptureCompleted()
  {
	  return captureCompleted;
  }

  public boolean isColorMapEnabled()
  {
	  return surfaceLayer.isEnabled();
  }
  
  /**
   * Steps in order: grid values for toDate, then the merged colour range, then the legend, then
   * the colours. The legend and colours both read MinMaxForDisplay.get(), so the merge must come
   * first. The sites take part in the merge only if the OBSERVATIONS_CHECKED setting is on and
   * local data for the current site characteristic is non-empty. When customGrid is null,
   * DisplayDataBuilder.earthGrid gives the dimensions.
   */
  public void rebuildSurface(TimeScale toDate, EarthGrid customGrid)
  {
	  double[] values = DisplayDataBuilder.buildSurface(core, toDate);

	  Setting temp = (Setting) GambitCore.getSettings().get("OBSERVATIONS_CHECKED");
	  boolean sitesDisplayed = ((Boolean)temp.getVal()).booleanValue();
	  boolean sitesAvailable = !core.getLocalData(Core.getSitesChoice().getCC()).isEmpty() && sitesDisplayed;
	  
	  MinMaxForDisplay.mergeMinMaxSets(sitesAvailable);
	  
	  EarthGrid earthGrid = (customGrid == null ? 
			  DisplayDataBuilder.earthGrid : customGrid); 
	      
	  buildSurfaceLegend(toDate);
	  redrawSurfaceValues(values, earthGrid);
  }
  
  /**
   * Maps each node value onto a hue between 2/3 at the range minimum and 0 at the maximum. With a
   * range of 0 to 10, a value of 5 lands near hue 1/3, which is green. Nodes holding 9999 are
   * painted grey. The values array must have longitude-nodes times latitude-nodes entries in the
   * surface's node order; setDimensions takes longitude first.
   */
  public void redrawSurfaceValues(double[] values, EarthGrid earthGrid)
  {
	  ArrayList<AnalyticSurface.GridPointAttributes> attributesList = new ArrayList<AnalyticSurface.GridPointAttributes>();
	  for (int iGrid = 0; iGrid < values.length; iGrid++)
	  {
		  if (values[iGrid] != 9999.) // 9999 marks a node without value
			  attributesList.add(AnalyticSurface.createColorGradientAttributes(values[iGrid],
					  MinMaxForDisplay.get()[0], MinMaxForDisplay.get()[1], 
					  2. / 3., 0.));
		  else
			  attributesList.add(AnalyticSurface.createGridPointAttributes(values[iGrid],
					  Color.GRAY));
	  }

	  //change dimension if needed
  	  colorMap.setDimensions(earthGrid.getNumLongitudeNodes(), earthGrid.getNumLatitudeNodes());
  	  colorMap.setValues(attributesList);
  	  signalSurfaceLayerUpdate();
  }

  /**
   * Shows the native surface and hides any external map layer, so the two maps are not shown
   * together. It then fires an AVKey.LAYER property change on the surface's client layer, if one
   * is set, to notify that layer's listeners.
   */
  private void signalSurfaceLayerUpdate()
  {
  	  surfaceLayer.setEnabled(true);
  	  if(externalDataLayer!=null)
  		  externalDataLayer.setEnabled(false);
  	  if(colorMap.getClientLayer()!=null)
  		  colorMap.getClientLayer().firePropertyChange(AVKey.LAYER, null, colorMap.getClientLayer());
  }
  
	/**
	 * Builds a fresh layer with every outline added before every fill. The surface legend is not
	 * touched.
	 */
	public static RenderableLayer buildSitesDataLayer(LocalDataAllSitesOneTime sitesData,
			int iTime, double[] minmax)
	{
	    	RenderableLayer layer = new RenderableLayer();
	        layer.setName("Data at GIRO sites");

	    	layer.addRenderables(getSitesRenderables(sitesData, minmax, CIRCLE_OUTLINE));
	    	layer.addRenderables(getSitesRenderables(sitesData, minmax, CIRCLE_FILL));

	    	return layer;
	}

	/**
	 * Defaults to greying out sites whose scaling flag is not accepted as is.
	 */
	public static ArrayList<GAMBITAnnotations.SitesCirclesAnnotation> getSitesRenderables(LocalDataAllSitesOneTime sitesData,
			double[] minmax, int mode)
	{
		return getSitesRenderables(sitesData, minmax, mode, true);
	}
	
	/**
	 * Emits one circle per site for the given mode. Any mode other than CIRCLE_OUTLINE is drawn as
	 * a fill. Outlines are always black whatever the data. A fill is grey for low-confidence data
	 * when greyoutLowConfidenceData is set; otherwise its colour comes from the site's value, in
	 * percent if the map choice is a percent delta map, scaled on minmax[0] to minmax[1].
	 */
	public static ArrayList<GAMBITAnnotations.SitesCirclesAnnotation> getSitesRenderables(LocalDataAllSitesOneTime sitesData,
			double[] minmax, int mode, boolean greyoutLowConfidenceData)
	{
    	ArrayList<GAMBITAnnotations.SitesCirclesAnnotation> renderables = new ArrayList<GAMBITAnnotations.SitesCirclesAnnotation>();
        SitesChoice sitesChoice = Core.getSitesChoice();
        boolean percent = Core.getMapChoice().isPercentDeltaMap();
        
		for (Map.Entry<StationLocation, LocalDataElements> entry: sitesData.getData().entrySet())
		{
			final StationLocation loc = entry.getKey();
		    // Longitudes from 180 upward are shifted into the western range, so 200 becomes -160
		    // and exactly 180 becomes -180.
		    Position position = Position.fromDegrees(loc.lat, loc.lon < 180. ? loc.lon : loc.lon - 360.);
		    LocalDataElements data = entry.getValue();
			
		    double value;
		    
		    if (greyoutLowConfidenceData && !IonogramScaling.isAcceptedAsIs(data.getFlag())) 
		    {
			    if (mode == CIRCLE_OUTLINE)
				    renderables.add(makeSiteCircle(position, Color.BLACK, 0.3));
			    else
				    renderables.add(makeSiteCircle(position, Color.GRAY, 0.25));
		    }
		    else
		    {
			    value = sitesData.getValue(data, sitesChoice, percent);
			    if (mode == CIRCLE_OUTLINE)
				    renderables.add(makeSiteCircle(position, Color.BLACK, 0.3));
			    else
				    renderables.add(makeSiteCircle(position, value, minmax[0], minmax[1], 0.25));
		    }

		}
		
		return renderables;
	}
	  
	/**
	 * Uses the same range merge as rebuildSurface, so circles and surface share one colour scale.
	 * The circles legend is rebuilt only when at least one site has data.
	 */
	public void refreshDataSitesLayer(TimeScale toDate)
	{
		LocalDataAllSitesOneTime sitesData = DisplayDataBuilder.buildCircles(core, toDate);
		Setting temp = (Setting) GambitCore.getSettings().get("OBSERVATIONS_CHECKED");
		boolean sitesDisplayed = ((Boolean)temp.getVal()).booleanValue();
		boolean sitesAvailable = !core.getLocalData(Core.getSitesChoice().getCC()).isEmpty() && sitesDisplayed;
		
		MinMaxForDisplay.mergeMinMaxSets(sitesAvailable);
		
		redrawCirclesValues(sitesData);

		if (sitesData.getData().size()!=0) 
			buildCirclesLegend();
	}

	/**
	 * Clears and refills the shared circlesLayer in place, outlines first. The window refresh runs
	 * only if something was added; with no sites the layer is left empty.
	 */
	public void redrawCirclesValues(LocalDataAllSitesOneTime sitesData)
	{
		circlesLayer.removeAllRenderables();
    	circlesLayer.addRenderables(
    			getSitesRenderables(sitesData, MinMaxForDisplay.get(), CIRCLE_OUTLINE));
    	circlesLayer.addRenderables(
    			getSitesRenderables(sitesData, MinMaxForDisplay.get(), CIRCLE_FILL));
    	
		if (circlesLayer.getRenderables().iterator().hasNext()) 
			circlesLayer = (RenderableLayer) WWindowManager.refreshLayer(circlesLayer, circlesLayer, wwd);
	}
	
	
	/**
	 * Adds a white circle and a text label for each site in key order. The label holds the site's
	 * ursi field, then geographic latitude and longitude, then geomagnetic coordinates from
	 * Geopack for the given time, each formatted to width 7 with 2 decimals. Here only longitudes
	 * above 180 are shifted, so exactly 180 stays 180.
	 */
	public static RenderableLayer buildSitesInSectorLayer(TreeMap<Integer, StationLocation> sitesData,
			TimeScale time)
	{
	    RenderableLayer layer = new RenderableLayer();
	    layer.setName("GIRO sites in sector");
		for (Integer iSite: sitesData.keySet())
		{
		    double lon = (sitesData.get(iSite).lon > 180. ? sitesData.get(iSite).lon - 360. 
		    											  : sitesData.get(iSite).lon);
		    Position pos = Position.fromDegrees(sitesData.get(iSite).lat, lon);
			Geopack geopack = new Geopack();
		    double[] m_coords = geopack.getMagneticCoordinates(new double[] {sitesData.get(iSite).lat, lon}, time);
		    GlobeAnnotation ga = 
		    new GlobeAnnotation(sitesData.get(iSite).ursi + "\n" +
		    		"GEO " + FC.DoubleToString(pos.getLatitude().degrees, 7, 2) + " " +
		    		FC.DoubleToString(pos.getLongitude().degrees, 7, 2) + "\n" +
		    		"GM  " + FC.DoubleToString(m_coords[0], 7, 2) + " " +
		    		FC.DoubleToString(m_coords[1], 7, 2),  pos);
		    layer.addRenderable(makeSiteCircle(pos, Color.WHITE, 0.3));
		    layer.addRenderable(ga);
		}
		
		return layer;
	}
	  
	  /**
	   * Picks the same hue gradient as the surface, so a circle and a surface node with equal
	   * values get the same colour.
	   */
	  public static GAMBITAnnotations.SitesCirclesAnnotation makeSiteCircle(Position pos, double val, double min,
			  															double max, double scale)
	  {
		    Color color = AnalyticSurface.createColorGradientAttributes(val, min, max,
	  				2. / 3., 0.).getColor();

		    return makeSiteCircle(pos, color, scale);
	  }

	  /**
	   * Each call builds a new circle image and attribute set. The text colour matches the circle
	   * so any label shares its colour.
	   */
	  public static GAMBITAnnotations.SitesCirclesAnnotation makeSiteCircle(Position pos, Color color, double scale)
	  {
		    GAMBITAnnotations.SitesCirclesAnnotation rep = new GAMBITAnnotations.SitesCirclesAnnotation(pos,
		    		GAMBITAnnotations.getCirclesSitesAttributes());
		    BufferedImage circle = PatternFactory.createPattern("PatternFactory.PatternCircle", 0.8f, color);
		    rep.getAttributes().setImageSource(circle);
		    rep.getAttributes().setTextColor(color);
		    rep.getAttributes().setScale(scale);
		    return rep;
	  }

	  /**
	   * Uses the current merged range, so call it after MinMaxForDisplay.mergeMinMaxSets.
	   */
	  public void buildSurfaceLegend(TimeScale toDate)
	  {
		  Color color = (whiteSpaceLayer.isEnabled() ? Color.BLACK : Color.WHITE);
		  
		  legends.rebuildSurfaceLegend(wwd, surfaceLayer,
				  MinMaxForDisplay.get()[0],MinMaxForDisplay.get()[1],
				  null, captureCompleted, currentViewType, color);
	  }
	  
	  public void buildCirclesLegend()
	  {
		  Color color = (whiteSpaceLayer.isEnabled() ? Color.BLACK : Color.WHITE);
		  
		  legends.rebuildSitesLegend(wwd, circlesLayer,
				  MinMaxForDisplay.get()[0], MinMaxForDisplay.get()[1],
				  false, color);
	  }
	  
	  /**
	   * Writes the date and version labels into the static annotation layer and then pushes that
	   * layer through refreshLayer.
	   */
	  public void buildTopLabels(TimeScale toDate, String version)
	  {
		  Color color = (whiteSpaceLayer.isEnabled() ? Color.BLACK : Color.WHITE);
		  
		  legends.createDateVersionLegends(wwd, annotationLayer, toDate,
				  currentViewType, color, version);
		  WWindowManager.refreshLayer(annotationLayer, annotationLayer, wwd);
	  }
	  

	  /**
	   * Fills the station positions and names in DisplayDataBuilder from the local data of the
	   * current map characteristic. Icons are redrawn only when positions came out non-null.
	   */
	  public void redrawReportIconLayer(TimeScale toTime)
	  {
		  CharChoice cc = Core.getMapChoice().getCC();
		  DisplayDataBuilder.fillSiteAttributes(core.getLocalData(cc));
		  
		  if(DisplayDataBuilder.wwStationPositions != null)
			  redrawIconLayer(DisplayDataBuilder.wwStationPositions, DisplayDataBuilder.wwStationNames); 
		  
	  }

	  /**
	   * The new layer is built from the DisplayDataBuilder station arrays. The old icon layer is
	   * swapped out only when the new one has at least one icon; otherwise the previous icons stay
	   * on screen.
	   */
	  public void redrawIconLayer(Position[] wwStationPositions, String[] wwStationNames)
	  {
		  IconLayer newLayer = createIconLayer(DisplayDataBuilder.wwStationPositions, 
				  DisplayDataBuilder.wwStationNames);

		  if (newLayer.getIcons().iterator().hasNext())
		  {
			  LayerList layers = wwd.getModel().getLayers();
			  if (reportIconLayer != null) layers.remove(reportIconLayer);
			  
			  reportIconLayer = newLayer;
			  WWindowManager.insertAsBottomLayer(wwd, reportIconLayer);
			  wwd.redraw();
		  }
	  }
	  
	  /* ======================================================================================
	   * Methods related to displaying the ionogram report as a collection of icons 
	   */

	  public static IconLayer createIconLayer(Position[] positions, String[] stationsNames)
	  {
		  // With null positions the empty layer is renamed to show there is no data and pick is
		  // left unchanged.
		  IconLayer layer = new IconLayer();
	      layer.setName("Report's icons");
	      if (positions == null)
	      {
	    	  layer.setName("Report's icons. No data");
			  return layer;
	      }
	      
	      layer.setPickEnabled(true);

	      // Icon i points to the report image named by its index, for example index 3 maps to
	      // REPORT_IMAGE_FOLDER followed by "3.jpg". Its "StationIndex" value lets a picked icon
	      // be matched back to its station.
	      for (int i = 0; i < positions.length; i++)
	      {
	    	  String reportFileName = GambitConstants.REPORT_IMAGE_FOLDER + i + ".jpg"; 

	          // A failure on one station is printed and skipped, so the remaining icons are still
	          // added.
	          try
	          {
	        	  WWIcon icon = createIcon(GambitConstants.TYPE_IMAGES, positions[i], 
	        			  stationsNames[i], reportFileName);
	              icon.setValue("StationIndex", i);
	              layer.addIcon(icon);
	          }
	          catch (Exception ex)
	          {
	              System.out.println("Fail to add icon for station " + stationsNames[i]);
	          }
	      }

	      return layer;
	  }

	  /**
	   * Rejects a null position or data with a logged IllegalArgumentException, which
	   * createIconLayer catches. A null title becomes "No Title". The image is a resource resolved
	   * against GambitUserApp.AppFrame, shown at 40 by 60 pixels.
	   */
	  private static WWIcon createIcon(Object type, Position position, 
			  String title, Object data) throws IllegalArgumentException
		{
		    if (position == null)
		    {
		        String message = Logging.getMessage("nullValue.PositionIsNull");
		        Logging.logger().severe(message);
		        throw new IllegalArgumentException(message);
		    }

		    if (data == null)
		    {
		        String message = Logging.getMessage("nullValue.DataSetIsNull");
		        Logging.logger().severe(message);
		        throw new IllegalArgumentException(message);
		    }

		    if (title == null)
			    title = "No Title";

		    UserFacingIcon icon = new UserFacingIcon(GambitUserApp.AppFrame.class.getResource("histogram3.gif"), position);
		    icon.setSize(new Dimension(40, 60));
		    icon.setValue(AVKey.DATA_TYPE, type);
		    icon.setValue(AVKey.TITLE, title);
		    icon.setValue(AVKey.URL, data);

		    return icon;
		}
	  

	/**
	 * Takes the layer out of the model but keeps the field, so redrawIconLayer still sees the old
	 * reference.
	 */
	public void removeIconLayer()
	{
	      LayerList layers = wwd.getModel().getLayers();
		  if (reportIconLayer != null) layers.remove(reportIconLayer);

	}
	  
	/* ========================================================================================================
	 * Builds a layer with circles in presumably Northern and Southern footpoints' positions in Geographic system
	 */
	public static RenderableLayer buildFootprintLayer(double[] coordsN, double[] coordsS)
	{
	    // Each coords array is latitude then longitude in degrees; longitudes above 180 are
	    // shifted by -360 before both white circles are placed.
	    RenderableLayer layer = new RenderableLayer();
	    layer.setName("Footprint");
	    
	    double lonN = (coordsN[1] > 180. ? coordsN[1] - 360. : coordsN[1]);
	    double lonS = (coordsS[1] > 180. ? coordsS[1] - 360. : coordsS[1]);
	    Position posN = Position.fromDegrees(coordsN[0], lonN);
	    Position posS = Position.fromDegrees(coordsS[0], lonS);
	    
	    layer.addRenderable(makeSiteCircle(posN, Color.WHITE, 0.3));
	    layer.addRenderable(makeSiteCircle(posS, Color.WHITE, 0.3));
		
		return layer;
	}
	  
	/* ======================================================================
	 * GPS TEC layers
	 */

	public void refreshColorMap_ext(MapChoice surfaceChoice_ext)
	{
	  // The native surface and the report icons are hidden before any external map is prepared,
	  // even if preparation later returns false.
	  surfaceLayer.setEnabled(false);
	  removeIconLayer(); //do not display of the reports if the external map is displayed
	  
	  TimeScale tov = core.getTimeOfValidity();
	  
	  // Each case prepares its map for the time of validity and draws only if preparation returns
	  // true. It reads that map's minimum and maximum settings and passes them on. Any other
	  // choice throws.
	  switch (surfaceChoice_ext)
	  {
      	case TEC_GPS:
    	  if (core.prepareGpsTecMap(tov))
    	  {
    		  Double[] minmax = new Double[2];
    		  minmax[0] = (Double) ((Setting)GambitCore.getSettings()
      				.get("TEC_MIN")).getValIfSelected();
    		  minmax[1] = (Double) ((Setting)GambitCore.getSettings()
        				.get("TEC_MAX")).getValIfSelected();
    		  refreshExternalDataLayer(core.getTEC(), minmax, tov);
    	  }
    	  break;
    	
      	case DELTA_TEC_GPS:
    	  TimeScale baselineTime = core.getBaselineTime();
    	  if (core.prepareGpsTecDeltaMap(tov, baselineTime))
    	  {
    		  Double[] minmax = new Double[2];
    		  minmax[0] = (Double) ((Setting)GambitCore.getSettings()
        				.get("DELTA_TEC_MIN")).getValIfSelected();
    		  minmax[1] = (Double) ((Setting)GambitCore.getSettings()
          				.get("DELTA_TEC_MAX")).getValIfSelected();
    		  refreshGpsTecLayer_delta(core.getTecDeviationMap(), minmax, tov);
    	  }
    	  break;
    	  
 		case SLAB_THICKNESS:
 	  		if (core.prepareSlabThicknessMap(core.getSlabThickness(), tov))
    	  {
    		  Double[] minmax = new Double[2];
    		  minmax[0] = (Double) ((Setting)GambitCore.getSettings()
      				.get("TAU_MIN")).getValIfSelected();
    		  minmax[1] = (Double) ((Setting)GambitCore.getSettings()
        				.get("TAU_MAX")).getValIfSelected();
    		  refreshExternalDataLayer(core.getSlabThickness(), minmax, tov);
    	  }
     	  break;

 		case SLAB_THICKNESS_DELTA:
    	  // Reuses the baselineTime variable declared in the DELTA_TEC_GPS case, which is in scope
    	  // for the whole switch block.
    	  baselineTime = core.getBaselineTime();
    	  if (core.prepareSlabThicknessDeltaMap(tov, baselineTime))
    	  {
    		  Double[] minmax = new Double[2];
    		  minmax[0] = (Double) ((Setting)GambitCore.getSettings()
        				.get("DELTA_TAU_MIN")).getValIfSelected();
    		  minmax[1] = (Double) ((Setting)GambitCore.getSettings()
          				.get("DELTA_TAU_MAX")).getValIfSelected();
    		  refreshGpsTecLayer_delta(core.getTauDeviationMap(), minmax, tov);
    	  }
     	  break;
 
		default:
			throw new RuntimeException("Unknown external map");
			
	  }
	}
  
  
	/**
	 * Replaces externalDataLayer with a layer built on the map's own grid, since no grid is
	 * passed.
	 */
	private void refreshExternalDataLayer(edu.zenvero.giro.gambit.core.Map tec, Double[] minmax, TimeScale time)
	{
		Color color = (whiteSpaceLayer.isEnabled() ? Color.BLACK : Color.WHITE);
		
		externalDataLayer = (RenderableLayer) WWindowManager.refreshLayer(
				externalDataLayer, 
				buildExternalDataLayer(wwd, tec, minmax, null, color), 
				wwd);
	}
 
	private void refreshGpsTecLayer_delta(edu.zenvero.giro.gambit.core.Map diff, Double[] minmax, TimeScale time)
	{
		Color color = (whiteSpaceLayer.isEnabled() ? Color.BLACK : Color.WHITE);
		
		externalDataLayer = (RenderableLayer) WWindowManager.refreshLayer(
				externalDataLayer, 
				buildTecMapLayer_delta(wwd, diff, minmax,
				null, color), wwd);
	}
 
	
	/**
	 * Node counts come from gridR when given, otherwise from the map's grid. A TEC map flagged for
	 * recalculation is regridded onto that same grid before its values are read. The colour range
	 * and legend use MinMaxForDisplay.minmax_external, set from the map's metrics. The date label
	 * goes into the shared static annotationLayer. Picking is disabled and the layer is always
	 * named "GPS TEC map", whatever the map.
	 */
	public static RenderableLayer buildExternalDataLayer(WorldWindow wwd, edu.zenvero.giro.gambit.core.Map map,
			Double[] mm_user, EarthGrid gridR, Color color)
	{
		RenderableLayer layer = new RenderableLayer();
		final int latNodesNum = (gridR==null ? map.getEarthGrid().getNumLatitudeNodes() : gridR.getNumLatitudeNodes());
		final int lonNodesNum = (gridR==null ? map.getEarthGrid().getNumLongitudeNodes() : gridR.getNumLongitudeNodes());

		if(map instanceof TEC && map.getNeedRecalcGrid())
			((TEC) map).recalculateGridValues(gridR==null? map.getEarthGrid() : gridR);

		System.out.println("Min = " + map.getMetrics().min + ", Max =" + map.getMetrics().max + ", average = " + 
				map.getMetrics().average + ", standartDeviation = " + map.getMetrics().standardDeviation);
				
		MinMaxForDisplay.setExternalMetrics(map);
		
		System.out.println("Min = " + MinMaxForDisplay.minmax_external[0] + ", Max =" + MinMaxForDisplay.minmax_external[1]);
		
	  	AnalyticSurface surface = new AnalyticSurface();
		
		WWindowManager.setupAnalyticSurface("GPS TEC map", layer, surface, wwd,
    			latNodesNum, lonNodesNum);
	
		surface.setValues(buildTecMap(map.getMap_1D(), MinMaxForDisplay.minmax_external[0],
				MinMaxForDisplay.minmax_external[1], map.getNoValue()));
	
		layer.addRenderable(surface);
	
		GAMBITLegends legends = new GAMBITLegends(layer, null);
		legends.rebuildSurfaceLegend(wwd, layer, MinMaxForDisplay.minmax_external[0],
				MinMaxForDisplay.minmax_external[1], null, false, -80, color);
		legends.createDateVersionLegends(wwd, annotationLayer, map.getRefTime(),
				currentViewType, color, "Madrigal TEC");
		layer.setPickEnabled(false);
		layer.setName("GPS TEC map");
	
		return layer;
	}

	/**
	 * Without gridR the surface is sized 181 latitude by 360 longitude nodes, so the difference
	 * map must hold that many values. The first legend label has the baseline time appended in the
	 * form " ( - time )".
	 */
	public static RenderableLayer buildTecMapLayer_delta(WorldWindow wwd, edu.zenvero.giro.gambit.core.Map diff,
			Double[] mm_user, EarthGrid gridR, Color color)
	{
 		RenderableLayer layer = new RenderableLayer();
		final int latNodesNum = (gridR==null ? 181 : gridR.getNumLatitudeNodes());
		final int lonNodesNum = (gridR==null ? 360 : gridR.getNumLongitudeNodes());

		MinMaxForDisplay.setExternalMetrics(diff);
		
	  	AnalyticSurface surface = new AnalyticSurface();
		
		WWindowManager.setupAnalyticSurface("GPS TEC map (delta)", layer, surface, wwd,
    			latNodesNum, lonNodesNum);

		surface.setValues(buildTecMap(diff.getMap_1D(), MinMaxForDisplay.minmax_external[0],
				MinMaxForDisplay.minmax_external[1], diff.getNoValue())); 
	
		layer.addRenderable(surface);

		String[] stLabels = GAMBITLegends.getMapLegendLabels();
		
		final String[] labels = {
				stLabels[0] + " ( - " + diff.getBaselineTime().toHumanUT() + " )", stLabels[1]};
		
		GAMBITLegends legends = new GAMBITLegends(layer, null);
		legends.rebuildSurfaceLegend(wwd, layer, MinMaxForDisplay.minmax_external[0],
				MinMaxForDisplay.minmax_external[1], labels, false, -80, color);
		legends.createDateVersionLegends(wwd, annotationLayer, diff.getRefTime(),
				currentViewType, color, "Madrigal TEC");
		layer.setPickEnabled(false);
		layer.setName("GPS TEC map (delta)");
		
		return layer;
	}
	
	
	/**
	 * Same hue mapping as redrawSurfaceValues, but it uses the map's own no-value marker instead
	 * of 9999 for the grey nodes. Output order follows the input array.
	 */
	private static Iterable<? extends AnalyticSurface.GridPointAttributes> buildTecMap(
			double[] gridValues, double min, double max, double noValue)
	{
	  	ArrayList<AnalyticSurface.GridPointAttributes> attributesList = new ArrayList<AnalyticSurface.GridPointAttributes>();
	  	for (int iNode = 0; iNode < gridValues.length; iNode++)
	  	{
	  		if (gridValues[iNode] != noValue)
		  		attributesList.add(AnalyticSurface.createColorGradientAttributes(gridValues[iNode],
	  				min, max, 
	  				2. / 3., 0.));
	  		else
		  		attributesList.add(AnalyticSurface.createGridPointAttributes(gridValues[iNode],
		  				Color.GRAY));
	  	}
    	return attributesList;
	}
	
	/* ======================================================================
	 * Other maps
	 */

	public void refreshSolarTerminatorLayer(TimeScale time, int terminatorType)
	{
		// Replaces the terminator layer with one built for the given time and terminator type.
		solarTerminatorLayer = (RenderableLayer) WWindowManager.refreshLayer(
			solarTerminatorLayer, SolarTerminator.getSolarTerminatorLayer(time, terminatorType), wwd);
	}

	/**
	 * Rebuilds both the equator line and the L-shells, 1 to 4 in steps of 1, for the given time.
	 * The L-shell layer comes back disabled, so it stays hidden until something enables it.
	 */
	public void refreshMagneticEquatorLayer(TimeScale time)
	{
		magneticEquatorLayer = (RenderableLayer) WWindowManager.refreshLayer(
				magneticEquatorLayer, 
				createMagneticEquatorLayer(equator, time, true, 4., 1., true), wwd);
		lShellLayer = (RenderableLayer) WWindowManager.refreshLayer(
				lShellLayer, 
				createMagneticEquatorLayer(equator, time, false, 4., 1., true), wwd);
	}

	/**
	 * In L-shell mode every shell from 1 up to the absolute value of maxLshell gets two lines,
	 * each split into east and west polygons, so the layer holds four polygons per shell.
	 * stepLshell must be positive or the loop never ends. The interior is drawn opaque at width 2
	 * in this mode. Otherwise it draws only the magnetic equator.
	 */
	public static RenderableLayer createMagneticEquatorLayer(MagneticEquator mgeq, TimeScale time,
			boolean equator_only, double maxLshell, double stepLshell, boolean black)
	{
	    RenderableLayer layer = new RenderableLayer();
	    Material material = black ? Material.BLACK : Material.WHITE;

	    if (!equator_only)
	    {
	        ShapeAttributes attr = getAttributes(material);
	        attr.setOutlineWidth(2.);
	        attr.setInteriorOpacity(1);
	        attr.setDrawInterior(true);

	        for (double lshell = 1.; lshell <= Math.abs(maxLshell); lshell += stepLshell)
	        {
	    		mgeq.calculateLShellLine(time, lshell);
		  	    Polygon[] pgons = getMagneticEquatorLine(mgeq.getLShellLine()[0], time, 0., attr);
		  	    layer.addRenderable(pgons[0]);
		  	    layer.addRenderable(pgons[1]);
		  	    
		  	    pgons = getMagneticEquatorLine(mgeq.getLShellLine()[1], time, 0., attr);
		  	    layer.addRenderable(pgons[0]);
		  	    layer.addRenderable(pgons[1]);
	       }
	      
	       layer.setName("L-shells, max = " + Math.abs(maxLshell));
	       layer.setEnabled(false);
	       
	       return layer;
	  }
	    
	  mgeq.calculateMagneticEquatorLine(time, 300.);
	  Polygon[] pgons = getMagneticEquatorLine(mgeq.getMagneticEquatorLine(), time, 1., getAttributes(material));
	  layer.addRenderable(pgons[0]);
	  layer.addRenderable(pgons[1]);
	  
	  layer.setName("Magnetic equator");
	  
	  return layer;
	}
 	 
	/**
	 * Shifts the line in latitude by acos(1/sqrt(|lshell|)) degrees, truncated to an integer and
	 * signed like lshell. For lshell 4 that is acos(0.5), a shift of 60. For lshell 1 the shift is
	 * acos(1), which is 0. For lshell 0 the sign is 0 and the cast of the NaN product also gives
	 * 0. line[0] holds latitudes and line[1] longitudes, and at least 180 points are read.
	 */
	private static Polygon[] getMagneticEquatorLine(double[][] line,
			TimeScale time, double lshell, ShapeAttributes attr)
	{
	  	final double latLshell = Math.acos(1./Math.sqrt(Math.abs(lshell))) * 180. / Math.PI;
	  	final int offsetLShell = (int) (Math.signum(lshell) * latLshell / 1.);
	    
	    ArrayList<Position> eqEast = new ArrayList<Position>();
	    ArrayList<Position> eqWest = new ArrayList<Position>();
	    double elevation = 10_000.;
	    double lon = 0.;
	    // Points up to 180 go to the eastern list. Points from 180 go, shifted by -360, to the
	    // western list, so a point at exactly 180 lands in both. Each point is lifted 10 km.
	    for (int iLon = 0; iLon < 180; iLon++)
	    {
	    	lon = line[1][iLon];
	    	if (lon <= 180.)
		        eqEast.add(Position.fromDegrees(line[0][iLon] + offsetLShell, lon, elevation)); //plus offset
	    	if (lon >= 180.) 
	    	{
	    		lon -=  360.;
	    		eqWest.add(Position.fromDegrees(line[0][iLon] + offsetLShell, lon, elevation)); //plus offset
	    	}
	    }
	    // continuation at 180
	    eqWest.add(eqEast.get(0));
	    
	    // Each list is extended with itself in reverse, so [A,B,C] becomes [A,B,C,C,B,A]. The
	    // polygon then runs out and back along the line and shows as a line rather than a filled
	    // area. The western list already ends with the first eastern point, and this needs the
	    // eastern list to be non-empty.
	    final int eastLineSize = eqEast.size(), westLineSize = eqWest.size();
	    for (int iLon = eastLineSize - 1; iLon >= 0; iLon--)
		    eqEast.add(eqEast.get(iLon));

	    for (int iLon = westLineSize - 1; iLon >= 0; iLon--)
		    eqWest.add(eqWest.get(iLon));

	    Polygon pgonEast = new Polygon(eqEast);
	    pgonEast.setAttributes(attr);
	    pgonEast.setHighlightAttributes(attr);

	    Polygon pgonWest = new Polygon(eqWest);
	    pgonWest.setAttributes(attr);
	    pgonWest.setHighlightAttributes(attr);

	    return new Polygon[] {pgonEast, pgonWest};
  }
  
	  /**
	   * Black lines, width 3, no interior; used for the ordinary circles of the grid net.
	   */
	  private static ShapeAttributes getAttributes()
	  {
	      ShapeAttributes attrs = new BasicShapeAttributes();
	      attrs.setOutlineMaterial(Material.BLACK);
	      attrs.setInteriorOpacity(0.0);
	      attrs.setOutlineOpacity(0.8);
	      attrs.setOutlineWidth(3.);
	      attrs.setDrawInterior(false);
	      
	      return attrs;
	  }

	  /**
	   * White lines, width 5; marks the grid circle singled out in each grid builder.
	   */
	  private static ShapeAttributes getEquatorAttributes()
	  {
	      ShapeAttributes attrs = new BasicShapeAttributes();
	      attrs.setOutlineMaterial(Material.WHITE);
	      attrs.setInteriorOpacity(0.0);
	      attrs.setOutlineOpacity(0.8);
	      attrs.setOutlineWidth(5.);
	      attrs.setDrawInterior(false);
	      
	      return attrs;
	  }

	  /**
	   * Faint antialiased outline in the given material. Its interior is off by default, and the
	   * L-shell path turns it on.
	   */
	  private static ShapeAttributes getAttributes(Material m)
	  {
	      ShapeAttributes attrs = new BasicShapeAttributes();
	      attrs.setOutlineMaterial(m);
	      attrs.setInteriorMaterial(m);
	      attrs.setOutlineOpacity(0.2);
	      attrs.setOutlineWidth(1.5);
	      attrs.setDrawInterior(false);
	      attrs.setEnableAntialiasing(true);

	      return attrs;
	  }  
	  

	  /* ======================================================================
	   * Lat/long grids
	   */

	  public void refreshLatLonGridLayer()
	  {
		  // A net of 46 latitude circles (a 4 degree step) and 45 meridian steps of 8 degrees.
		  latLonGridLayer = (RenderableLayer) WWindowManager.refreshLayer(latLonGridLayer, 
				  drawGrid(DRAW_NET, 46, 45), wwd);
	  }

	  /**
	   * Returns null for an unknown drawing type after printing a message, so callers get no layer
	   * in that case.
	   */
	  public static RenderableLayer drawGrid(int whatToDraw, int nLats, int nLons)
	  {
		  EarthGrid.checkLatLon(nLats, nLons);
	      if (!(whatToDraw >= 0 && whatToDraw < LAYERS_NAMES.length))
	      {
	    	  System.out.println("No such drawing");
	    	  return null;
	      }
	      SurfaceShape[] shapes = null;
	      RenderableLayer layer = new RenderableLayer();
	      layer.setName(LAYERS_NAMES[whatToDraw]);

	      if (whatToDraw == DRAW_LATITUDES || whatToDraw == DRAW_NET)
	      {
	    	  shapes = getLatiudeCircleLines(nLats);
	    	  for (int i = 0; i < shapes.length; i++) layer.addRenderable(shapes[i]);
	      }

	      if (whatToDraw == DRAW_MERIDIANS || whatToDraw == DRAW_NET)
	      {
	    	  shapes = getMeridianLines(nLons);
	    	  for (int i = 0; i < shapes.length; i++) layer.addRenderable(shapes[i]);
	      }
	      
	      return layer;
	  }
	  
	  /**
	   * Draws each latitude as a surface circle around the north pole whose radius is the
	   * colatitude times the metres per degree. With nLats 46 the step is 180/45 = 4 degrees,
	   * giving circles at 0, 4, ... 180 degrees; none falls on 90, so an extra equator circle
	   * fills slot 46 of 47. With nLats 7 the step is 30, circle 3 sits at 90 and gets the equator
	   * style, and the array has exactly 7 slots.
	   */
	  private static SurfaceShape[] getLatiudeCircleLines(int nLats)
	  {
	      final int nLatsM1 = nLats - 1;
	      final double latStepDegree=180./nLatsM1;
		  SurfaceShape[] shapes = new SurfaceShape[nLats + nLatsM1 % 2];
		  ShapeAttributes attrs = getAttributes();
	            
	      final LatLon northPole = LatLon.fromDegrees(90., 0.);
	      double currRadius;
	      for (int iLat = 0; iLat < nLats; iLat++)
	      {
	    	  currRadius = iLat * latStepDegree * 111132.94444444444; // meters per degree of arc
	    	  shapes[iLat] = new SurfaceCircle(northPole, currRadius);
	    	  if (nLatsM1 % 2 == 0 && iLat == nLatsM1 / 2)
	    	  {
	    	  	  shapes[iLat].setAttributes(getEquatorAttributes());
	    	  	  shapes[iLat].setHighlightAttributes(getEquatorAttributes());
	    	  }
	    	  else
	    	  {
	    	  	  shapes[iLat].setAttributes(attrs);
	        	  shapes[iLat].setHighlightAttributes(attrs);
	    	  }
	      }
	      if (nLatsM1 % 2 != 0) // no grid circle at 90 degrees: add the equator
	      {
	    	  shapes[nLats] = new SurfaceCircle(northPole, 90. * 111132.94444444444);
	    	  shapes[nLats].setAttributes(getEquatorAttributes());
	    	  shapes[nLats].setHighlightAttributes(getEquatorAttributes());
	      }
	      
	      return shapes;
	  }
   
	  /**
	   * Each circle is centred on the equator with a radius of 90 degrees of arc (90 times the
	   * metres per degree gives 1.0001965E07). It therefore passes through both poles and traces
	   * the meridians at its centre longitude plus and minus 90. With nLons 45 the step is 8
	   * degrees and 22 circles are centred from 0 to 168; a centre at 0 draws the meridians at 90
	   * and -90.
	   */
	  private static SurfaceShape[] getMeridianLines(int nLons)
	  {
	      final int nLons_2 = nLons / 2;
	      final double lonStepDegree=360./nLons;
		  SurfaceShape[] shapes = new SurfaceShape[nLons_2];
		  ShapeAttributes attrs = getAttributes();
	      double currRadius = 1.0001965E07; //1/2 of Earth perimeter
	            
	      for (int iLon = 0; iLon < nLons_2; iLon++)
	      {
	    	  // Only a centre exactly at 90 degrees gets the white style. That needs 360/nLons to
	    	  // divide 90, as with nLons 4, so with 45 every circle is ordinary.
	    	  if (iLon * lonStepDegree != 90.)
	    	  {
	    		  LatLon equatorPoint = LatLon.fromDegrees(0., iLon * lonStepDegree);
	    		  shapes[iLon] = new SurfaceCircle(equatorPoint, currRadius);
	    		  shapes[iLon].setAttributes(attrs);
	    		  shapes[iLon].setHighlightAttributes(attrs);
	    	  }
	    	  else //circle along the equator is different
	    	  {
	    		  shapes[iLon] = new SurfaceCircle(LatLon.fromDegrees(0., 90.), currRadius);
	    		  shapes[iLon].setAttributes(getEquatorAttributes());
	    		  shapes[iLon].setHighlightAttributes(getEquatorAttributes());
	    	  }
	      }
	      return shapes;
	  }
}
