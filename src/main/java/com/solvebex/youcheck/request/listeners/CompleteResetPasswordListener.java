/*
 * Outcome callbacks for completing a password reset; only the error case carries details, as
 * CompleteResetErrors.
 */
package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.errors.CompleteResetErrors;

public interface CompleteResetPasswordListener {

    void onFinishedCompleteResetPassword();

    void onFailureCompleteResetPassword();

    void onErrorCompleteResetPassword(CompleteResetErrors errors);

}
