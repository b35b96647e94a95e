/*
 * Terms and conditions text with its integer version, both read from a response.
 */
package com.solvebex.youcheck.request.models;

public class TermsAndConditionsResponseModel {

    private int version;

    private String content;

    public int getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }
}
