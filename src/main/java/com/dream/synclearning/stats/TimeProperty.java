package com.dream.synclearning.stats;

/* Common TimeProperty definition of stats event */
public class TimeProperty {
	/**
	 * These are ints, so any value that needs more than 32 bits cannot be stored here.
	 */
	public int startTime;//Start study time that stats
	public int endTime;//End of the study time stats
	public int duration;//Study duration stats
}
