/*
 * Orders history entries by timestamp with the largest first; a larger value returns -1 and sorts
 * ahead, and timestamps that are equal by equals compare as 0.
 */
package com.solvebex.youcheck.util;

import com.solvebex.youcheck.request.models.HistoryModel;

import java.util.Comparator;

public class SortHistory implements Comparator<HistoryModel> {

    @Override
    public int compare(HistoryModel o1, HistoryModel o2) {
        if(o1.getDate_time_ts().equals(o2.getDate_time_ts())){
            return 0;
        } else if(o1.getDate_time_ts() >  o2.getDate_time_ts()){
            return -1;
        } else {
            return 1;
        }
    }
}
