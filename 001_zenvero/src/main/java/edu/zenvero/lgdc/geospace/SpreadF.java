/*
 * Holds a spread-F frequency threshold and an enum of autoscaling spread levels. Each level has a
 * display name and a numeric code, and maps filled once at enum load allow lookup by either one.
 */
package edu.zenvero.lgdc.geospace;

import java.util.HashMap;
import java.util.Map;

public class SpreadF {
	public static final double FREQUENCY_SPREAD_MINIMUM_MHZ = 0.150;

	public static enum SpreadLevelForAutoscaling {

		QUIET("Quiet", 0),
		MODERATE("Moderate", 1),
		SEVERE("Severe", 2),
		TOO_SEVERE("Too Severe", 3),
		/**
		 * The codes are not contiguous, so a missing code such as 4 maps to no constant.
		 */
		UNKNOWN("Unknown", 9);

		private final static Map<String, SpreadLevelForAutoscaling> mapByName = new HashMap<>();
		private final static Map<Integer, SpreadLevelForAutoscaling> mapByCode = new HashMap<>();
		private final String name;
		private final int code;

		SpreadLevelForAutoscaling(String name, int code) {
			this.name = name;
			this.code = code;
		}

		static {
			// HashMap.put returns the entry it displaced, so a non-null result means a repeated
			// code or name, and enum initialization fails.
			for (SpreadLevelForAutoscaling v : values()) {
				if (mapByCode.put(v.getCode(), v) != null) {
					throw new RuntimeException("SpreadLevelForAutoscaling design error: code duplication: " + v.getCode());
				}
				if (mapByName.put(v.getName(), v) != null) {
					throw new RuntimeException("SpreadLevelForAutoscaling design error: name duplication: " + v.getName());
				}
			}
		}

		public String getName() {
			return name;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Returns null for a code or name without a constant.
		 */
		public static SpreadLevelForAutoscaling getByCode(int code) {
			return mapByCode.get(code);
		}

		public static SpreadLevelForAutoscaling getByName(String name) {
			return mapByName.get(name);
		}
	}
}
