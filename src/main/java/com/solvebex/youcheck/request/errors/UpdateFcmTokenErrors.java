package com.solvebex.youcheck.request.errors;

import com.solvebex.youcheck.request.models.ErrorModel;

/**
 * Error model for FCM token updates, with an extra status field.
 */
public class UpdateFcmTokenErrors extends ErrorModel {
    private String status;

    public UpdateFcmTokenErrors(String error_code, String error_message) {
        super(error_code, error_message);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
