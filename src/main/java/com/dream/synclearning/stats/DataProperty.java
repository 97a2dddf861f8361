package com.dream.synclearning.stats;

/* Common DataProperty definition of stats event */
public class DataProperty {
	/**
	 * Every field is a plain public value and defaults to 0 or null until the caller fills it in.
	 */
	public int dataId;//Book data id
	public String name;//Book data name
	public int dataType;//Type of book
	public int courseId;//Course id
	public int subject;//Subject of the book
	public int grade;//Grade of the book
	public int ptype;//Person publish type of the book
	public int source;//who provide the book
	public int sourceType;//Type of source
	public int pid;//path id of the book
}
