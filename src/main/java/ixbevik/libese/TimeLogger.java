/*
 * Static timing and event-count logger. Every method body is empty, so calls record and print
 * nothing, and the static maps and counters stay as initialised.
 */
package ixbevik.libese;

import java.util.LinkedHashMap;

public class TimeLogger {
	/**
	 * Mirrors Mm.debug, which is false.
	 */
	public static final boolean log = Mm.debug;
	 public static long starttime;
	 private static LinkedHashMap<String, Long> times = new LinkedHashMap<String, Long>();
	 private static LinkedHashMap<String, Long> counts = new LinkedHashMap<String, Long>();
	 public static long gatherStart = 0; public static long gatherFor = 1;
	 private static long currentFrame = 0;
	public static int nrLog = 0;
	 public static void timeStart() {
	}
	
	public static void gatherEventCount(String fi)
	{
	}
	
	 public static void timeLog(String fi) {
	}
	
	public static void gatherLog(String fi){
	}
	
	public static void gatherPrintSummary() {
	}

	public static void gatherStart() {
	}
}
