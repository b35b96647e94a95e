/*
 * Extends ErrorModel with a status string alongside the inherited message and message code.
 */
package com.solvebex.youcheck.request.errors;

import com.solvebex.youcheck.request.models.ErrorModel;

public class UpdateFcmTokenErrors extends ErrorModel {
    /**
     * Null until setStatus runs; the constructor does not set it.
     */
    private String status;

    public UpdateFcmTokenErrors(String message, String messageCode) {
        super(message, messageCode);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
