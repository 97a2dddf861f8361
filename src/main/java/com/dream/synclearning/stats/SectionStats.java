package com.dream.synclearning.stats;

/* Section Stats entity class */
public class SectionStats {
	public String eventName;//Name of section stats
	public TimeProperty timeProperty;//Timeproperty of the section stats
	public DataProperty dataProperty;//Property about the book student studied
	public int category;//Category which the section belongs to
	public int module;//Module which the section belongs to
	
	/**
	 * The event name is fixed to "sectionStudy"; timeProperty and dataProperty are created up
	 * front, so neither is null.
	 */
	public SectionStats() {
		eventName = "sectionStudy";
		timeProperty = new TimeProperty();
		dataProperty = new DataProperty();
	}
}
