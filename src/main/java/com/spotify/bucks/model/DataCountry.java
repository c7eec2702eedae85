/*
 * Read-only holder of a country's name and code, with getters only.
 */
package com.spotify.bucks.model;

public class DataCountry {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
