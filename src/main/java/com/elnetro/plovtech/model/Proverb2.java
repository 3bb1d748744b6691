/*
 * Immutable proverb record of fourteen strings set by one constructor. Its order begins code,
 * title, id, unlike Proverb, which begins with id. Every parameter is a string, so a misplaced
 * argument still compiles and only shows up as wrong data.
 */
package com.elnetro.plovtech.model;

public class Proverb2 {
    private String code, title, id, image, volume, category, tag1, tag2, tag3, tag4, tag5, comment, translation, audio;

    /**
     * Values are stored as given, null included.
     */
    public Proverb2(String code, String title, String id, String image, String volume, String category, String tag1, String tag2, String tag3, String tag4, String tag5, String comment, String translation, String audio) {
        this.code = code;
        this.title = title;
        this.id = id;
        this.image = image;
        this.volume = volume;
        this.category = category;
        this.tag1 = tag1;
        this.tag2 = tag2;
        this.tag3 = tag3;
        this.tag4 = tag4;
        this.tag5 = tag5;
        this.comment = comment;
        this.translation = translation;
        this.audio = audio;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getTag1() {
        return tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public String getTag3() {
        return tag3;
    }

    public String getTag4() {
        return tag4;
    }

    public String getTag5() {
        return tag5;
    }
}
