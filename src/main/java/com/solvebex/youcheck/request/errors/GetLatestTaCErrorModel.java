package com.solvebex.youcheck.request.errors;

import com.solvebex.youcheck.request.models.ErrorModel;

/**
 * Error model for latest terms and conditions requests.
 */
public class GetLatestTaCErrorModel extends ErrorModel {
    public GetLatestTaCErrorModel(String message, String messageCode) {
        super(message, messageCode);
    }
}
