/*
 * Plain holder for a course's book display data; courceNum defaults to -1 and isWeak to false.
 */
package com.dream.synclearning.bean;

public class CourseItem {
	public String courseName;
	public String bookCoverPath;
	public String bookName;
	public String bookEditionName;
	public int bookId;
	public int bookEditionId;
	public int courceNum = -1;
	public boolean isWeak = false;
}
