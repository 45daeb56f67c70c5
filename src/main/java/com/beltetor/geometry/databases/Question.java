/*
 * Wraps one deserialized question as a string-keyed map, reading its text, solution list, optional
 * shape and learn page by key. It keeps separate answered flags for single and multi play. Marking
 * a question answered also increments the matching counter in the parent question list, so parent
 * must be set before setAnswered is called.
 */
package com.beltetor.geometry.databases;

import com.beltetor.geometry.WIGApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class Question extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
	public Questions parent;
	
	public String getQuestion() {
		return (String) super.get("question");
	}
	
	public String getSolution() {
		// The first entry of the solution list is the answer itself, and a second entry, when
		// present, is its parameter.
		return (String) ((ArrayList<Object>)super.get("solution")).get(0);
	}
	
	public String getSolutionParameter() {
		ArrayList<Object> solution = (ArrayList<Object>) super.get("solution");
		return solution.size() > 1 ? (String) solution.get(1) : "none";
	}
	
	public String getShowShape() {
		String showShape = (String) super.get("showShape");
		if (showShape == null) {
			showShape = "none";
		}
		return showShape;
	}
	
	public boolean isAnswered() {
		// The stored value is cast and unboxed, so the answered key must be present in the loaded
		// data.
		return (boolean) super.get("answered");
	}
	
	public void setAnswered(int playMode, String timestamp) {
		if (playMode == WIGApplication.SINGLE) {
			// The parent counter moves only on the first marking, so answering again leaves the
			// score unchanged but still updates the timestamp.
			if (!isAnswered()) {
				super.put("answered", true);
				parent.incAnsweredSingle();
			}
		} else {
			if (!isAnsweredMulti()) {
				super.put("answeredmulti", true);
				parent.incAnsweredMulti();
			}
		}
		super.put("answerTimestamp", timestamp);
	}
	
	public String getAnswerTimeStamp () {
		return (String) super.get ("answerTimestamp");
	}
	
	public boolean isAnsweredMulti() {
		// A missing multi flag counts as unanswered.
		return super.containsKey("answeredmulti") ? (boolean) super.get("answeredmulti") : false;
	}
	
	public void answeredMulti() {
		super.put("answeredmulti", true);
	}
	
	public String getLearnPage () {
		return (String) super.get ("learnpage");
	}

	@Override
	public String toString() {
		String solPar = getSolutionParameter ();
		if (solPar == "none") {
			solPar = "";
		} else {
			solPar = " " + solPar.substring (0, 3);
		}
		// Builds a short tag from leading letters: topic polygons, difficulty easy and solution
		// square with no parameter give "PO E squ".
		return parent.getTopic ().substring (0, 2).toUpperCase () + " "
			+ parent.getDifficulty ().substring (0, 1).toUpperCase () + " "
			+ getSolution ().substring (0, 3)
			+ solPar;
	}
}
