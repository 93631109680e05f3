package edu.zenvero.giro.irtam.applications;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.MapChoice;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.giro.gambit.database.GambitDatabase;
import edu.zenvero.giro.gambit.display.AnimationActionListener;
import edu.zenvero.giro.gambit.display.GambitLayers;
import edu.zenvero.giro.gambit.display.WWindowManager;
import edu.zenvero.lgdc.geospace.MagneticEquator;
import edu.zenvero.lgdc.project.CommandLineParam;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.SharedResourcesDir;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwindx.examples.ApplicationTemplate;
import gov.nasa.worldwindx.examples.FlatWorldPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeMap;

import javax.swing.Timer;

/**
 * The IrtamAnimator is the Ionosonde mode of the GAMBIT application
 *
 */
public class IrtamAnimator extends ApplicationTemplate
{
	public static final String VERSION = "IRTAM Animator v0.1";
	private static final int MASTER_CADENCE_MIN = 15;
	private static final int MASTER_LATENCY_MIN = 8;	
	private static final int WEBDISPLAY_WIDTH = 450;
	private static final int WEBDISPLAY_HEIGHT = 480;

	/**
	 * Assigned in main before ApplicationTemplate.start; the frame constructor and every timer and
	 * thread below use it.
	 */
	static GambitCore gambitCore;
	
    /**
     * This frame is fixed-size and has no controls. It loops once per cadence, capturing an
     * animated GIF for each selected map in turn.
     */
    public static class IrtamAnimationFrame extends ApplicationTemplate.AppFrame
    {
		public Integer currentViewType = 2;
		public Position initialPos = Position.fromDegrees(0, 0, 0);
		public GambitLayers gambitLayers;
		private static FlatWorldPanel flatWorldPanel;
		
		MagneticEquator equator = new MagneticEquator();
		
		private final Object movieLock = new Object();
		private TreeMap<MapChoice,SitesChoice> activeChoice;
		
		public IrtamAnimationFrame()
		{
			super(true, false, false);
			
			/**
			 * Control panel is not used in animator. 
			 */
			
	        gambitLayers = new GambitLayers(this.getWwd(), gambitCore);
	        flatWorldPanel = new FlatWorldPanel(this.getWwd());
	        flatWorldPanel.enableFlatGlobe(true);
	        
	        // Need to have geographic coordinates by default because we build maps in that projection;
	        // otherwise the displayed maps look scrambled
	        initialPos = Position.fromDegrees(-20, 0, 5e7);
			
			// Put the base layer at beginning of all layers
	        WWindowManager.insertAsBottomLayer(getWwd(), gambitLayers.surfaceLayer);
	        WWindowManager.turnOffPlaceNames(this);
	        WWindowManager.turnOffCompass(this);
			WWindowManager.turnOffViewControls(this);
			WWindowManager.turnOffScaleBar(this);
			WWindowManager.turnOffWorldMap(this);
			setSize(WEBDISPLAY_WIDTH, WEBDISPLAY_HEIGHT);
			setResizable(false);
			// Both default to -1, so the window is only placed when main read both values. For
			// example, xpos=2 and ypos=2 give location (460, 490).
			if(xpos > 0  &&  ypos > 0)
			{
				// Positions are 1-based grid cells with a 10-pixel gap between windows
				setLocation((xpos-1)*(WEBDISPLAY_WIDTH+10), (ypos-1)*(WEBDISPLAY_HEIGHT+10));
			}
			this.getWwd().getView().setEyePosition(
					new Position(initialPos.getLatitude(), initialPos.getLongitude(), initialPos.getElevation()));
			getWwd().redraw();
			
			// Now start recurrent processing in the background
			startRecurrentProcessing();
		}
		
		
		/**
		 * Create and launch a repeating timer to process ionosonde data
		 * in a background thread. 
		 */
		protected void startRecurrentProcessing()
		{
			// First, we need to fill the queues in Gambit core
			
			TimeScale now = new TimeScale();
			TimeGrid timeGrid = gambitCore.getDefaultTimeGrid();
			TimeScale startTOV = timeGrid.snapToEarlierGrid(now);
			
			// Output this to the open console window to show
			// that we're now online with the Web knowledge base
			System.out.println(VERSION);
			System.out.println("Online with Gambit Database at " + GambitDatabase.getURL());
			System.out.println("Starting animations for TOV: " + startTOV.toHumanUT());
			System.out.println("Filling 24-hour queues prior to " + startTOV.toHumanUT());

			/**
			 * Fill the record queues in GambitCore prior to
			 * launching the recurrent animations
			 */
			TimeScale targetDate = new TimeScale(startTOV.getTimeInMillis());
			// Steps back (N-1) grid steps from startTOV. With a 15-minute step and 96 steps, that
			// is 1425 minutes. The loop then walks forward, ending one step before startTOV, which
			// is set separately below.
			targetDate.add(TimeScale.MINUTE, (-timeGrid.getTimeStep_min())*(timeGrid.getNumDiurnalSteps()-1));
			for(int iTime=0; iTime<timeGrid.getNumDiurnalSteps()-1; iTime++)
			{
				gambitCore.setTimeOfValidity(targetDate, 1);
				targetDate.add(TimeScale.MINUTE, timeGrid.getTimeStep_min());
			}

			/**
			 * Wait the latency period
			 */
			System.out.println("Waiting for " + MASTER_LATENCY_MIN + "-minute latency period to finish for TOV " + startTOV.toHumanUT());
			now = new TimeScale();
			TimeScale startAnimation = new TimeScale(startTOV.getTimeInMillis());
			startAnimation.add(TimeScale.MINUTE, MASTER_LATENCY_MIN);
			// Polls every 2 s until startTOV plus MASTER_LATENCY_MIN. An interrupt is printed and
			// the polling carries on.
			while(now.before(startAnimation))
			{
				System.out.print(".");
				try
				{
					Thread.sleep(2000);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				now = new TimeScale();
			}
			System.out.println();
			
			// The current TOV is applied only after the preceding queue entries are filled.
			gambitCore.setTimeOfValidity(startTOV, 3);
    		Core.putSitesChoice(SitesChoice.FOF2_OBSERVATIONS);

    		// Redraw buffers and make first frame of animation
    		gambitLayers.buildCirclesLegend();

			/** Finally, start the processing timer
			 * 
			 */
			final int PROCESSING_TIME_STEP = 900000;	// 15 minutes in milliseconds
			// A javax.swing.Timer fires on the event dispatch thread. PROCESSING_TIME_STEP is
			// defined separately from MASTER_CADENCE_MIN, so the two have to be kept equal by
			// hand.
			Timer processingTimer = new Timer(
					PROCESSING_TIME_STEP, new ActionListener()
					{
						public void actionPerformed(ActionEvent evtTimer)
						{
							// Grab latest top-of-hour time grid time
							TimeScale now = new TimeScale();
							TimeScale tov = gambitCore.getDefaultTimeGrid().snapToEarlierGrid(now);
							System.out.println("Animations are rebuilt for the new TOV " + tov.toHumanUT());							
							synchronized(movieLock)
							{
								// Clearing activeChoice makes the previous cycle's watcher thread
								// see a different map at its identity checks and exit without
								// dispatching.
								activeChoice = null;
								stopFrameMovie();
							}
							if(!gambitCore.getTimeOfValidity().equals(tov))
							{
								gambitCore.setTimeOfValidity(tov, 3);
							}
							
							// Queue the selected characteristics; B1 only when explicitly requested
							TreeMap<MapChoice,SitesChoice> animations = new TreeMap<>();
							// A null charSelection selects FOF2, HMF2 and B0. String.contains does
							// a substring match against the whole charident value.
							if(charSelection == null  ||  charSelection.contains(CharChoice.FOF2.getName())){
								animations.put(MapChoice.FOF2_WEATHER, SitesChoice.FOF2_OBSERVATIONS);
								animations.put(MapChoice.FOF2_DELTA_PERCENT, SitesChoice.FOF2_DEVIATIONS_CLIMATE);
								Console.showMsg("Animations of FOF2 selected");
							}
							if(charSelection == null  ||  charSelection.contains(CharChoice.HMF2.getName())){
								animations.put(MapChoice.HMF2_WEATHER, SitesChoice.HMF2_OBSERVATIONS);
								animations.put(MapChoice.HMF2_DELTA_PERCENT, SitesChoice.HMF2_DEVIATIONS_CLIMATE);
								Console.showMsg("Animations of HMF2 selected");
							}
							if(charSelection == null  ||  charSelection.contains(CharChoice.B0.getName())){
								animations.put(MapChoice.B0_WEATHER, SitesChoice.B0_OBSERVATIONS);
								animations.put(MapChoice.B0_DELTA_PERCENT, SitesChoice.B0_DEVIATIONS_CLIMATE);
								Console.showMsg("Animations of B0 selected");
							}
							// Unlike the others, B1 is never selected when charSelection is null.
							if(charSelection != null  &&  charSelection.contains(CharChoice.B1.getName())){
								animations.put(MapChoice.B1_WEATHER, SitesChoice.B1_OBSERVATIONS);
								animations.put(MapChoice.B1_DELTA_PERCENT, SitesChoice.B1_DEVIATIONS_CLIMATE);
								Console.showMsg("Animations of B1 selected");
							}
							
							synchronized(movieLock)
							{
								processOneMovie(tov, animations);
							}
							
						}  // end of Timer.actionPerformed
					}  // end of declaring Timer.ActionListener
					);  // end of new Timer declaration

			now = new TimeScale();
        	System.out.println("[" + now.toHumanUT() + "] Start at " + startAnimation.toHumanUT());
			// Only one cadence is added. If the start is missed by more than that, countdown goes
			// negative and the timer fires at once.
			if(startAnimation.diffWholeIn(TimeScale.MINUTE, now) < 0)
			{
				startAnimation.add(TimeScale.MINUTE, MASTER_CADENCE_MIN);
				System.out.println("Start missed; promoting start to next TOV " + startAnimation.toHumanUT());
			}
			int countdown = (int)startAnimation.diffIn(TimeScale.MILLISECOND, now);
			processingTimer.setInitialDelay(Math.max(0, countdown));
			if(countdown > 0) System.out.println("Waiting to start animations at " + startAnimation.toHumanUT()+"...");
			processingTimer.start();
		}
		
		
		/**
		 * The method repeatedly calls itself to process each MapChoice found 
		 * in the supplied choices.
		 * 
		 * @param tov
		 * @param choice
		 */
		public void processOneMovie(final TimeScale tov, final TreeMap<MapChoice,SitesChoice> choice)
		{
			// This ends the chain; each watcher thread removes one key before calling back in.
			if(choice.size() == 0)
			{
				// For this TOV, all requested maps have been processed
				return;
			}
			
			// Select the first map and its site choice
			activeChoice = choice;
			final MapChoice map = choice.firstKey();
			final SitesChoice sites = choice.get(map);
			Core.putMapChoice(map);
			Core.putSitesChoice(sites);
			
			// Begin animation
    		startFrameMovie(false, tov);
    		
      		// Start thread to note when movie has finished and to remove 
    		// map and sites choice from the set, then dispatch the next one
    		new Thread()
    		{
    			public void run()
    			{
    				// Wait until movie has ended
    				try
					{
						// stopFrameMovie also sets the capture flag, so a reset from the timer
						// releases this wait too.
						while(!gambitLayers.isCaptureCompleted())
						{
							Thread.sleep(1000);
						}
						// Movie is finished; move this choice to the 'completed' pile
						synchronized(movieLock)
						{
							// A newer cycle owns the display, so this map is left untouched.
							if(choice != activeChoice) return;
							stopFrameMovie();
							// Removing the key lets the next call pick the following firstKey.
							// This call runs on the watcher thread while it holds movieLock.
							choice.remove((MapChoice)map);
						}
						
						// Wait for a bit then start the next animation
						Thread.sleep(1000);
						synchronized(movieLock)
						{
							if(choice != activeChoice) return;
							processOneMovie(tov, choice);
						}
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
    			}
    		
    		}.start();  // end of declaring new thread and starting it
		}
		
		
		/**
		 * Start the frame movie creation process.
		 * 
		 * @param seekLT (boolean) true if tiles of local-time sites should be indicated on the map
		 * @param tov (TimeScale) supplies the time-of-validity start of movie
		 */
		protected void startFrameMovie(boolean seekLT, TimeScale tov)
		{
			// Kept on top while frames are captured; stopFrameMovie clears it.
			this.setAlwaysOnTop(true);
	        AnimationActionListener anime = new AnimationActionListener(
	        		gambitCore, gambitLayers, initialPos, gambitLayers.legends, showSites);
			anime.setSeekLT(seekLT);					// Seek local-time calculations, make LT-Northward plot
			anime.setGrayoutSites(grayoutSites);
			anime.setMakeAnimatedGIF(true, tov, 24, 
					GambitConstants.WEBPAGE_MOVIES_FOLDER, 
					GambitConstants.getFileNamePrefix(Core.getMapChoice()));
			// This must be cleared before the timer starts, or the watcher would see a stale true
			// and end the movie immediately.
			gambitLayers.setCaptureCompleted(false);
			gambitCore.startAnimationTimer(anime);
		}


		/**
		 * Shut down the frame movie creation process and clean up.
		 */
		public void stopFrameMovie()
		{
			// Stop animator timer so a final frame is not rendered to a 24-hour sequence
			gambitCore.stopAnimationTimer();

			// The capture job is halted; indicate that it is done here
			gambitLayers.setCaptureCompleted(true);
			this.setAlwaysOnTop(false);
		}

    }

	public static boolean regimeRecurrentProcessing = true;
	public static boolean regimeDateToDateProcessing = false;
	public static boolean regimeRtamErrorDiagram = false;
	public static boolean regimeAverageProcessing = false;
	public static boolean showSites = true;  // Always true in Animator mode
	public static boolean grayoutSites = true;
	public static TimeScale startDate, endDate;
	private static int xpos = -1, ypos = -1;	
	static String charSelection;

	public static void main(String[] args)
	{
		
		CommandLineParam commandLineParam = new CommandLineParam(args);
		String errMsg = commandLineParam.checkParams(
				GambitConstants.KEYS, GambitConstants.KEY_TYPES, true);
		if(errMsg != null)
		{
			System.out.println(errMsg);
			System.exit(1);
		}

		String result = SharedResourcesDir.readAndSet(commandLineParam);
		// Unlike the other entry points, this continues running after reporting the error.
		if(result != null  &&  result != SharedResourcesDir.NOT_SET)
		{
			Console.showError(result);
		}

		// Start our GAMBIT database core
		gambitCore = new GambitCore();

		if(commandLineParam.isKeyExists("showsites"))
		{
			showSites = true;
		}
		// This overwrites the default, so grayout is off unless the flag is given.
		grayoutSites = commandLineParam.isKeyExists("grayoutsites");
		if(commandLineParam.isKeyExists("charident"))
		{
			charSelection = commandLineParam.getKeyValue("charident");
		}
		
		// Only upper bounds are applied. Values of zero or below leave the window unplaced (see
		// the frame constructor). A non-numeric value throws NumberFormatException.
		if(commandLineParam.isKeyExists("xpos")  &&  commandLineParam.isKeyExists("ypos"))
		{
			xpos = new Integer(commandLineParam.getKeyValue("xpos"));
			ypos = new Integer(commandLineParam.getKeyValue("ypos"));
			xpos = Math.min(xpos, 4);
			ypos = Math.min(ypos, 2);
		}

        // Start the World Window Application
        ApplicationTemplate.start("IRTAM Animator", IrtamAnimationFrame.class);
	
	}

}
