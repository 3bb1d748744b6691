/*
 * Immutable proverb record of twelve strings, all set in one constructor and each read by its own
 * getter. The constructor takes id and audio first, then the five tags, then date, code, title,
 * submitBy and qrImage. A caller must follow that order exactly, because all parameters are
 * strings, so a swapped pair compiles without complaint.
 */
package com.elnetro.plovtech.model;

public class Proverb {
    private String id, audio, tag1, tag2, tag3, tag4, tag5, date, code, title, submitBy, qrImage;

    /**
     * Values are stored as given, with no checks or trimming; a null passes straight through to
     * its getter.
     */
    public Proverb(String id, String audio, String tag1, String tag2, String tag3, String tag4, String tag5, String date, String code, String title, String submitBy, String qrImage) {
        this.id = id;
        this.audio = audio;
        this.tag1 = tag1;
        this.tag2 = tag2;
        this.tag3 = tag3;
        this.tag4 = tag4;
        this.tag5 = tag5;
        this.date = date;
        this.code = code;
        this.title = title;
        this.submitBy = submitBy;
        this.qrImage = qrImage;
    }

    public String getId() {
        return id;
    }

    public String getAudio() {
        return audio;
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

    public String getDate() {
        return date;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getSubmitBy() {
        return submitBy;
    }

    public String getQrImage() {
        return qrImage;
    }
}
