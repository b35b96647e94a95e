package com.solvebex.youcheck.request.errors;

import com.solvebex.youcheck.request.models.ErrorModel;

/**
 * Error model for user detail requests.
 */
public class UserModelErrors extends ErrorModel {
    public UserModelErrors(String error_code, String error_message) {
        super(error_code, error_message);
    }
}
