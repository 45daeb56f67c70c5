/*
 * Maps each difficulty key to its question list for one topic, keeping a link to the owning topic
 * map and the topic key.
 */
package com.beltetor.geometry.databases;

import java.util.HashMap;

public class Difficulties extends HashMap<String, Questions> {
	private static final long serialVersionUID = 1L;
	public Topics parent;
	
	public String topic;

	public Difficulties() {
		super();
	}
	
	public Questions getQuestions(String difficulty) {
		return super.get(difficulty);
	}
}
