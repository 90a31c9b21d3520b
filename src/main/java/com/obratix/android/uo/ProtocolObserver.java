/*
 * One shared Observable that broadcasts acceptance of the protocol page to every registered
 * observer.
 */
package com.obratix.android.uo;

import java.util.Observable;

/**
 * Tells its observers that the protocol page was accepted, with the "protocol_toast_type" the page
 * was opened with.
 */
public class ProtocolObserver extends Observable {
    private static final ProtocolObserver INSTANCE = new ProtocolObserver();

    public static ProtocolObserver getInstance() {
        return INSTANCE;
    }

    public void agree(int protocolToastType) {
        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // afterwards, so every agree call must set it again. Observers run on the calling thread
        // and receive the value boxed as an Integer.
        setChanged();
        notifyObservers(protocolToastType);
    }
}
