/*
 * Immutable record of a comment's user, text and date strings, all set by the constructor and read
 * through plain getters.
 */
package com.elnetro.plovtech.model;

public class Comment {
    private String user, text, date;

    public Comment(String user, String text, String date) {
        this.user = user;
        this.text = text;
        this.date = date;
    }

    public String getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }
}
