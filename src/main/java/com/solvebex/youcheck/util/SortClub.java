/*
 * Orders clubs by id from highest to lowest; for ids 3 and 7, compare returns 1, so the club with
 * id 7 sorts first.
 */
package com.solvebex.youcheck.util;

import com.solvebex.youcheck.request.models.ClubModel;

import java.util.Comparator;

public class SortClub implements Comparator<ClubModel> {

    @Override
    public int compare(ClubModel o1, ClubModel o2) {
        if(o1.getId() == o2.getId()){
            return 0;
        } else if(o1.getId() < o2.getId()){
            return 1;
        } else {
            return -1;
        }
    }
}
