/*
 * Maps shape names and shape-parameter names to fixed integer codes, using two read-only maps
 * built in static initialisers. It also provides lookups that turn a name into its code. It also
 * holds integer codes for detection and edge modes and for single or multi player. Lookups fail
 * with an exception instead of returning a default, so callers must pass a name that is a key.
 */
package com.beltetor.geometry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Various constants.
 */
public class Constants {

    private static final String TAG = "gen.Constants";
    /**
     * Read-only after class load; "none" maps to -1 and the other ten names map to 0 through 10.
     */
    public static final Map<String, Integer> shapes;
    /**
     * The keys "30", "60", "120" and "150" map to their own numbers, so they never clash with the
     * 0 to 14 codes of the named parameters.
     */
    public static final Map<String, Integer> shapeParams;

    static {
        Map<String, Integer> m = new HashMap<String, Integer>(16);
        m.put("none", -1);
        m.put("triangle", 0);
        m.put("quadrilateral", 1);
        m.put("square", 2);
        m.put("pentagon", 3);
        m.put("hexagon", 4);
        m.put("circle", 5);
        m.put("line", 6);
        m.put("angle", 7);
        m.put("symmetry", 8);
        m.put("line segment", 9);
        m.put("ray", 10);
        shapes = Collections.unmodifiableMap(m);
    }

    /**
     * Keys are case-sensitive: getShape("square") returns 2, while "Square" or null is not a key
     * and throws NullPointerException with the name in the message.
     */
    public static int getShape(String name) {
        int n;
        Integer value = shapes.get(name);
        if (value != null) {
            n = value;
        } else {
            throw new NullPointerException("Shape " + name + " not found.");
        }
        return n;
    }

    static {
        Map<String, Integer> m = new HashMap<String, Integer>(32);
        m.put("none", -1);
        m.put("equilateral", 0);
        m.put("isosceles", 1);
        m.put("scalene", 2);
        m.put("right", 3);
        m.put("acute", 4);
        m.put("obtuse", 5);
        m.put("forced radius", 6);
        m.put("forced diameter", 7);
        m.put("horizontal", 8);
        m.put("vertical", 9);
        m.put("parallel", 10);
        m.put("perpendicular", 11);
        m.put("parallel congruent", 12);
        m.put("perpendicular congruent", 13);
        m.put("skewed", 14);
        m.put("30", 30);
        m.put("60", 60);
        m.put("120", 120);
        m.put("150", 150);
        shapeParams = Collections.unmodifiableMap(m);
    }

    /**
     * Same rule as getShape: getShapeParam("60") returns 60, and an unknown key throws
     * NullPointerException.
     */
    public static int getShapeParam(String name) {
        int n;
        Integer value = shapeParams.get(name);
        if (value != null) {
            n = value;
        } else {
            throw new NullPointerException("Shape parameter " + name + " not found.");
        }
        return n;
    }

    /**
     * The mode codes 0 to 3 and the player codes 0 and 1 are separate sets, so the same value
     * means different things in each.
     */
    public final static int M_DETECT_MOVING = 0;
    public final static int M_DETECT = 1;
    public final static int M_EDGES_MOVING = 2;
    public final static int M_EDGES = 3;
    public final static int MP_SINGLE = 0;
    public final static int MP_MULTI = 1;
}
