package edu.zenvero.giro.irtam.applications;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.database.GambitDatabase;
import edu.zenvero.giro.irtam.core.IrtamCore;
import edu.zenvero.giro.irtam.database.DIDBaseReader;
import edu.zenvero.lgdc.project.CommandLineParam;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.SharedResourcesDir;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is launched unattended to assimilate into the IRI coeffs database in real time.
 *
 */
public class IrtamRealTimer
{
	/**
	 * This processor runs unattended: it fills missed TOVs, then assimilates one TOV per cadence,
	 * recording the last finished TOV in coeffs_proc.log.
	 */
	public static final String VERSION = "IRTAM Real-Time Processor v0.1";
	public static final int MASTER_CADENCE_MIN = 15;
	public static final int MASTER_LATENCY_MIN = 7;	
	
	protected IrtamCore irtamCore;

	public IrtamRealTimer(IrtamCore irtamCore)
	{
		this.irtamCore = irtamCore;		
	}
	
	public void start()
	{
		TimeScale now = new TimeScale();
		// Compute previous (or current) top of hour UT using core model time grid		
		TimeScale startTOV = irtamCore.getDefaultTimeGrid().snapToEarlierGrid(now);		
		
		/** We must make sure there are no holes in the IRI coeffs database.  We find the top-of-hour
		 * that should mark the end of the last valid record, so that upsert will commence at
		 * exactly the correct point below.
		 * 
		 * Read coeffs_proc.log to pick up the hour, min, sec of the end of the last processed
		 * assimilation, or if that isn't available, use system time instead.
		 */
		TimeScale nextTOV = new TimeScale(startTOV.getTimeInMillis());		
			
		// Output this to the open console window to show 
		// that we're now online with the didbase knowledge base
		System.out.println(VERSION);
		System.out.println("Online with DIDBase at " + DIDBaseReader.getURL());
		System.out.println("Online with Gambit Database at " + GambitDatabase.getURL());

		// Do some scanning to make sure there are no gaps in the database for this cycle
		BufferedReader br;
		try
		{
			// Try to find and open the coefficients log file ...
			File checkfile = new File("coeffs_proc.log");
			if(checkfile.exists())
			{
				br = new BufferedReader(new FileReader("coeffs_proc.log"));

				// Successfully found and opened the file, so now read and parse
				// the last successfully-processed time
				try
				{
					String lastLine = br.readLine();
					if(lastLine != null)
					{
						// The log holds a single line in this format. If the file is missing or
						// empty, nextTOV stays at startTOV.
						nextTOV.set(lastLine.trim(), "yyyy/MM/dd (DDD) HH:mm:ss.SSS");
						nextTOV.add(TimeScale.MINUTE, MASTER_CADENCE_MIN);  // Go to next record desired
					}
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				br.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// Jog along calling setTimeOfValidity for each missed 15-minute interval
		now = new TimeScale();
		// Catches up while a TOV is more than the latency old. For example, last 10:00 and now
		// 10:40 process 10:15 (25 > 7) and 10:30 (10 > 7), then stop at 10:45.
		while((now.getTimeInMinutes() - nextTOV.getTimeInMinutes()) > MASTER_LATENCY_MIN)
		{
			System.out.println("IRTAM RealTimer: replenishing missing records in GAMBIT database at " + nextTOV.toHumanUT());
			
			irtamCore.setTimeOfValidity(nextTOV, 15);
			
			// Change coefficient (TOV) log file to reflect success
			try
			{
				// PrintWriter truncates the file, so it only ever holds the latest TOV, which is
				// the first line read at startup.
				PrintWriter writer = new PrintWriter("coeffs_proc.log");
				writer.write(nextTOV.toFormatUT("yyyy/MM/dd (DDD) HH:mm:ss.SSS"));
				writer.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			nextTOV.add(TimeScale.MINUTE, MASTER_CADENCE_MIN);  // Go to the next processing desired

			/** Note: we don't wait now for the latency period to expire because the timer
			 * below is set to fire only after the latency period of its TOV
			 */
			now = new TimeScale();
		}
		
		/** Start the processing timer
		 * 
		 */
		Timer processingTimer = new Timer();
		
		/** Determine the next TOV that processing should start at; we know from above that it
		 * corresponds to the nextTOV variable.
		 */
		final TimeScale startAssimilation = new TimeScale(nextTOV.getTimeInMillis());
		startAssimilation.add(TimeScale.MINUTE, MASTER_LATENCY_MIN);
		// Only one cadence is added here. A start still in the past makes the fixed-rate timer run
		// the task at once.
		if(startAssimilation.before(now))
		{
			System.out.println("[" + now.toHumanUT() + "] : missed start opportunity at " + startAssimilation.toHumanUT());
			startAssimilation.add(TimeScale.MINUTE, MASTER_CADENCE_MIN);
		}

		System.out.println("Starting quick-look processing at " + startAssimilation.toHumanUT());
		
		// Anonymous inner-class approach		
		processingTimer.scheduleAtFixedRate(		
				new TimerTask()
				{
					public void run()
					{
						// Compute current top of hour UT using core model time grid		
						TimeScale tov = irtamCore.getDefaultTimeGrid().snapToEarlierGrid(new TimeScale());
						
						// Display a header showing we're kicking off a new round of assimilation
						System.out.println("################# Quick-look at " + tov.toHumanUT() + " ########################");

						irtamCore.setTimeOfValidity(tov, 15);
												
						// Change coefficient (TOV) log file to reflect success
						try
						{
							PrintWriter writer = new PrintWriter("coeffs_proc.log");
							writer.write(tov.toFormatUT("yyyy/MM/dd (DDD) HH:mm:ss.SSS"));
							writer.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				},
				new Date(startAssimilation.getTimeInMillis()),
				(MASTER_CADENCE_MIN*60*1000L));
	}
	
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
		if(result != null  &&  result != SharedResourcesDir.NOT_SET)
		{
			Console.showError(result);
			System.exit(1);
		}

		IrtamCore irtamCore = new IrtamCore();
		irtamCore.setupParams(args);
        IrtamRealTimer ql = new IrtamRealTimer(irtamCore);
		ql.start();
	
    }
}
