/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.link;

/** Keeps the id of the address last sent to the receiver. */
class UrlIdGenerator {
    private static UrlIdGenerator instance;
    private String urlId;

    static synchronized UrlIdGenerator getInstance() {
        if (instance == null) {
            instance = new UrlIdGenerator();
        }
        return instance;
    }

    synchronized void setUrlId(String urlId) {
        this.urlId = urlId;
    }

    synchronized String getUrlId() {
        return urlId;
    }
}
