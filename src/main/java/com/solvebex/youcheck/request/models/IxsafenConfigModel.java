/*
 * Holds an applicant id and a mobile SDK token as plain strings, each with a getter and setter and
 * no validation.
 */
package com.solvebex.youcheck.request.models;

public class IxsafenConfigModel {

    private String applicantId;

    private String mobileSdkToken;

    public String getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    public String getMobileSdkToken() {
        return mobileSdkToken;
    }

    public void setMobileSdkToken(String mobileSdkToken) {
        this.mobileSdkToken = mobileSdkToken;
    }
}
