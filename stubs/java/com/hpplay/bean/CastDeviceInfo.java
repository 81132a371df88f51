/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.bean;

/** A receiver found on the network: its name and where it listens. */
public class CastDeviceInfo {
    private final String name;
    private final String host;
    private final int port;

    public CastDeviceInfo(String name, String host, int port) {
        this.name = name;
        this.host = host;
        this.port = port;
    }

    public String getHpplayLinkName() {
        return name;
    }

    /** The receiver's address stands for its hardware address. */
    public String getTvMac() {
        return host + ":" + port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
