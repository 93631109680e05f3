package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.project.ExecStringParam;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Provides functionality to fetch hourly DST index data from Kyoto
 * University, Japan.<p>
 * Example of use: (from command line)<p>
 * <code>edu.zenvero.lgdc.geospace.KyotoDSTGetter "dst_path=/path/to/folder/"
 * "update_once" "numupdates=2"</code>
 */
public class KyotoDSTGetter extends Getter {
	/**
	 * KEYS and KEY_TYPES are paired by index; the static block below checks their lengths at class
	 * load.
	 */
	public static final String KEYS[] =
	{"dst_path", "update_once", "numupdates"};
	
	public static final int KEY_TYPES[] =
	{1, 0, 1};


	public static final int NUMBER_UPDATES_PER_DAY = 4;

	static final String
	PREF_DST_FINAL = "http://wdc.kugi.kyoto-u.ac.jp/dst_final/",
	PREF_DST_PROVISIONAL = "http://wdc.kugi.kyoto-u.ac.jp/dst_provisional/",
	PREF_DST_REALTIME = "http://wdc.kugi.kyoto-u.ac.jp/dst_realtime/",
	DOCUMENT = "index.html";

	static final int OLDEST_YEAR = 1957;

	private String rootPath_dst = null;
	private boolean update_once = false;
	private int updates_per_day = NUMBER_UPDATES_PER_DAY;

	static {
		if (KEYS.length != KEY_TYPES.length) {
			throw new RuntimeException("KEYS.length != KEY_TYPES.length");
		}
	}

	/**
	 * Constructs the object.
	 * @param rootPath_dst String containing path for data storage.
	 */
	public KyotoDSTGetter(String rootPath_dst, boolean update_once, int updates_per_day) {
		this.rootPath_dst = new String(rootPath_dst);
		this.update_once = update_once;
		this.updates_per_day = updates_per_day;
	}

	/**
	 * Schedules fetching of recent data 'updates_per_day' times a day,
	 * unless 'update_once' is set, in which case nothing is scheduled.
	 */
	private void updateData() {
		// With update_once, data is fetched once on the calling thread and nothing is scheduled.
		if (update_once) {
			if (rootPath_dst != null)
				getRecentData(rootPath_dst);
			return;
		}
	// Use java timer scheduling API
		Timer processingTimer = new Timer();
		// Integer division: 4 updates per day gives a period of 21600000 ms (6 hours). A zero
		// value throws ArithmeticException, and a negative one makes schedule throw.
		processingTimer.schedule(
			new TimerTask() {
				@Override
				public void run() {
					if (rootPath_dst != null)
						getRecentData(rootPath_dst);
				}
			}, 0L, 86400000 / updates_per_day);
			// one day in milliseconds divided by number of updates per day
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
   * Gets year DST data in NOAA format. Monthly data pages are
   * downloaded from Kyoto University web site and parsed.
   * @param file File to write data to.
   * @param year desired full year
   * @return true if successful
   */
	public static boolean getYearDataNOAAFormat(File file, int year) {
	// creates a new file or dumps earlier file data
		if (file.exists())
			file.delete();

	// gets document for each month at hourly resolution
		File[] docs = new File[12];
		Character[] category = new Character[12];
		// Month i + 1 is stored at index i. A month that could not be fetched keeps a null
		// document.
		for (int i = 0; i < 12; i++) {
			docs[i] = new File(file.getParent(),
					"temp_" + KyotoDSTParser.getYearMonthID(year, i + 1) + ".txt");
			// delete if file exists
			if (docs[i].exists())
				docs[i].delete();
			category[i] = getDocument(docs[i], year, i + 1);
			if (category[i] == null) {
				docs[i] = null;
				// missing months are allowed only for the current year
				if (year != (new TimeScale()).get(GregorianCalendar.YEAR))
					return false;
			}
		}

		// January is required even for the current year.
		if (docs[0] == null)
			return false;

	// if monthly data transfer is complete then parse data
		KyotoDSTParser.kyotoDST2NOAAFormat(file.getAbsolutePath(), docs, category, year);
		return true;
	}

	/**
	 * Gets data for given year and month from Kyoto University, Japan
	 * web site.
	 */
	private static Character getDocument(File file, int year, int month) {
		TimeScale now = new TimeScale();
		// Arg check
		String category = null;
		if (year < OLDEST_YEAR || year > now.get(GregorianCalendar.YEAR)) {
			System.out.println("Year must be from " + OLDEST_YEAR + " to " + (now.get(GregorianCalendar.YEAR)));
			return null;
		}
		// GregorianCalendar.MONTH is zero-based, hence month - 1.
		if (year == now.get(GregorianCalendar.YEAR) && (month - 1) > now.get(GregorianCalendar.MONTH)) {
			System.out.println("Month must not be greater than " + TimeScale.fullNameOfMonth(now.get(GregorianCalendar.MONTH) + 1));
			return null;
		}
		String linkPref = KyotoDSTParser.getYearMonthID(year, month);
		// deletes earlier file with same name
		if (file.exists())
			file.delete();
		category = findCategory(file, year, month);
		if (category != null) {
			System.out.println("[" + new TimeScale().toHumanUT() + "] Data requested for year = " + year + " and month = " + month + " are in " + category + " category");
		} else {
			return null;
		}
		// file will overwrite if data are present in the category
		if (FileUtils.copyURLToFile(category + linkPref + "/" + DOCUMENT, file)) {
			if (category.equals(PREF_DST_FINAL))
				return Character.valueOf('*');
			else if (category.equals(PREF_DST_PROVISIONAL))
				return Character.valueOf('P');
			else if (category.equals(PREF_DST_REALTIME))
				return Character.valueOf('Q');
		}
		return null;
	}

	/**
	 * Finds the category (e.g. realtime) data for the year & month.
	 * The temporary category file is deleted when the category is found.
	 */
	private static String findCategory(File file, int year, int month) {
		File doc = new File(file.getParent(), "temp_catergory.txt");
		// delete earlier file with same name
		if (doc.exists())
			doc.delete();
		// check for requested year & month data in category lists
		FileUtils.copyURLToFile(PREF_DST_REALTIME + DOCUMENT, doc);
		if (KyotoDSTParser.checkDataInCategory(doc.getAbsolutePath(), year, month)) {
			doc.delete();
			return PREF_DST_REALTIME;
		}
		FileUtils.copyURLToFile(PREF_DST_PROVISIONAL + DOCUMENT, doc);
		if (KyotoDSTParser.checkDataInCategory(doc.getAbsolutePath(), year, month)) {
			doc.delete();
			return PREF_DST_PROVISIONAL;
		}
		FileUtils.copyURLToFile(PREF_DST_FINAL + DOCUMENT, doc);
		if (KyotoDSTParser.checkDataInCategory(doc.getAbsolutePath(), year, month)) {
			doc.delete();
			return PREF_DST_FINAL;
		}
		System.out.println("Could not find data for specified year = " + year + " and month = " + month);
		return null;
	}

	public static void main(String[] args) {

		String dst_path = null;
		boolean update_once = false;
		int numUpdates = 0;

	// Parse input and check
		ExecStringParam execStringParam = new ExecStringParam(args);
		String errMsg = execStringParam.checkParams(KEYS, KEY_TYPES, true);

		if (errMsg != null) {
			System.out.println(errMsg);
			System.exit(1);
		}
		dst_path = parseDstPath(execStringParam, "");
		if (dst_path.equals("")) {
			System.out.println("Specify dst root path. Program will exit.");
			System.exit(1);
		}
		numUpdates = parseUpdatesPerDay(execStringParam);
		// An absent or zero numupdates falls back to NUMBER_UPDATES_PER_DAY, so updateData never
		// divides by zero.
		numUpdates = (numUpdates == 0) ? NUMBER_UPDATES_PER_DAY : numUpdates;
		update_once = execStringParam.isKeyExists("update_once");

		KyotoDSTGetter getter = new
			KyotoDSTGetter(dst_path, update_once, numUpdates);
		getter.updateData();
	}
}
