/*
 * Snapshot of the user read from server responses such as the scan results; every field is set by
 * a deserializer by name and is only read here, through getters.
 */
package com.solvebex.youcheck.request.models;

/**
 * The signed-in user as the server describes it. is_underage and ethnicity stay null while unknown.
 */
public class UserModel {

    private String username;

    /**
     * Primitive int, so an absent status reads as 0 rather than null.
     */
    private int registration_status;

    private int resolution_status;

    /**
     * Primitive, so a response without this key reads as false.
     */
    private boolean needs_to_agree_to_tos;

    private Boolean is_underage;

    private String duplicate_username;

    /**
     * Kept as the server's string; nothing here parses it.
     */
    private String birth_date;

    private String first_name;

    private String last_name;

    private String address;

    private String town;

    private String county;

    private String country;

    private String postcode;

    private String gender;

    private String phone_number;

    private String photo;

    /**
     * QrCodeUtil encodes this value as the user's QR code.
     */
    private String alpha_numeric_number;

    private Integer ethnicity;

    public String getUsername() {
        return username;
    }

    public int getRegistration_status() {
        return registration_status;
    }

    public int getResolution_status() {
        return resolution_status;
    }

    public boolean isNeeds_to_agree_to_tos() {
        return needs_to_agree_to_tos;
    }

    /**
     * Returns the boxed value; unboxing it into a boolean throws while it is still null.
     */
    public Boolean is_underage() {
        return is_underage;
    }

    public String getDuplicate_username() {
        return duplicate_username;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getAddress() {
        return address;
    }

    public String getTown() {
        return town;
    }

    public String getCounty() {
        return county;
    }

    public String getCountry() {
        return country;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getGender() {
        return gender;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAlpha_numeric_number() {
        return alpha_numeric_number;
    }

    public Integer getEthnicity() {
        return ethnicity;
    }
}
