/*
 * Pairs a proverb item's code with its description, both fixed at construction and read through
 * getters.
 */
package com.elnetro.plovtech.model;

public class ProverbItem {
    private String code, description;

    public ProverbItem(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
