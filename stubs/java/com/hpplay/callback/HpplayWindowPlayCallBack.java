/*
 * Stand-in for the Hpplay (Lebo) TV-cast SDK, which is not to be had here; see README.
 */
package com.hpplay.callback;

/** Callback of the SDK's own floating player window; the stand-in has no such window. */
public interface HpplayWindowPlayCallBack {
}
