/*
 * Holds a category's id and title, both set once by the constructor.
 */
package com.elnetro.plovtech.model;

public class Category {
    private String id, title;

    public Category(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
