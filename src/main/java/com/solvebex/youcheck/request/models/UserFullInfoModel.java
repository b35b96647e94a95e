/*
 * Empty body type; a response read into it keeps no fields.
 */
package com.solvebex.youcheck.request.models;

public class UserFullInfoModel {
}
