/*
 * Maps topic keys to their difficulty tables for one language, and turns known topic keys into
 * display labels.
 */
package com.beltetor.geometry.databases;

import java.util.HashMap;

public class Topics extends HashMap<String, Difficulties> {
	private static final long serialVersionUID = 1L;
	public QuestionsDatabase parent;
	
	public Topics() {
		super();
	}
	
	public Difficulties getDifficulties(String topic) {
		return super.get(topic);
	}
	
	/**
	 * Returns the label for a known key, so angles1 gives "Angles I"; any unknown key gives "???".
	 */
	public static String getHumanText(String topic) {
		String res = "???";
		switch (topic) {
			case "polygons":
				res = "Polygons";
				break;
			case "verticesedges":
				res = "Vertices";
				break;
			case "circles":
				res = "Circles";
				break;
			case "angles":
				res = "Angles";
				break;
			case "angles1":
				res = "Angles I";
				break;
			case "lines":
				res = "Lines";
				break;
			case "angles2":
				res = "Angles II";
				break;
			case "symmetry":
				res = "Symmetry";
				break;
			case "shapes":
				res = "3D Shapes";
				break;
			default:
				break;
		}
		return res;
	}
}
