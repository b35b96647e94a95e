/*
 * Response to a completed scan, holding only the user's details.
 */
package com.solvebex.youcheck.request.models;

public class ScanCompleteResponse {

    private UserModel user_details;

    public UserModel getUser_details() {
        return user_details;
    }
}
