package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.lgdc.graph.AnimatedGifEncoder;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.WorldWind;
import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Sector;
import gov.nasa.worldwind.layers.CompassLayer;
import gov.nasa.worldwind.layers.Earth.NASAWFSPlaceNameLayer;
import gov.nasa.worldwind.layers.Layer;
import gov.nasa.worldwind.layers.LayerList;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.layers.ScalebarLayer;
import gov.nasa.worldwind.layers.SkyColorLayer;
import gov.nasa.worldwind.layers.SkyGradientLayer;
import gov.nasa.worldwind.layers.StarsLayer;
import gov.nasa.worldwind.layers.ViewControlsLayer;
import gov.nasa.worldwind.layers.WorldMapLayer;
import gov.nasa.worldwind.layers.placename.PlaceNameLayer;
import gov.nasa.worldwind.render.Renderable;
import gov.nasa.worldwindx.examples.ApplicationTemplate;
import gov.nasa.worldwindx.examples.FlatWorldPanel;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurface;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurfaceAttributes;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurfaceLegend;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;

/**
 * This class provides a set of methods to handle the World Wind render window.
 *
 */
public class WWindowManager extends ApplicationTemplate {
	/**
	 * Turn off all the place name layers.
	 * @param frame A pointer to the World Wind Application frame.
	 */
	public static void turnOffPlaceNames(AppFrame frame) {
		WorldWindow wwd = frame.getWwd();
		for (Layer l : wwd.getModel().getLayers()) {
			if (l instanceof PlaceNameLayer) {
				l.setEnabled(false);
			}
		}
		// The layer panel is optional. When present, it is refreshed so its checkboxes show the
		// disabled layers.
		if (frame.getLayerPanel() != null) {
			frame.getLayerPanel().update(wwd);
		}
	}

	/**
	 * Turn off the compass.
	 * @param frame A pointer to the World Wind Application frame.
	 */
	public static void turnOffCompass(AppFrame frame) {
		WorldWindow wwd = frame.getWwd();
		for (Layer l : wwd.getModel().getLayers()) {
			if (l instanceof CompassLayer) {
				l.setEnabled(false);
			}
		}
		if (frame.getLayerPanel() != null) {
			frame.getLayerPanel().update(wwd);
		}
	}

	/**
	 * Turn off the view controls.
	 * @param frame A pointer to the World Wind Application frame.
	 */
	public static void turnOffViewControls(AppFrame frame) {
		WorldWindow wwd = frame.getWwd();
		for (Layer l : wwd.getModel().getLayers()) {
			if (l instanceof ViewControlsLayer) {
				l.setEnabled(false);
			}
		}
		if (frame.getLayerPanel() != null) {
			frame.getLayerPanel().update(wwd);
		}
	}

	/**
	 * Turn off the scale bar.
	 * @param frame A pointer to the World Wind Application frame.
	 */
	public static void turnOffScaleBar(AppFrame frame) {
		WorldWindow wwd = frame.getWwd();
		for (Layer l : wwd.getModel().getLayers()) {
			if (l instanceof ScalebarLayer) {
				l.setEnabled(false);
			}
		}
		if (frame.getLayerPanel() != null) {
			frame.getLayerPanel().update(wwd);
		}
	}

	/**
	 * Turn off the world map.
	 * @param frame A pointer to the World Wind Application frame.
	 */
	public static void turnOffWorldMap(AppFrame frame) {
		WorldWindow wwd = frame.getWwd();
		for (Layer l : wwd.getModel().getLayers()) {
			if (l instanceof WorldMapLayer) {
				l.setEnabled(false);
			}
		}
		if (frame.getLayerPanel() != null) {
			frame.getLayerPanel().update(wwd);
		}
	}

	/**
	 * Turn off the sky.
	 * @param frame A pointer to the World Wind Application frame.
	 */
	public static void turnOffSky(AppFrame frame) {
		WorldWindow wwd = frame.getWwd();
		for (Layer l : wwd.getModel().getLayers()) {
			if (l instanceof SkyGradientLayer) {
				l.setEnabled(false);
			}
		}
		if (frame.getLayerPanel() != null) {
			frame.getLayerPanel().update(wwd);
		}
	}

	/**
	 * Enables or disables a layer.
	 * @param frame A pointer to the World Wind Application frame.
	 * @param layer The layer the enable/disable.
	 * @param enable Whether the layer needs to be enabled (true) or disabled (false).
	 */
	public static void setLayerEnabled(AppFrame frame, RenderableLayer layer, boolean enable) {
		WorldWindow wwd = frame.getWwd();
		for (Layer l : wwd.getModel().getLayers()) {
			// Matches by identity. If the layer is not in the model, nothing changes, but the
			// panel is still refreshed.
			if (l == layer) {
				l.setEnabled(enable);
				break;
			}
		}
		if (frame.getLayerPanel() != null) {
			frame.getLayerPanel().update(wwd);
		}
	}
	
	/**
	 * Removes unused layers from the globe.
	 * @param frame A pointer to the World Wind Application frame.
	 */
	public static void removeUnusedLayers(AppFrame frame) {
		//Remove unnecessary layers.
		WorldWindow wwd = frame.getWwd();
		LayerList ll = wwd.getModel().getLayers(); 
			
		// Matches by layer class, so every instance of these types is removed, not only the first.
		for (Layer l : ll) {
			if ((l instanceof CompassLayer)
					|| (l instanceof ViewControlsLayer) 
					|| (l instanceof NASAWFSPlaceNameLayer)
					|| (l instanceof StarsLayer)
					|| (l instanceof SkyGradientLayer)
					|| (l instanceof SkyColorLayer)
					) {
				ll.remove(l);
			}
			// remove specific imagery layers
			if (l.getName().equals("i-cubed Landsat")
					|| l.getName().equals("USDA NAIP")
					|| l.getName().equals("USDA NAIP USGS")
					|| l.getName().equals("MS Virtual Earth Aerial")
					|| l.getName().equals("Bing Imagery")
					|| l.getName().equals("USGS Topographic Maps 1:250K")
					|| l.getName().equals("USGS Topographic Maps 1:100K")
					|| l.getName().equals("USGS Topographic Maps 1:24K")
					|| l.getName().equals("USGS Urban Area Ortho")
					) {
				ll.remove(l);
			}
		}
	}
	
	/**
	 * Sets the view as a globe centered on the prime meridian.
	 * @param frame A pointer to the World Wind Application frame.
	 * @param panel A pointer to the World Wind FlatWorld panel.
	 * @return 1.
	 */
	public static int setRoundView(AppFrame frame, FlatWorldPanel panel) {
		panel.enableFlatGlobe(false);
		// Eye at latitude 10, longitude 0, 20,000,000 m above the globe.
		frame.getWwd().getView().setEyePosition(Position.fromDegrees(10, 0, 20000000));
		frame.getWwd().redraw();
		return 1;
	}
	
	/**
	 * Sets the view as a map centered on the prime meridian.
	 * @param frame A pointer to the World Wind Application frame.
	 * @param panel A pointer to the World Wind FlatWorld panel.
	 * @return 0.
	 */
	public static int setFlatView(AppFrame frame, FlatWorldPanel panel) {
		panel.enableFlatGlobe(true);
		// The flat map uses a higher eye, 50,000,000 m, at latitude -20, longitude 0.
		frame.getWwd().getView().setEyePosition(Position.fromDegrees(-20, 0, 50000000));
		frame.getWwd().redraw();
		return 0;
	}
	
	/**
	 * Replaces an existing layer, found by its name, with a new layer.
	 * <b>NOTE:</b>If the old layer has been modified (e.g.: removal of contours), the modifications are NOT incorporated in the new layer.
	 * The new layer is inserted just before "White space" in the globe's LayerList.
	 * @param oldLayerName The name of the layer to replace.
	 * @param newLayer The new layer to add to the globe.
	 * @param wwd The World Wind render window.
	 * @return The new layer.
	 */
	public static Layer refreshLayer(String oldLayerName, Layer newLayer, WorldWindow wwd) {
		LayerList layers = wwd.getModel().getLayers();
		// Only the first layer with the given name is replaced. If no name matches, the new layer
		// is still added and nothing is removed.
		for (Layer l : layers) {
			if (l.getName().equals(oldLayerName)) {
				return refreshLayer(l, newLayer, wwd, null);
			}
		}
		return refreshLayer(null, newLayer, wwd, null);
	}
	/**
	 * Replaces an existing layer with a new layer.
	 * <b>NOTE:</b>If the old layer has been modified (e.g.: removal of contours), the modifications are NOT incorporated in the new layer.
	 * The new layer is inserted just before "White space" in the globe's LayerList.
	 * @param oldLayer The layer to replace.
	 * @param newLayer The new layer to add to the globe.
	 * @param wwd The World Wind render window.
	 * @return The new layer.
	 */
	public static Layer refreshLayer(Layer oldLayer, Layer newLayer, WorldWindow wwd) {
		return refreshLayer(oldLayer, newLayer, wwd, null);
	}
	/**
	 * Replaces an existing layer with a new layer.
	 * <b>NOTE:</b> If the old layer has been modified (e.g.: removal of contours), the modifications are NOT incorporated in the new layer.
	 * If no position is given, the new layer is inserted just before "White space" in the globe's LayerList.
	 * @param oldLayer The layer to replace.
	 * @param newLayer The new layer to add to the globe.
	 * @param wwd The World Wind render window.
	 * @param place The position of the new layer in the globe's LayerList.
	 * @return The new layer, or the old layer if there is no new layer.
	 */
	public static Layer refreshLayer(Layer oldLayer, Layer newLayer, WorldWindow wwd, Integer place) {
		// With no new layer, the old layer stays in the list unchanged.
		if (newLayer == null) {
			System.out.println("No layer to update. Do nothing.");
			return oldLayer;
		}
		// The old layer is removed before place is used, so place counts positions in the
		// shortened list. Example: [A, B, C] with old B and place 2 gives [A, C, new].
		LayerList layers = wwd.getModel().getLayers();
		if (oldLayer != null) {
			layers.remove(oldLayer);
		}
		if (place == null) {
			insertAsBottomLayer(wwd, newLayer);
		} else {
			layers.add(place, newLayer);
		}
		wwd.redraw();
		return newLayer;
	}
	
	/**
	 * Inserts a new layer just before "White space" in the globe's LayerList.
	 * If "White space" does not exist as a layer, then the layer is inserted at the start of the list instead.
	 * @param wwd The World Wind render window.
	 * @param layer The new layer.
	 */
	public static void insertAsBottomLayer(WorldWindow wwd, Layer layer) {
		insertLayer(wwd, layer, "White space");
	}
	/**
	 * Inserts a new layer just before a given layer in the globe's LayerList.
	 * If the given layer does not exist, then the layer is inserted at the start of the list instead.
	 * @param wwd The World Wind render window.
	 * @param layer The new layer.
	 * @param placeBefore The name of the layer to put just after the new layer.
	 */
	public static void insertLayer(WorldWindow wwd, Layer layer, String placeBefore) {
		int compassPosition = 0;
		LayerList layers = wwd.getModel().getLayers();
		// The last layer with a matching name wins. If none matches, the index stays 0, which puts
		// the new layer first in the list, below every other layer in draw order.
		for (Layer l : layers) {
			if (l.getName().equals(placeBefore)) {
				compassPosition = layers.indexOf(l);
			}
		}
		layers.add(compassPosition, layer);
	}
	
	/**
	 * Deletes an existing layer from a globe.
	 * @param layer The layer to delete.
	 * @param frame A pointer to the World Wind Application frame.
	 */
	public static void deleteLayer(RenderableLayer layer, AppFrame frame) {
		LayerList layers = frame.getWwd().getModel().getLayers();
		// A null layer is ignored.
		if (layer != null) {
			layers.remove(layer);
		}
	}
	
	/**
	 * Sets up a global analytic surface and its client layer.
	 * @param name The name of the layer.
	 * @param layer The AnalyticSurface's client layer.
	 * @param surface The analytic surface to set up.
	 * @param wwd The World Wind render window.
	 * @param latNodesNum The number of latitude subdivisions.
	 * @param lonNodesNum The number of longitude subdivisions.
	 */
	public static void setupAnalyticSurface(String name, RenderableLayer layer, AnalyticSurface surface, WorldWindow wwd,
											int latNodesNum, 
											int lonNodesNum) {
		// Picking is disabled so the surface does not respond to mouse picks on the globe.
		layer.setPickEnabled(false);
		layer.setName(name);
		
		// The sector spans the whole globe: latitude -90 to 90, longitude -180 to 180.
		surface.setSector(Sector.fromDegrees(-90, 90, -180, 180));
		surface.setAltitudeMode(WorldWind.CLAMP_TO_GROUND);
		// Dimensions take width first, so the longitude count comes before the latitude count.
		surface.setDimensions(lonNodesNum, latNodesNum);
		surface.setClientLayer(layer);

		AnalyticSurfaceAttributes attr = new AnalyticSurfaceAttributes();
		attr.setDrawShadow(false);
		attr.setInteriorOpacity(0.65);
		attr.setOutlineWidth(3.0);
		surface.setSurfaceAttributes(attr);
	}
	
	/**
	 * Creates a layer holding a global analytic surface 9000 meters above the ground.
	 * @return the layer holding the surface.
	 */
	public static RenderableLayer getBlackSurface(){
		RenderableLayer layer = new RenderableLayer();
		AnalyticSurface surface = new AnalyticSurface();
		
		surface.setSector(Sector.fromDegrees(-90, 90, -180, 180));
		surface.setAltitudeMode(WorldWind.RELATIVE_TO_GROUND);
		surface.setAltitude(9000d);
		
		// The grid is 2 x 2, so it needs exactly 4 node values, one per grid point.
		ArrayList<AnalyticSurface.GridPointAttributes> attributesList = new ArrayList<AnalyticSurface.GridPointAttributes>();
		attributesList.add(AnalyticSurface.createColorGradientAttributes(1.0, 0, 1.0, 1.0, 0));
		attributesList.add(AnalyticSurface.createColorGradientAttributes(1.0, 0, 1.0, 1.0, 0));
		attributesList.add(AnalyticSurface.createColorGradientAttributes(1.0, 0, 1.0, 1.0, 0));
		attributesList.add(AnalyticSurface.createColorGradientAttributes(1.0, 0, 1.0, 1.0, 0));
		surface.setDimensions(2, 2);
		surface.setValues(attributesList);
		
		layer.addRenderable(surface);
		
		return layer;
	}
	
	/**
	 * Removes an analytic surface's legend from a layer.
	 * @param legend The legend to remove.
	 * @param layer The layer it's removed from.
	 */
	public static void removeLegend(AnalyticSurfaceLegend legend, RenderableLayer layer) {
		Iterator<Renderable> it;
		Renderable rendObj;
		// A null legend returns before the layer is used. Matching is by identity, not equals.
		if (legend == null) {
			return;
		}
		it = layer.getRenderables().iterator();
		while(it.hasNext()) {
			rendObj = it.next();
			if (rendObj == legend) {
				layer.removeRenderable(rendObj);
			}
		}
	}

	/**
	 * Places an analytic surface's legend on a World Wind Java SDK render window.
	 * @param wwd The World Wind render window.
	 * @param legend The legend to place.
	 * @param xOffset The shift between the center of the render window's width and the position of the legend.
	 * @param yOffset The shift added to the default position, 50 pixels above the bottom border of the render window.
	 * @return The position of the legend on the render window.
	 */
	public static Point placeLegend(WorldWindow wwd, AnalyticSurfaceLegend legend, int xOffset, int yOffset) {
		int wwdHeight = ((Component) wwd).getHeight();
		int wwdWidth = ((Component) wwd).getWidth();
		Point position = new Point(0, 0);
		// Screen y grows downward. Example: an 800 x 600 window with zero offsets gives (400,
		// 550).
		position.x = (wwdWidth / 2) + xOffset;
		position.y = wwdHeight - 50 + yOffset;
		legend.setScreenLocation(position);
		return position;
	}
	
	/**
	 * Takes a snapshot of a region of interest of a World Wind render window.
	 * If no location is provided, the region of interest is centered in the render window.
	 * Invalid sizes are replaced by the render window's size.
	 * @param wwindow The World Wind render window.
	 * @param fileName The name of the snapshot's file, if any.
	 * @param time The day for which the snapshot is made.
	 * @param gifEncoder The GIF encoder to encode the snapshots.
	 * @param saveFrames Whether the frames created have to be written in files.
	 * @param roiLocation The location of the region of interest's upper left corner.
	 * @param roiWidth The width of the region of interest.
	 * @param roiHeightFrame The height of the snapshot (if saved as a file).
	 * @param roiHeightMovie The height of the snapshot (if encoded in the GIF encoder).
	 */
	public static void makeWwdCapture(
			WorldWindow wwindow,
			String fileName, 
			TimeScale time,
			AnimatedGifEncoder gifEncoder,
			boolean saveFrames,
			Point roiLocation, 
			int roiWidth, 
			int roiHeightFrame,
			int roiHeightMovie
			) {
		int wwdWidth;
		int wwdHeight;
		Point wwdLocation;
		wwdWidth = ((Component) wwindow).getWidth();
		wwdHeight = ((Component) wwindow).getHeight();
		// getLocationOnScreen requires the render window to be showing, and Robot captures screen
		// pixels, so anything covering the window is captured too.
		wwdLocation = ((Component) wwindow).getLocationOnScreen();
		// If either height is invalid, both heights fall back to the full window height, not just
		// the bad one.
		if ((roiHeightFrame <= 0) || (roiHeightFrame > wwdHeight) 
				|| (roiHeightMovie <= 0) || (roiHeightMovie > wwdHeight)
				){
			roiHeightFrame = wwdHeight;
			roiHeightMovie = wwdHeight;
		}
		if ((roiWidth <= 0) || (roiWidth > wwdWidth)){
			roiWidth = wwdWidth;
		}
		// The caller's Point is changed in place from window-relative to screen coordinates, so
		// passing the same Point again shifts it a second time.
		if (roiLocation != null){
			roiLocation.x += wwdLocation.x;
			roiLocation.y += wwdLocation.y;
			// A start outside the window snaps to the window's edge. A start exactly at the right
			// or bottom edge is kept and leaves a width or height of zero.
			if ((roiLocation.x < wwdLocation.x) || (roiLocation.x > wwdLocation.x + wwdWidth)){
				roiLocation.x = wwdLocation.x;
			}
			if ((roiLocation.y < wwdLocation.y) || (roiLocation.y > wwdLocation.y + wwdHeight)){
				roiLocation.y = wwdLocation.y;
			}
			// Trims the region to the window. Example: window at screen x 100, width 800;
			// roiLocation.x 700 becomes 800, so a roiWidth of 300 is cut to 800 - 700 = 100.
			if ((roiLocation.x + roiWidth) > wwdLocation.x + wwdWidth){
				roiWidth = wwdWidth - (roiLocation.x - wwdLocation.x);
			}
			if ((roiLocation.y + roiHeightFrame) > wwdLocation.y + wwdHeight){
				roiHeightFrame = wwdHeight - (roiLocation.y - wwdLocation.y);
			}
			if ((roiLocation.y + roiHeightMovie) > wwdLocation.y + wwdHeight){
				roiHeightMovie = wwdHeight - (roiLocation.y - wwdLocation.y);
			}
		} else {
			// With no location, the region is centred in the window. Example: width 800 and
			// roiWidth 400 give x = wwdLocation.x + 200. Only roiHeightFrame is used for centring.
			roiLocation = new Point(0,0);
			if (roiWidth == wwdWidth){
				roiLocation.x = wwdLocation.x;
			} else {
				roiLocation.x = wwdLocation.x + (wwdWidth - roiWidth)/2;
			}
			if (roiHeightFrame == wwdHeight){
				roiLocation.y = wwdLocation.y;
			} else {
				roiLocation.y = wwdLocation.y + (wwdHeight - roiHeightFrame)/2;
			}
		}
		// Zero sizes left by clipping to an edge end up here and are only reported, so no frame is
		// written or encoded.
		if ((roiHeightFrame > 0) && (roiWidth > 0) && (roiLocation.x >= wwdLocation.x) && (roiLocation.y >= wwdLocation.y)){			
			try {
				BufferedImage screencapture = new Robot().createScreenCapture(new Rectangle(roiLocation.x, roiLocation.y, roiWidth, roiHeightFrame));
				if (saveFrames){
					// Save as png
					File file;
					// The default file name is built from the output folder, the current map
					// choice and the time, so two captures with the same time and map overwrite
					// each other.
					if (fileName == null){
						file = new File(GambitConstants.MOVIES_OUTPUT_FOLDER 
								+ GambitConstants.getFileNamePrefix(Core.getMapChoice())
								+ "_" + time.toFilenameOption() + ".png");
					} else {
						file = new File(fileName);
					}
					ImageIO.write(screencapture, "PNG", file);
				}
				if (gifEncoder != null){
					// The movie height can differ from the captured frame height, which is
					// roiHeightFrame.
					gifEncoder.setSize(roiWidth, roiHeightMovie);
					gifEncoder.addFrame(screencapture);
				}			
			} catch (AWTException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("Unexpected behavior in makeWwdCapture()");
		}
	}
	
}
