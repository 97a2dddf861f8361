package com.dream.synclearning.stats;

import java.util.ArrayList;

/* Exam Stats entity class */
public class ExamStats {
	public String eventName;//Event name of stats
	public TimeProperty timeProperty;//TimeProperty of the event
	public DataProperty dataProperty;//Property about the data that student study
	public ExamProperty examProperty;//Property about the exam that student participated
	/**
	 * Starts empty; one QstStats entry is added for each question that is recorded.
	 */
	public ArrayList<QstStats> qstStatsList;//List of QstStats about question in the exam
	public boolean isSubmit;//Whether the exam was submitted
	
	/**
	 * Every sub-object is created here, so callers can fill in fields without null checks;
	 * isSubmit starts as false.
	 */
	public ExamStats(String event) {
		eventName = event;
		timeProperty = new TimeProperty();
		dataProperty = new DataProperty();
		examProperty = new ExamProperty();
		qstStatsList = new ArrayList<QstStats>();
	}
}
