/*
 * Callbacks for requesting a reset token; success carries nothing, error carries
 * ResetTokenErrorModel.
 */
package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.errors.ResetTokenErrorModel;

public interface GetResetTokenListener {

    void onFinishedGetResetToken();

    void onFailureGetResetToken();

    void onErrorGetResetToken(ResetTokenErrorModel errors);

}
