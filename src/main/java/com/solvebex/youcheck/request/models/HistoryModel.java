/*
 * Describes one history entry: identifiers of the entry, mobile user, club and staff user, the
 * time as both a Date and a Double, whether it was accepted, a numeric reason and the user's age.
 * Each field has a plain getter and setter, and the field names keep their underscores.
 */
package com.solvebex.youcheck.request.models;

import java.util.Date;

public class HistoryModel {

    private int entry_id;

    private int mobile_user_id;

    private int club_id;

    private int staff_user_id;

    private Date date_time;

    /**
     * Boxed Double, so unlike the int fields it can be null when no value is assigned; unboxing
     * that null would throw.
     */
    private Double date_time_ts;

    private boolean accepted;

    /**
     * Stored as a bare int code with no mapping in this class.
     */
    private int reason;

    private int user_age;

    public int getEntry_id() {
        return entry_id;
    }

    public void setEntry_id(int entry_id) {
        this.entry_id = entry_id;
    }

    public int getMobile_user_id() {
        return mobile_user_id;
    }

    public void setMobile_user_id(int mobile_user_id) {
        this.mobile_user_id = mobile_user_id;
    }

    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    public int getStaff_user_id() {
        return staff_user_id;
    }

    public void setStaff_user_id(int staff_user_id) {
        this.staff_user_id = staff_user_id;
    }

    public Date getDate_time() {
        return date_time;
    }

    public void setDate_time(Date date_time) {
        this.date_time = date_time;
    }

    public Double getDate_time_ts() {
        return date_time_ts;
    }

    public void setDate_time_ts(Double date_time_ts) {
        this.date_time_ts = date_time_ts;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public int getUser_age() {
        return user_age;
    }

    public void setUser_age(int user_age) {
        this.user_age = user_age;
    }
}
