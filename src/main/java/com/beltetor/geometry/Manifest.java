/*
 * Holds the app's custom permission string inside a nested permission class.
 */
package com.beltetor.geometry;

/**
 * Custom permission names.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.beltetor.geometry.permission.C2D_MESSAGE";
    }
}
