/*
 * Receives the outcome of UpdateFcmTokenInteractor.updateFcmToken; error carries the
 * UpdateFcmTokenErrors parsed from the response body.
 */
package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.errors.UpdateFcmTokenErrors;

public interface UpdateFcmTokenListener {

    void onFinishedUpdateFcmToken();

    void onFailureUpdateFcmToken();

    void onErrorUpdateFcmToken(UpdateFcmTokenErrors errors);

}
