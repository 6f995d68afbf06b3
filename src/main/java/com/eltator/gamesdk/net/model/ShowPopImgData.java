/*
 * Gson target that pairs an int show value with a url string.
 */
package com.eltator.gamesdk.net.model;

public class ShowPopImgData {
    private int show;
    private String url;

    public int getShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }
}
