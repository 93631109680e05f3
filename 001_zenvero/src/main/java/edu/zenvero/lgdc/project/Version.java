package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.format.StrUtil;

/**
* This class parses and compares versions whose format looks like
* the following:
* <pre>
*   <group>[.<group>...][<'b' character>[<beta number>]]
* </pre>
* Besides the methods for parsing and comparing versions this class
* provides getters for the version components.<br>
* Examples of versions:
* <ul><li>1.0</li>
* <li>06.20</li>
* <li>0.90b1</li>
* </ul>
* <p>Version parsing rules:
* <ul><li>Qty of groups (version is broken into dot-separated groups)
* is limited to 3</li>
* <li>Components of each group may only contain digits</li>
* <li>Non-group part (actually: "beta number" part) may be defined only for
* the last group</li>
* </ul>
* <p>before() and equiv() methods of this class allow you to compare the
* native version (this object) to another version (which is passed as the
* parameter to before() or equiv() method).</p>
* <p><u>Notes:</u>
* <ul><li>Object of the class is normally created by the static getVersion() method
* which takes string representing textual version information as parameter.</li>
* </ul>
**/
public class Version {

/**
* Version.
*/
	private String versionString;
/**
* Array of version 3 groups (major number, minor number, and, possibly,
* build number). If version has less than 3 groups
* corresponding elements of the array remain 0.
*/
	private int[] numbers = new int[3];
/**
* Qty of groups version contains (from 1 to 3).
*/
	private int qtyOfGroups;
/**
* Is this a beta-version?
*/
	private boolean betaVersion;
/**
* Number following beta part of the version (0 if no number present).
*/
	private int betaNumber;

/**
* Returns version string.
**/
	public String getString() {

		return versionString;

	} // end method getString()

/**
* Returns major version number.
**/
	public int getMajorNumber() {

		return numbers[0];

	} // end method getMajorNumber()

/**
* Returns minor version number.
**/
	public int getMinorNumber() {

		return numbers[1];

	} // end method getMinorNumber()

/**
* Returns build version number.
**/
	public int getBuildNumber() {

		return numbers[2];

	} // end method getBuildNumber()

/**
* Returns qty of groups contained by version.
**/
	public int getQtyOfGroups() {

		return qtyOfGroups;

	} // end method getQtyOfGroups()

/**
* Is this version a beta version?
**/
	public boolean isBetaVersion() {

		return betaVersion;

	} // end method isBetaVersion()

/**
* Returns beta version number.
**/
	public int getBetaNumber() {

		return betaNumber;

	} // end method getBetaNumber()

/**
* Compares this version to the given one. Returns true if
* this version is previous to a given one.
**/
	public boolean before (Object obj) {

		if (compare(obj) < 0) {
			return true;
		}
		return false;

	} // end method before()

/**
* Compares this version to the given one. Returns true if
* this version is equivalent to a given one.
**/
	public boolean equiv (Object obj) {

		if (compare(obj) == 0) {
			return true;
		}
		return false;

	} // end method equiv()

/**
* Compares this version to the given one. Returns
*	 0 - if this version is equivalent to a given one
*	-1 - if this version is previous to a given one
*	 1 - if this version is later compared to a given one
**/
	public int compare (Object obj) {

		// Null and non-Version arguments throw IllegalArgumentException, so before() and equiv()
		// throw it too.
		if (obj == null) {
			throw new IllegalArgumentException ("obj is null");
		}
		if (!(obj instanceof Version)) {
			throw new IllegalArgumentException ("obj is not instance of class Version");
		}

		Version version = (Version) obj;
		// Only the groups both versions have are compared by number, and the first difference
		// decides.
		for (int i = 0, qty = Math.min(qtyOfGroups, version.qtyOfGroups);
			 i < qty; i++) {
			if (numbers[i] > version.numbers[i]) {
				return 1;
			}
			if (numbers[i] < version.numbers[i]) {
				return -1;
			}
		}
		// When the shared groups are equal, more groups means later. For example, 1.0.1 is after
		// 1.0, even when 1.0.1 is a beta.
		if (qtyOfGroups > version.qtyOfGroups) {
			return 1;
		}
		else if (qtyOfGroups >= version.qtyOfGroups) {
			if (!betaVersion) {
				if (!version.betaVersion) {
					return 0;
				}
				else    // betaVersion is absent for this version
				{
					return 1;
				}
			}
			if (!version.betaVersion) {
				return -1;
			}
			// Both are betas. "1.0b" has beta number 0, so it comes before "1.0b1".
			if (betaNumber < version.betaNumber) {
				return -1;
			}
			if (betaNumber > version.betaNumber) {
				return 1;
			}
			return 0;
		}
		// This version has fewer groups, so it is earlier.
		return -1;

	} // end method compare()

/**
* Parses the version from the specified string.
* Returns null if the string is not a valid version.
**/
	public static Version getVersion(String str) {

		Version ver = new Version();
		int prevPos, pos;
		int groupNo;

		// A null str throws NullPointerException. An empty or blank str returns a Version with no
		// groups and a null version string, not null.
		str = str.trim();
		if (str.length() == 0) {
			return ver;
		}
		for (pos = 0, groupNo = 0; pos < str.length() && groupNo != 3;) {
			prevPos = pos;
			pos = str.indexOf ('.', prevPos);
			// An empty group, from a leading dot or two dots in a row, stops parsing and makes the
			// result null.
			if (pos == prevPos) {
				break;
			}
			if (pos < 0) {
				pos = str.length();
			}
			// A dot follows this group, so it must be all digits and cannot carry a beta suffix.
			if (pos < str.length()) {
				if (!StrUtil.isOnlyDigits(str.substring(prevPos,pos))) {
					break;
				}
				ver.numbers[groupNo++] = FC.StringToInteger(str.substring(prevPos,pos));
				pos++;
				continue;
			}
			// Last group: plain digits end parsing successfully.
			if (StrUtil.isOnlyDigits(str.substring(prevPos,pos))) {
				ver.numbers[groupNo++] = FC.StringToInteger(str.substring(prevPos,pos));
				break;
			}
			// last group is not purely numeric: try "<digits>b[<digits>]"
			pos = str.indexOf ('b', prevPos);
			// A group that starts with 'b', has no 'b', or has non-digits before it, such as
			// "1.xb2", is rejected. Resetting pos to prevPos forces the null return.
			if (pos == prevPos || pos < 0
				|| !StrUtil.isOnlyDigits(str.substring(prevPos,pos))) {
				pos = prevPos;
				break;
			}
			ver.numbers[groupNo++] = FC.StringToInteger(str.substring(prevPos,pos));
			ver.betaVersion = true;
			// A trailing 'b' with no number leaves beta number 0, as in "2.1b".
			if (pos == str.length() - 1) {
				pos = str.length();
				break;
			}
			if (StrUtil.isOnlyDigits(str.substring(pos + 1))) {
				ver.betaNumber = FC.StringToInteger(str.substring(pos + 1));
				pos = str.length();
				break;
			}
			// Non-digits after 'b' leave pos on the 'b', so "1.0bx" returns null.
			break;
		}
		// Any unconsumed text makes the whole string invalid.
		if (pos < str.length()) {
			return null;
		}
		ver.versionString = str;
		ver.qtyOfGroups = groupNo;
		return ver;

	} // end method getVersion()

} // end class Version
