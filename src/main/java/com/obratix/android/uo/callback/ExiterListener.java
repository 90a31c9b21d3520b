/*
 * Receives the outcome of exit, through either onExit or onNo3rdExiterProvide.
 */
package com.obratix.android.uo.callback;

public interface ExiterListener {
    void onExit();

    void onNo3rdExiterProvide();
}
