/*
 * Drives a timed animation of the timeline's maps on a WorldWind globe. Each timer tick refreshes
 * the surface layer and, if recording, captures the window as a GIF frame. It then advances the
 * timeline index and redraws the map, site circles, terminator, magnetic equator and labels for
 * the new time. The constructor computes display ranges and builds legends once. Recording starts
 * when setMakeAnimatedGIF is called with true and its file arguments; frames go to a temporary
 * file, which is renamed to .gif when the index passes the last filled cell and the timer stops.
 */
package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.Map;
import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.graph.AnimatedGifEncoder;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.View;
import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.geom.Position;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

/**
 * Trigged periodically to animate the simulations
 */
public class AnimationActionListener implements ActionListener 
{	
	/**
	 * Delay handed to the GIF encoder for ordinary frames; the final frame gets
	 * LAST_MOVIE_FRAME_DELAY so the movie pauses on it.
	 */
	private static final int MOVIE_FRAME_DELAY = 100;
	private static final int LAST_MOVIE_FRAME_DELAY = 3000;
	private static final String EXTENSION_TEMP = ".temp";
	private static final String EXTENSION_GIF = ".gif";
	private static final double WHAT_TIME_LOOK_AT = 12;    //12 means move as if 12:00 noon is always facing us
	private static final double LONGITUDE_DEGREE_IN_HOUR = 360.0/24.0;//24 hrs in a day => each hour means 15 degrees of longitude
	/** Number of initial animation steps during which the time index is held back */
	public static final int REPEAT_FIRST_FRAMES = 3;
	public static final boolean RECALCULATE_MINMAX = false;
	
	private boolean saveFrames = false;
	private AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
	
	private GambitCore gambitCore;
	private WorldWindow wwindow;

	/**
	 * Range from merging the map and, when showSites is set, site min/max sets; computed once in
	 * the constructor.
	 */
	private double[] minmax = new double[2]; 
	/**
	 * Hours elapsed since the first map, derived from iTime; used only to turn the globe when
	 * seekLT is set.
	 */
	private double ut_hour = 0;
	/**
	 * Index into mapsTimeline of the dataset being drawn; held at 0 during the first
	 * REPEAT_FIRST_FRAMES ticks.
	 */
	private int iTime = 0;
	/**
	 * Time of the dataset on screen; a capture at the start of a tick is stamped with the frame
	 * prepared on the previous tick.
	 */
	private TimeScale timeUT = new TimeScale();
	private final int startHour;
	private boolean firstStep = true;
	private int missFrames = 0;
	private Position initialPos = null;
	private String animationFolder = "";
	private String gifFileName = "Movie";;
	private File animatedGIFFile;
	private File animatedGIFFile_temp;
	private boolean seekLT = false;
	private boolean showSites = false;
	private boolean grayoutSites = true;
	private boolean makeAnimatedGIF = false;
	/**
	 * Value 2 crops captures to the viewport; any other value captures with no crop arguments.
	 */
	private int currentViewType = 2;
	private GambitLayers gambitLayers;
	private GAMBITLegends legends;
	

	public AnimationActionListener ( GambitCore core, GambitLayers layers, 
			Position initialPos, GAMBITLegends legends, boolean showSites )
	{
		this.gambitCore = core;
		this .wwindow = layers.getWwd();
		gambitLayers = layers;
		this.legends = legends;
		this.initialPos = new Position(initialPos.latitude, initialPos.longitude, initialPos.elevation);

		this .showSites = showSites;
				
		missFrames = 0;
		firstStep = true;
		layers.setCaptureCompleted(false);
		TimeScale tov = core.mapsTimeline .getTov();
		startHour = tov.get( 11 );    // hour of day
		
		if( core.mapsTimeline.isEmpty() )
			throw new RuntimeException( "Can not start animation. Error: no data to play (zero length)" );
		
		// Map and site ranges must be computed before mergeMinMaxSets combines them into minmax.
		MinMaxForDisplay.computeAllMaps(core.mapsTimeline, 9999.0);
		MinMaxForDisplay.computeAllSites( core.getChar( Core.getSitesChoice().getCC() ).localData,
				GambitCore.getMapChoice().isPercentDeltaMap() );
		minmax = MinMaxForDisplay.mergeMinMaxSets(showSites);
		
		layers.buildSurfaceLegend( tov );
		layers.buildCirclesLegend();
		layers.buildTopLabels( tov, core.VERSIONS.name );
		
		/* Update the drawing to reflect the changes in this layer. */
		wwindow .redraw();
	}
		
	public double[] getMinMaxValues()
	{
		return minmax;
	}


	public void setSeekLT( boolean seekLT )
	{
		this .seekLT = seekLT;
	}


	public void setGrayoutSites( boolean grayoutSites )
	{
		this .grayoutSites = grayoutSites;
	}
	
	
	/**
	 * Passing true does nothing here, because starting a GIF needs the time and file arguments of
	 * the other overload; false turns recording off through it.
	 */
	public void setMakeAnimatedGIF( boolean flag )
	{
		if( flag )
			return;             
		
		setMakeAnimatedGIF( false, null, 0, null, null );
	}
	
	public void setMakeAnimatedGIF( boolean flag, TimeScale tov, int duration_hours, 
			String customFolder, String customFilename )
	{
		this.makeAnimatedGIF = flag;
		
		if( this.makeAnimatedGIF ) 
		{
			TimeScale startTime = new TimeScale( tov.getTimeInMillis() );
			// Moves field 10 back by duration_hours, so the default folder name spans from that
			// earlier time up to tov.
			startTime.add( 10, -duration_hours );    // hours

			if(customFilename != null && customFolder != null )
			{
				animationFolder = customFolder;
				// Folder and name are joined with no separator, so customFolder must end with one.
				gifFileName = animationFolder + customFilename;
			}
			else
			{
				animationFolder = GambitConstants.MOVIES_OUTPUT_FOLDER + File.separator +
						startTime.toFormatUT("yyyy-MM-dd.HH") + ".." + 
						tov.toFormatUT("yyyy-MM-dd.HH") + File.separator;                         
				File checkDir = new File( animationFolder );
				if( !checkDir.exists() )
				{
					checkDir.mkdirs();
				}
				
				gifFileName = animationFolder + 
						GambitConstants.getFileNamePrefix( Core.getMapChoice() );
			}
			
			// Frames are written to the .temp file; the .gif name is only written once the encoder
			// is finished.
			animatedGIFFile_temp = new File( gifFileName + EXTENSION_TEMP );
			animatedGIFFile = new File( gifFileName + EXTENSION_GIF );
	        try 
	        {
	        	gifEncoder.start(animatedGIFFile_temp.getPath());
	        	gifEncoder.setDelay(MOVIE_FRAME_DELAY);
	        	gifEncoder.setRepeat(0);
	        	gifEncoder.setQuality(1);
	        } 
	        catch (Exception ex) {ex.printStackTrace();}	
		}
	}

	/**
	 * Advances the animation by one frame
	 */
	public void actionPerformed( ActionEvent event )
	{
		// Forces the surface layer to refresh its image
		if( this .gambitLayers.surfaceLayer != null )
		{
			this .gambitLayers.surfaceLayer.firePropertyChange( "gov.nasa.worldwind.avkey.LayerObject", null, this .gambitLayers.surfaceLayer );
			
			// Skipped while firstStep is true, so the held-back opening ticks add no frames, and
			// after capture is marked completed.
			if( makeAnimatedGIF && !gambitLayers.isCaptureCompleted() && !firstStep )
			{
				if( currentViewType == 2 )
				{
					View view = this.gambitLayers.getWwd().getView();
					Rectangle viewport = view.getViewport();
					Point origin = new Point( 0, 0 );
					WWindowManager.makeWwdCapture( wwindow, null, timeUT, this.gifEncoder, saveFrames, origin, 
							viewport.width, viewport.height, viewport.height - 100 );
				}
				else
					WWindowManager.makeWwdCapture( wwindow, null, timeUT, this.gifEncoder, saveFrames, null, 0, 0, 0 );
			}
		}
		
		/** If capturing animated, and last frame captured, add a legend as last frame*/ 
		if( iTime == gambitCore.mapsTimeline.filledCellCount() - 2 )
		{
			// This tick has already captured its frame at the normal delay, so the longer delay
			// applies to the next capture: with 5 filled cells, iTime 3 sets it, index 4 is drawn,
			// and the next tick captures index 4 at 3000 before stopping.
			gifEncoder.setDelay(LAST_MOVIE_FRAME_DELAY);
			
			if( makeAnimatedGIF && currentViewType == 2 )
			{
				String legendFileName = animationFolder + "Legend" +
						GambitConstants.getFileNamePrefix( Core.getMapChoice() ) + ".png";
				
				int wwdWidth = this.gambitLayers.getWwd().getView().getViewport().width;
				int wwdHeight = this.gambitLayers.getWwd().getView().getViewport().height;
				Point position = new Point( 0, 0 );
				// Centres a 500-pixel strip: a 1200-pixel viewport gives x = 350; y starts 50
				// pixels above the legend position.
				position.x = ( wwdWidth - 500 ) / 2;
				position.y = this.legends.legendPosition.y - 50;
				// A PNG file name and no encoder are passed, so the legend strip goes to its own
				// image file rather than into the GIF.
				WWindowManager.makeWwdCapture( wwindow, legendFileName, timeUT, null, true, position, 
						500,
						100,
						100 );

			}			
		}

		this .iTime ++;                
		
		// This is to ignore the first frames, if animation originally starts it is blank frames
		// and the first 1 or 2 frames are blank and first hour of UT and LT does not coincide
		if(firstStep)
		{
			// The increment and this decrement cancel, keeping iTime at 0; firstStep clears on the
			// third tick, so the fourth tick is the first to move to index 1.
			missFrames++;
			iTime --;
			if(missFrames >= REPEAT_FIRST_FRAMES)
				firstStep = false;
		}
		// Uses the FOF2 time grid step in minutes: with a 15-minute step, iTime 8 gives 2.0 hours.
		this .ut_hour = iTime * gambitCore.getChar( CharChoice.FOF2 ).weather.getTimeGrid().getTimeStep_min()/60.0;
		
		// Reached one tick after the last dataset was drawn, so that tick's capture at the top has
		// already recorded it.
		if( iTime >= gambitCore.mapsTimeline.filledCellCount() )
		{
				gambitCore.stopAnimationTimer();
				
				if( makeAnimatedGIF && !gambitLayers.isCaptureCompleted() )
				{
					try 
					{
						this.gifEncoder.finish();
					} 
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
					
					// Removes an earlier .gif of the same name so the move can take its place.
					if( this.animatedGIFFile.exists() )
					{
						this.animatedGIFFile.delete();
					}
					
					try 
					{
						FileUtils.moveFile(this.animatedGIFFile_temp, this.animatedGIFFile);
					} 
					catch (IOException eio) 
					{
						System.out.println( "Cannot rename file from " + this.animatedGIFFile_temp.getPath() + 
								" to " + this.animatedGIFFile.getPath() );
						eio.printStackTrace();
					}
					
					// Set even if finishing or moving failed, which stops further captures.
					gambitLayers.setCaptureCompleted( true );
				}
		}
		else
			prepareNextDatasetAndPosition();
    }

	
	private void prepareNextDatasetAndPosition()
	{
		timeUT = gambitCore.mapsTimeline.relativeIndexToTime( iTime );
		if( showSites )
		{
			gambitLayers.redrawCirclesValues( DisplayDataBuilder.buildCircles( gambitCore, timeUT ) );
			gambitLayers.buildCirclesLegend();
		}
		// A null map for this index leaves the previous surface image on screen.
		Map surface = (Map) gambitCore.mapsTimeline.get( iTime, Core.getMapChoice() );
		if( surface != null )
			gambitLayers.redrawSurfaceValues( surface.getMap_1D(), gambitCore.getDefaultEarthGrid() );
		if( Core.getMapChoice().isDeltaMap() )
			gambitLayers.refreshSolarTerminatorLayer( timeUT, 1 );
		else
			gambitLayers.refreshSolarTerminatorLayer( timeUT, 0 );
		gambitLayers.refreshMagneticEquatorLayer( timeUT );
		gambitLayers.buildTopLabels( timeUT, gambitCore.VERSIONS.name );
		
		if ( seekLT )
		{
			// Turns the eye west 15 degrees per elapsed hour so the same local time keeps facing
			// the viewer: with startHour 6 and ut_hour 2, the longitude is -(2 + 12 + 6) * 15 =
			// -300 degrees.
			double currentLon = -(( ut_hour + ( WHAT_TIME_LOOK_AT + startHour ) ) * LONGITUDE_DEGREE_IN_HOUR );  
			Position eyePosition = Position.fromDegrees( initialPos.getLatitude().degrees, currentLon, initialPos.elevation );
			wwindow.getView().setEyePosition( eyePosition );
		}				
	}
}
