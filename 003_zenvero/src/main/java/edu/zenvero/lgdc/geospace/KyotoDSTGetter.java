package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.project.CommandLineParam;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class implements getting Kyoto DST data and saving to the format specified by NOAA DST parser.<p>
 * 
 *  Actual parsers can parse the data saved to files from the getters.
 */
public class KyotoDSTGetter extends Getter {

	public static final String[] KEYS=new String[] {"dst_path","update_once","numupdates"};  /* This is invariant */
	public static final CommandLineParam.KeyType[] KEY_TYPES=new CommandLineParam.KeyType[] {CommandLineParam.KeyType.VALUE_ONLY, CommandLineParam.KeyType.KEY_ONLY, CommandLineParam.KeyType.VALUE_ONLY};
	public static final int NUMBER_UPDATES_PER_DAY=4;
	
	
	/**
	 * The kyoto.url property replaces the base. It must end with "/" because category prefixes and
	 * month IDs are appended directly.
	 */
	static final String URL_KYOTO_WDC=System.getProperty("kyoto.url", "http://wdc.kugi.kyoto-u.ac.jp/");
	static final String PREF_DST_FINAL=URL_KYOTO_WDC+"dst_final/";
	static final String PREF_DST_PROVISIONAL=URL_KYOTO_WDC+"dst_provisional/";
	static final String PREF_DST_REALTIME=URL_KYOTO_WDC+"dst_realtime/";
	static final String DOCUMENT="index.html";
	static final int OLDEST_YEAR=1957;
	
	static {
		// KEYS and KEY_TYPES are parallel arrays passed together to checkParams, so their lengths
		// must agree.
		if(KEYS.length!=KEY_TYPES.length) {
			throw new RuntimeException("KEYS.length != KEY_TYPES.length");
		}
	}
	
	private String rootPath_dst=null;
	private boolean update_once=false;
	private int updates_per_day=NUMBER_UPDATES_PER_DAY;
	
	
	/**
	 * This is simply a constructor
	 * @param rootPath_dst
	 * @param update_once
	 * @param updates_per_day
	 */
	public KyotoDSTGetter(String rootPath_dst, boolean update_once, int updates_per_day) {
		this.rootPath_dst=new String(rootPath_dst);
		this.update_once = update_once;
		this.updates_per_day = updates_per_day;
	}
	
	/**
	 * This updates Kyoto DST data
	 */
	private void updateData() {
		// java.util.Timer runs on a non-daemon thread, so in repeat mode the process keeps running
		// after main returns.
		if(update_once==false) {
			Timer processingTimer = new Timer();
			
			//
			// delay=0 and period = 24/updatePerDay hours = 24*3600*1000/updatePerDay millisecond
			//
			processingTimer.schedule(new TimerTask() {
			  @Override
			  public void run() {
				if(rootPath_dst!=null) {
					getRecentData(rootPath_dst);
				}
			  } }, 0, 24 * 3600 * 1000 / updates_per_day);
		} else if(rootPath_dst!=null) {
			getRecentData(rootPath_dst);
		}
	}

	
	@Override
	protected boolean getFile(File file, int year) {
		return getYearDataNOAAFormat(file, year);
	}

	@Override
	protected GeoMagIndexChoice getIndexID() {
		return GeoMagIndexChoice.DST;
	}

	/**
	 * This method saves what is retrieved from the Kyoto WDC in NOAA format.<br>
	 * The monthly documents are retrieved from pages like
	 * <br>
	 * http://wdc.kugi.kyoto-u.ac.jp/dst_final/200801/index.html<br>
	 * http://wdc.kugi.kyoto-u.ac.jp/dst_final/200802/index.html<br>
	 * 
	 * @param file
	 * @param year
	 * @return true if the data were saved
	 */
	public static boolean getYearDataNOAAFormat(File file, int year) {
		if(file.exists()) {
			file.delete();
		}
		File [] docs=new File[12];
		Character [] category=new Character[12];
		for(int i=0;i<12;++i) {
			// Each month is downloaded to its own temp file beside the target file, named by the
			// year-month ID.
			docs[i]=new File(file.getParent(),"temp_"+KyotoDSTParser.getYearMonthID(year, i+1)+".txt");
			if(docs[i].exists()) {
				docs[i].delete();
			}
			category[i]=getDocument(docs[i], year, i+1);
			if(category[i]==null) {
				docs[i]=null; // do not pass
				// Months after the current one are not available yet. A missing month is tolerated
				// only for the current year, and any gap in other years fails the whole year.
				if(year!=new TimeScale().get(Calendar.YEAR)) { // as long as year is the current one, we will not return false
					return false;
				}
			}
		}
		// Some months are correct. So let's proceed making up with what we have.
		//
		if(docs[0]==null) {
			return false; // January is required
		}
		
		KyotoDSTParser.kyotoDST2NOAAFormat(file.getAbsolutePath(), docs, category, year);
		return true;
	}
	
	private static Character getDocument(File file, int year, int month) {
		TimeScale now=new TimeScale();
		
		String name=null;
		String category=null;
		
		
		if((year<OLDEST_YEAR)||(year>now.get(Calendar.YEAR))) {
			System.out.println("Year must be from " + OLDEST_YEAR + " to " + now.get(Calendar.YEAR));
			return null;
		} else if((year==now.get(Calendar.YEAR))&&(month-1>now.get(Calendar.MONTH))) {
			System.out.println("Month must not be greater than " + TimeScale.fullNameOfMonth(now.get(Calendar.MONTH)+1));
			return null;
		}
		
		
		name=KyotoDSTParser.getYearMonthID(year, month);
		
		if(file.exists()) {
			file.delete();
		}
		
		category=findCategory(file,year, month);
		if(category==null) {
			return null;
		}
		
		System.out.println("["+new TimeScale().toHumanUT()+"] Data requested for year = "
				+ year +  " and month = "+ month +  " are in " + category + " category");
		
		// The document URL is the category prefix, the year-month ID, then /index.html. The
		// category character returned marks the data quality: '*' final, 'P' provisional, 'Q'
		// realtime.
		if(FileUtils.copyURLToFile(category+name+"/"+DOCUMENT, file)==true) {
			if(category.equals(PREF_DST_FINAL)) {
				return Character.valueOf('*');
			} else if(category.equals(PREF_DST_PROVISIONAL)) {
				return Character.valueOf('P');
			} else if(category.equals(PREF_DST_REALTIME)) {
				return Character.valueOf('Q');
			} else {
				return null;
			}
		}
		return null;
	}
	
	
	/**
	 * Downloads the index documents of the realtime, provisional and final
	 * categories in turn and checks whether the requested month is listed there.<br>
	 * Final data are marked '*', provisional 'P' and realtime 'Q'.
	 *
	 * @param file
	 * @param year
	 * @param month
	 * @return URL prefix of the category containing the month, or null
	 */
	private static String findCategory(File file, int year, int month) {
		File doc=new File(file.getParent(),"temp_catergory.txt");
		
		if(doc.exists()) {
			doc.delete();
		}
		
		// Realtime is checked before provisional and final. A month listed in several categories
		// therefore resolves to the first one found in this order.
		FileUtils.copyURLToFile(PREF_DST_REALTIME+"index.html", doc);
		if(KyotoDSTParser.checkDataInCategory(doc.getAbsolutePath(), year, month)==true) {
			doc.delete();
			return PREF_DST_REALTIME;
		}
		FileUtils.copyURLToFile(PREF_DST_PROVISIONAL+"index.html", doc);
		if(KyotoDSTParser.checkDataInCategory(doc.getAbsolutePath(), year, month)==true) {
			doc.delete();
			return PREF_DST_PROVISIONAL;
		}
		FileUtils.copyURLToFile(PREF_DST_FINAL+"index.html", doc);
		if(KyotoDSTParser.checkDataInCategory(doc.getAbsolutePath(), year, month)==true) {
			doc.delete();
			return PREF_DST_FINAL;
		} else {
			System.out.println("Could not find data for specified year = " + year + " and month = "+ month);
			return null;
		}
	}

	public static void main(String[] args) {
		String dst_path=null;
		boolean update_once = false;
		int numUpdates=0;
		
		CommandLineParam commandLineParam=new CommandLineParam(args);

		String errMsg=commandLineParam.checkParams(KEYS, KEY_TYPES, true);

		if (errMsg!=null) {
			System.out.println(errMsg);
			System.exit(1);
		}
		
		dst_path=parseDstPath(commandLineParam, "");
		if(dst_path.equals("")) {
			System.out.println("Specify dst root path. Program will exit.");
			System.exit(1);
		}

		
		numUpdates=parseUpdatesPerDay(commandLineParam);
		// A value of 0 means none was given and falls back to 4 updates per day. This keeps the
		// timer period from dividing by zero.
		numUpdates=numUpdates==0?NUMBER_UPDATES_PER_DAY:numUpdates;
		update_once=commandLineParam.isKeyExists("update_once");

		KyotoDSTGetter getter=new KyotoDSTGetter(dst_path, update_once, numUpdates);
		getter.updateData();
	}
}
