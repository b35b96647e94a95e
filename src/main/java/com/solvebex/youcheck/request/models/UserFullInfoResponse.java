/*
 * Wraps a single UserFullInfoModel under the field name details, null until assigned.
 */
package com.solvebex.youcheck.request.models;

public class UserFullInfoResponse {

    private UserFullInfoModel details;

    public UserFullInfoModel getDetails() {
        return details;
    }

    public void setDetails(UserFullInfoModel details) {
        this.details = details;
    }
}
