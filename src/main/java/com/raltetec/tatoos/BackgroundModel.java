package com.raltetec.tatoos;

/**
 * One row of the font list: the font's file name.
 */
public class BackgroundModel {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
