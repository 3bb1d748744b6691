/*
 * Holds a country's id and title, both set once by the constructor.
 */
package com.elnetro.plovtech.model;

public class Country {
    private String id, title;

    public Country(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
