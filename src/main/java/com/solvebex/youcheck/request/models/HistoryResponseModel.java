/*
 * Wraps the entry list passed to GetHistoryListener on success; entries is null until assigned.
 */
package com.solvebex.youcheck.request.models;

import java.util.ArrayList;

public class HistoryResponseModel {

    private ArrayList<HistoryModel> entries;

    public ArrayList<HistoryModel> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<HistoryModel> entries) {
        this.entries = entries;
    }
}
