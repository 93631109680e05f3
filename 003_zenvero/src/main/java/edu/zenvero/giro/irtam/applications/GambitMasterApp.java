package edu.zenvero.giro.irtam.applications;

import edu.zenvero.giro.gambit.apps.GambitUserApp;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.irtam.core.IrtamCore;
import edu.zenvero.giro.irtam.reports.AdditionalReports;
import edu.zenvero.lgdc.project.CommandLineParam;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.SharedResourcesDir;

import gov.nasa.worldwindx.examples.ApplicationTemplate;

/**
 * Top-level Master access to the IRTAM system.
 */
public class GambitMasterApp extends GambitUserApp
{	
	/**
	 * Main frame including both Control Panel and World Map frame.
	 */
	public static class AppFrame extends GambitUserApp.AppFrame
	{
		public AppFrame()
		{
			super();
			// The frame constructor reads the static irtamCore, so main must assign it before
			// ApplicationTemplate.start builds this frame.
			this.core = irtamCore;
			irtamCore.setTimeOfValidity(core.getTimeOfValidity(), 0);

			this.reports = new AdditionalReports(irtamCore);
			this.reports.setFrame(this);

			this.controlPanel.setCore(irtamCore);
			this.controlPanel.setFrame(this);

			// Set the GambitCore model reference in gambitLayers
			getGambitLayers().setNewCore(irtamCore);
		}
		
		@Override
		public boolean isMasterAccess()
		{
			return true;
		}
				
	}
	
	private static IrtamCore irtamCore;

	public static void main(String[] args)
	{
		
		/** Intercept the shared-resources directory and determine where the 
		 * config file is. 
		 */
		CommandLineParam commandLineParam = new CommandLineParam(args);
		String errMsg = commandLineParam.checkParams(
				GambitConstants.KEYS, GambitConstants.KEY_TYPES, true);
		if(errMsg != null)
		{
			System.out.println(errMsg);
			System.exit(1);
		}

		String result = SharedResourcesDir.readAndSet(commandLineParam);
		// NOT_SET is not treated as an error; any other non-null result ends the program.
		if(result != null  &&  result != SharedResourcesDir.NOT_SET)
		{
			Console.showError(result);
			System.exit(1);
		}
		/** After the location of the config file is known, find and apply
		 * the configuration parameters 
		 */
		setupParams(args);
		
		// This must come before ApplicationTemplate.start, because AppFrame reads this static
		// field when it is constructed.
		irtamCore = new IrtamCore();
		irtamCore.setupParams(args);

        // Start the World Window Application with a customized Frame
        ApplicationTemplate.start("IRI Real-Time Assimilative Model", AppFrame.class);
        initConsole();
	}

}
