/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package com.spotify.bucks;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.spotify.bucks.permission.C2D_MESSAGE";
    }
}
