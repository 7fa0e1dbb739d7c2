/*
 * Plain holder with public fields for a group's name, country, language and description, each
 * filled by the constructor.
 */
package com.allalio.goliazapp.gtg.createGtgOld;

public class CreateGtg {

    public String language;
    public String description;
    public String name;
    public String country;

    public CreateGtg(String name, String country, String language, String description) {
        this.name = name;
        this.country = country;
        this.language = language;
        this.description = description;
    }
}
