/*
 * Outcome callbacks for fetching the latest terms and conditions: success passes the terms model,
 * error passes GetLatestTaCErrorModel, and failure passes nothing.
 */
package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.errors.GetLatestTaCErrorModel;
import com.solvebex.youcheck.request.models.TermsAndConditionsResponseModel;

public interface GetLatestTaCListener {

    void onFinishedGetLatestTaC(TermsAndConditionsResponseModel termsAndConditionsResponseModel);

    void onFailureGetLatestTaC();

    void onErrorGetLatestTaC(GetLatestTaCErrorModel errors);

}
