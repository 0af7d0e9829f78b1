// Stand-in for XGetter's XModel: one video source of a watch page.
package com.htetznaing.xgetter.Model;

public class XModel {
    private String quality;
    private final String url;
    private final String cookie;

    public XModel(String quality, String url, String cookie) {
        this.quality = quality;
        this.url = url;
        this.cookie = cookie;
    }

    // Cookie the video host wants, or null.
    public String getCookie() {
        return cookie;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getUrl() {
        return url;
    }
}
