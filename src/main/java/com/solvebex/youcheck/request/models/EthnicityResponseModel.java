/*
 * Wraps the ethnicity list delivered to GetEthnicityListener on success; the field stays null
 * until assigned.
 */
package com.solvebex.youcheck.request.models;

import java.util.ArrayList;

public class EthnicityResponseModel {

    private ArrayList<EthnicityModel> ethnicities;

    public ArrayList<EthnicityModel> getEthnicities() {
        return ethnicities;
    }

    public void setEthnicities(ArrayList<EthnicityModel> ethnicities) {
        this.ethnicities = ethnicities;
    }

}
