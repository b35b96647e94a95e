package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.models.IxsafenConfigResponseModel;

/**
 * Outcomes of starting a scan; success carries the Ixsafen configuration.
 */
public interface StartScanListener {

    void onFinishedStartScan(IxsafenConfigResponseModel ixsafenConfigResponseModel);

    void onFailureStartScan();

    void onErrorStartScan();

}
