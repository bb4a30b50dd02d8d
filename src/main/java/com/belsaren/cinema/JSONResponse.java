package com.belsaren.cinema;

/**
 * The posts.json document: {"android": [ {Blog fields...}, ... ]}.
 */
public class JSONResponse {

    private Blog[] android;

    public Blog[] getAndroid() {
        return android;
    }
}
