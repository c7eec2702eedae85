package com.spotify.bucks.model;

import java.util.List;

/**
 * Read-only reply holding a boolean flag and a list of DataCountry entries, which stays null when
 * never set.
 */
public class ResponseCountry {
    private boolean flag;
    private List<DataCountry> data;

    public boolean getFlag() {
        return flag;
    }

    public List<DataCountry> getData() {
        return data;
    }
}
