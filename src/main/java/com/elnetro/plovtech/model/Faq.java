/*
 * Immutable FAQ entry of five strings. The constructor takes id, code, title, url, then
 * description, and since all are strings, arguments must be matched by position with care.
 */
package com.elnetro.plovtech.model;

public class Faq {
    private String id, code, title, url, description;

    public Faq(String id, String code, String title, String url, String description) {
        this.id = id;
        this.code = code;
        this.title = title;
        this.url = url;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
