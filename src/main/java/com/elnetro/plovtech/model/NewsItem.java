/*
 * Immutable news entry holding id, image, title, description and date strings, set once in that
 * constructor order. Each getter returns its field unchanged, with no parsing or checks.
 */
package com.elnetro.plovtech.model;

public class NewsItem {
    private String id, image, title, description, date;

    public NewsItem(String id, String image, String title, String description, String date) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.description = description;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
