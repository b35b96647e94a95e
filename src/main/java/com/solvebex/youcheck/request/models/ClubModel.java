/*
 * Club data read from a response; nothing here sets the fields, so a deserializer fills them by
 * name.
 */
package com.solvebex.youcheck.request.models;

/**
 * One club. The location stays null when the club has none.
 */
public class ClubModel {

    private int id;

    private int status;

    private String name;

    private String logo_url;

    /**
     * Boxed so a missing coordinate stays null rather than 0.0, which is a real place.
     */
    private Double location_lat;

    private Double location_lon;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public Double getLocation_lat() {
        return location_lat;
    }

    public Double getLocation_lon() {
        return location_lon;
    }
}
