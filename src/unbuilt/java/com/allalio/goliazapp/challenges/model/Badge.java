/*
 * Holds one badge's values in public fields, filled through the no-argument constructor and direct
 * assignment.
 */
package com.allalio.goliazapp.challenges.model;

public class Badge {

    public int id;
    public int challenge;
    public String created;
    public String badge_photo;
    public String badge_name;

    public Badge() {
    }
}
