package com.solvebex.youcheck.request.errors;

import com.solvebex.youcheck.request.models.ErrorModel;

/**
 * Error model for user detail requests.
 */
public class UserModelErrors extends ErrorModel {
    public UserModelErrors(String message, String messageCode) {
        super(message, messageCode);
    }
}
