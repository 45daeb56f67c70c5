/*
 * Sits at the top of the question tree, where language keys lead to topics, then difficulties,
 * then question lists. Both getNextQuestion overloads look for an unanswered question and move
 * from easy to medium to hard when a level runs out. The topic-free search ends by returning a
 * random question from anywhere in the language.
 */
package com.beltetor.geometry.databases;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class QuestionsDatabase extends HashMap<String, Topics> {

	private static final long serialVersionUID = 1L;

	public Topics getTopics(String language) {
		return super.get(language);
	}
	
	public Question getRandomQuestion (String language) {
		Random r = new Random ();
		
		Topics t = getTopics (language);
		// Picks a topic, then a difficulty, then a question uniformly at each level, indexing into
		// arrays built in map iteration order.
		Difficulties d = (Difficulties) t.values ().toArray () [r.nextInt (t.size ())];
		Questions qs = (Questions) d.values ().toArray () [r.nextInt (d.size ())];
		return qs.get (r.nextInt (qs.size ()));
	}
	
	public Question getNextQuestion (String language, int mode, String topic, String difficulty) {
		Topics t = getTopics (language);
		Difficulties difs = t.getDifficulties (topic);
		Questions qs = difs.getQuestions (difficulty);
		Question q = qs.getNextUnansweredQuestion (mode);
		// When this list is used up, the search climbs to the next difficulty of the same topic;
		// after hard, it drops the topic and searches all topics from easy.
		if (q == null) {
			if (difficulty.equals ("easy")) {
				q = getNextQuestion (language, mode, topic, "medium");
			} else if (difficulty.equals ("medium")) {
				q = getNextQuestion (language, mode, topic, "hard");
			} else {
				q = getNextQuestion (language, mode, "easy");
			}
		}
		return q;
	}
	
	public Question getNextQuestion (String language, int mode, String difficulty) {
		Topics t = getTopics (language);
		//
		// Randomize keyset array
		//
		ArrayList<String> keys = new ArrayList<String> (t.keySet ());
		// Shuffling varies which topic is tried first, so one topic in map order is not favoured.
		Collections.shuffle (keys);

		for (String topic: keys) {
			Difficulties d = t.getDifficulties (topic);
			// Each topic needs a list for this difficulty, or the next line fails on null.
			Questions qs = d.get (difficulty);
			Question q = qs.getNextUnansweredQuestion (mode);
			if (q != null) {
				return q;
			}
		}
		if (difficulty.equals ("easy")) {
			return getNextQuestion (language, mode, "medium");
		} else if (difficulty.equals ("medium")) {
			return getNextQuestion (language, mode, "hard");
		} else {
			// All hard questions have been done ... select random question
			return getRandomQuestion (language);
		}
	}
}
