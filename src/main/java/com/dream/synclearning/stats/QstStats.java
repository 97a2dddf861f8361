package com.dream.synclearning.stats;

/* Question Stats entity class */
public class QstStats {
	public String eventName;//Event name of question stats
	public TimeProperty timeProperty;//TimeProperty of the question
	public DataProperty dataProperty;//Property about the data that student study 
	public ExamProperty examProperty;//Property about the exam that student participated
	/**
	 * qstType, qstCategory and from stay 0 unless the caller sets them.
	 */
	public int qstType;//Type of question
	public int qstCategory;//Category of question
	public int from;//From came to the question
	
	/**
	 * The event name is fixed to "qstExam"; property objects are created so their fields start at
	 * zero or null.
	 */
	public QstStats() {
		eventName = "qstExam";
		timeProperty = new TimeProperty();
		dataProperty = new DataProperty();
		examProperty = new ExamProperty();
	}
}
