/*
 * Callbacks for fetching history; only success carries data, a HistoryResponseModel of entries.
 */
package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.models.HistoryResponseModel;

public interface GetHistoryListener {

    void onFinishedGetHistory(HistoryResponseModel historyResponseModel);

    void onFailureGetHistory();

    void onErrorGetHistory();

}
