/*
 * Immutable comment record of code, date, time and text strings. Its constructor order differs
 * from Comment's, and every argument is a string, so a swapped pair still compiles.
 */
package com.elnetro.plovtech.model;

public class Comment2 {
    private String code, date, time, text;

    public Comment2(String code, String date, String time, String text) {
        this.code = code;
        this.date = date;
        this.time = time;
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
