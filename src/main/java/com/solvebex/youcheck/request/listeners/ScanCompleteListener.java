/*
 * Callbacks for reporting a completed scan; only success carries data, a ScanCompleteResponse.
 */
package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.models.ScanCompleteResponse;

public interface ScanCompleteListener {

    void onFinishedScanComplete(ScanCompleteResponse scanCompleteResponse);

    void onFailureScanComplete();

    void onErrorScanComplete();

}
