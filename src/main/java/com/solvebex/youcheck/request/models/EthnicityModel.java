/*
 * An integer key paired with a text value, both read from a response.
 */
package com.solvebex.youcheck.request.models;

public class EthnicityModel {

    private int key;

    private String value;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
