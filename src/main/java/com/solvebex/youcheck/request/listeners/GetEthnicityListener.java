/*
 * Outcome callbacks for fetching ethnicities: success passes an EthnicityResponseModel, error
 * passes an EthnicityErrorModel, and failure passes nothing.
 */
package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.errors.EthnicityErrorModel;
import com.solvebex.youcheck.request.models.EthnicityResponseModel;

public interface GetEthnicityListener {

    void onFinishedGetEthnicity(EthnicityResponseModel ethnicityResponseModel);

    void onFailureGetEthnicity();

    void onErrorGetEthnicity(EthnicityErrorModel errors);

}
