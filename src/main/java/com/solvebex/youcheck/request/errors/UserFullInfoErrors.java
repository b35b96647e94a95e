/*
 * Per-field message lists for a profile update, filled by a deserializer that matches each field
 * name to the server's key; the constructor only passes the message and code on to ErrorModel. A
 * field the server did not complain about stays null, so callers should check it before reading.
 */
package com.solvebex.youcheck.request.errors;

import com.solvebex.youcheck.request.models.ErrorModel;

import java.util.ArrayList;

/**
 * Error model for profile updates, with the server's message lists per field.
 */
public class UserFullInfoErrors extends ErrorModel {
    private ArrayList<String> first_name;

    private ArrayList<String> last_name;

    private ArrayList<String> town;

    private ArrayList<String> country;

    /**
     * County and country are separate keys; renaming either field breaks its match with the
     * response.
     */
    private ArrayList<String> county;

    private ArrayList<String> postcode;

    private ArrayList<String> phone_number;

    private ArrayList<String> non_field_errors;

    public UserFullInfoErrors(String message, String messageCode) {
        super(message, messageCode);
    }

    public ArrayList<String> getFirst_name() {
        return first_name;
    }

    public ArrayList<String> getLast_name() {
        return last_name;
    }

    public ArrayList<String> getTown() {
        return town;
    }

    public ArrayList<String> getCountry() {
        return country;
    }

    public ArrayList<String> getCounty() {
        return county;
    }

    public ArrayList<String> getPostcode() {
        return postcode;
    }

    public ArrayList<String> getPhone_number() {
        return phone_number;
    }

    public ArrayList<String> getNon_field_errors() {
        return non_field_errors;
    }
}
