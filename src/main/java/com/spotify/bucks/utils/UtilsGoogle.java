/*
 * Declares an empty public class with no fields or methods.
 */
package com.spotify.bucks.utils;

public class UtilsGoogle {
}
