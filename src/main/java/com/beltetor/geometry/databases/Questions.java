/*
 * Holds the ordered questions for one topic and difficulty, with running counts of how many are
 * answered in single and in multi mode. initialize seeds the counts once from the loaded flags,
 * and Question.setAnswered then increments them. Those counts drive getScore and the stop test in
 * the random picker.
 */
package com.beltetor.geometry.databases;

import com.beltetor.geometry.WIGApplication;

import java.util.ArrayList;
import java.util.Random;

public class Questions extends ArrayList<Question> {
	private static final long serialVersionUID = 1L;
	public Difficulties parent;
	
	private int answered = 0;
	private int answeredMulti = 0;
	
	public String difficulty;
	
	/**
	 * Guards initialize so the loaded flags are not counted twice.
	 */
	private boolean initialized = false;
	
	public Questions() {
		super();
	}
	
	public void initialize() {
		if (initialized) {
			return;
		}
		for (int i=0; i<size(); i++) {
			Question curr = super.get(i);
			if (curr.isAnswered()) {
				answered++;
			}
			if (curr.isAnsweredMulti()) {
				answeredMulti++;
			}
		}
		initialized = true;
	}
	
	/**
	 * Returns the first question in list order that is not yet answered for the mode, or null when
	 * none is left.
	 */
	public Question getNextUnansweredQuestion(int mode) {
		Question q = null;
		for (int i=0; i<size(); i++) {
			Question curr = super.get(i);
			if (mode == WIGApplication.SINGLE && !curr.isAnswered()) {
				q = curr;
				break;
			} else if (mode != WIGApplication.SINGLE && !curr.isAnsweredMulti()) {
				q = curr;
				break;
			}
		}
		return q;
	}
	
	public Question getNextQuestionRandom (int mode, boolean allowAnsweredQuestion) {
		Random r = new Random ();
		// nextInt rejects a zero bound, so the list needs at least one question.
		Question question = super.get (r.nextInt (size ()));
		if (mode == WIGApplication.SINGLE) {
			// Redraws only while some question is still unanswered; once answered equals size, the
			// loop ends and the answered draw falls through to the check below.
			while (question.isAnswered() && answered < size()) {
				question = super.get (r.nextInt (size ()));
			}
		} else {
			while (question.isAnsweredMulti() && answeredMulti < size()) {
				question = super.get (r.nextInt (size ()));
			}
		}
		// With every question answered, the drawn one is returned only when allowAnsweredQuestion
		// is true, otherwise null.
		if ((mode == WIGApplication.SINGLE ? question.isAnswered() : question.isAnsweredMulti()) && !allowAnsweredQuestion) {
			question = null;
		}
		return question;
	}
	
	public void incAnsweredSingle() {
		answered++;
	}
	
	public void incAnsweredMulti() {
		answeredMulti++;
	}
	
	public int getScore(int mode) {
		return mode == WIGApplication.SINGLE ? answered : answeredMulti;
	}
	
	public String getTopic() {
		return parent.topic;
	}
	
	public String getDifficulty() {
		return difficulty;
	}
	
}
