package com.obratix.android.dc;

/**
 * Part of the stand-in for the online-time reporting service: told when the service asks the game
 * to end the player's session.
 */
public interface ExitCallbackListener {
    void onExit();
}
