/*
 * Holds one banner's image string, set once by the constructor.
 */
package com.elnetro.plovtech.model;

public class Banner {
    private String image;

    public Banner(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
