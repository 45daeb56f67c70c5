/*
 * Holds a fixed array of fact strings and a cursor into it, and hands facts out either at a given
 * index or by a random forward step.
 */
package com.beltetor.geometry.databases;

import java.util.HashMap;
import java.util.Random;

public class FactsDatabase extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
	private String[] mFacts;
	private int mLastFact;

	public FactsDatabase (String [] facts, int lastFact) {
		super ();
		mFacts = facts;
		mLastFact = lastFact;
	}

	public String getNextFact () {
		Random rand = new Random ();
		// Steps ahead 1 to 3 places and wraps around: with 10 facts and the cursor at 8, a step of
		// 3 gives index 1.
		mLastFact = (mLastFact + rand.nextInt (3) + 1) % mFacts.length;
		return mFacts[mLastFact];
	}

	public String getNextFact (int idx) {
		mLastFact = idx;
		return mFacts[mLastFact];
	}
}
