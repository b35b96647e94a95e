/*
 * Holds a list of clubs; the list is null until assigned, and the getter returns the stored
 * reference itself.
 */
package com.solvebex.youcheck.request.models;

import java.util.ArrayList;

public class ClubResponseModel {

    private ArrayList<ClubModel> clubs;

    public ArrayList<ClubModel> getClubs() {
        return clubs;
    }

    public void setClubs(ArrayList<ClubModel> clubs) {
        this.clubs = clubs;
    }

}
