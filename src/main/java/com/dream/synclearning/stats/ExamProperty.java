package com.dream.synclearning.stats;

/* Exam property about the exam that student submitted */
public class ExamProperty {
	public String examId;
	public int userScore;
	public int originScore;
	/**
	 * Defaults to null, not an empty array, until it is set.
	 */
	public String[] userAnswer;//answer that student submit
	public float correctRate;//correct rate
	public int finished;//1:Finish, 0:has not finished
}
