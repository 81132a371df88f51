/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.bean;

/** The receiver's play state: playing, paused, stoped or error. */
public class MediaStateInfo {
    private final String state;

    public MediaStateInfo(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
