/* Stand-in for the XGetter library, which the registry does not serve (see XGetter): one link. */
package com.htetznaing.xgetter.Model;

public class XModel {

    private final String url;
    private final String quality;
    private final String cookie;

    public XModel(String url, String quality, String cookie) {
        this.url = url;
        this.quality = quality;
        this.cookie = cookie;
    }

    public String getUrl() {
        return url;
    }

    public String getQuality() {
        return quality;
    }

    public String getCookie() {
        return cookie;
    }
}
