/*
 * Parses dotted version strings of up to three numeric groups, optionally ending in a beta suffix,
 * and orders them. The constructor is private, so getVersion is the only way to build an instance;
 * it fills the numbers, group count, beta flag and beta number and keeps the trimmed text. compare
 * ranks two parsed versions, and before and equiv wrap it, so they share its argument checks.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.format.StrUtil;

public class Version {
	private String versionString;
	/**
	 * Holds the major, minor and build groups; slots at or beyond qtyOfGroups stay zero.
	 */
	private int[] numbers  = new int[3];
	private int qtyOfGroups;
	private boolean betaVersion;
	private int betaNumber;

	private Version() {
	}
	public String getString() {
		return versionString;
	}
	public int getMajorNumber() {
		return numbers[0];
	}
	public int getMinorNumber() {
		return numbers[1];
	}
	public int getBuildNumber() {
		return numbers[2];
	}
	public int getQtyOfGroups() {
		return qtyOfGroups;
	}
	public boolean isBetaVersion() {
		return betaVersion;
	}
	public int getBetaNumber() {
		return betaNumber;
	}
	public boolean before(Object obj) {
		if (compare(obj) < 0) 
			return true;
		else 
			return false;
	}
	public boolean equiv(Object obj) {
		if (compare(obj) == 0) 
			return true;
		else 
			return false;
	}
	/**
	  * Compare one version to another. Will return negative, zero, or positive
	  * integers if its version is less than, equal to, or greater than the
	  * supplied version.
	  * @param obj version to compare with
	  * @return negative, zero or positive integer
	  * @exception IllegalArgumentException if the specified object is null
	  *            or is not a Version.
	  */
	public int compare(Object obj) {
		if (obj == null)
		    throw new IllegalArgumentException("obj is null");
		if ((obj instanceof Version) == false)
			throw new IllegalArgumentException("obj is not instance of class Version");
		Version ver = (Version) obj; 
		int i;
		int qtyMin = Math.min(qtyOfGroups, ver.qtyOfGroups);
		boolean notEqualed = false;
		// Groups are compared pairwise up to the shorter count, and the first difference decides.
		for (i = 0; i < qtyMin; i++) {
			if (numbers[i] > ver.numbers[i])
				return 1;
			else if (numbers[i] < ver.numbers[i])
				return -1;
		}
		// When the shared groups are equal, more groups ranks higher, so 1.2.0 comes after 1.2.
		if (qtyOfGroups > ver.qtyOfGroups)
			return 1;
		else if (qtyOfGroups < ver.qtyOfGroups || notEqualed == true)
			return -1;
		// With the same numbers, a release ranks above any beta, so 2 is after 2b3, and two betas
		// are ordered by beta number.
		if (betaVersion == false) {
			if (ver.betaVersion == false)
				return 0;
			else
				return 1;
		}
		if (ver.betaVersion == false)
			return -1;
		if (betaNumber < ver.betaNumber)
			return -1;
		if (betaNumber > ver.betaNumber)
			return 1;
		return 0;
	}
	public static Version getVersion(String str) {
		Version version = new Version();
		str = str.trim();
		// A blank string yields an empty version with zero groups and a null string, not null.
		if (str.length() == 0)
			return version;
		int qtyOfGroups = 0;
		int pos1 = 0;
		int pos2;
		// Each pass consumes one dot-ended group; the loop stops after three groups or at the
		// first token it cannot use.
		while (pos1 < str.length() && qtyOfGroups != 3) {
	  		pos2 = str.indexOf('.', pos1);
	  		if (pos2 == pos1)
	  			break;
	  		if (pos2 < 0)
	  			pos2 = str.length();
	  		if (pos2 < str.length()) {
		  		if (StrUtil.isOnlyDigits(str.substring(pos1, pos2)) == false)
		  			break;
				version.numbers[qtyOfGroups++] = Integer.parseInt(str.substring(pos1, pos2));
	  		} else {
				if (StrUtil.isOnlyDigits(str.substring(pos1, pos2))) {
					version.numbers[qtyOfGroups++] = Integer.parseInt(str.substring(pos1, pos2));
					pos1 = pos2;
					break;
				}
				// the last group may carry a beta suffix, e.g. "2b3"
  				pos2 = str.indexOf('b', pos1);
				// Trace "2b3": the text before 'b' gives group 2 and the digits after it give beta
				// number 3; "2b" sets the beta flag and leaves the beta number at 0.
				if (pos2 != pos1 && pos2 >= 0 && StrUtil.isOnlyDigits(str.substring(pos1, pos2))) {
					version.numbers[qtyOfGroups++] = Integer.parseInt(str.substring(pos1, pos2));
					version.betaVersion = true;
					if (pos2 == str.length() - 1) {
						pos1 = str.length();
						break;
					}
					if (StrUtil.isOnlyDigits(str.substring(pos2 + 1))) {
						version.betaNumber = Integer.parseInt(str.substring(pos2 + 1));
						pos1 = str.length();
						break;
					}
				}
				break;
	  		}
			pos1 = pos2 + 1;
		}
		if (pos1 < str.length())
			version = null;
		else {
			version.versionString = str;
			version.qtyOfGroups = qtyOfGroups;
		}
		return version;
	}
}
