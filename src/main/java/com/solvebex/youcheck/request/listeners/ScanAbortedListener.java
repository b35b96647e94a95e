/*
 * Callbacks for reporting an aborted scan; only success carries data, a ScanAbortedResponse.
 */
package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.models.ScanAbortedResponse;

public interface ScanAbortedListener {

    void onFinishedScanAborted(ScanAbortedResponse scanAbortedResponse);

    void onFailureScanAborted();

    void onErrorScanAborted();

}
