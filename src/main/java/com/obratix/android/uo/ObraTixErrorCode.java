/*
 * Holds numeric error codes and factories that build the matching ObraTixError; every factory call
 * returns a new object.
 */
package com.obratix.android.uo;

public class ObraTixErrorCode {
    public static final int PAY_CANCELLED = 6001;

    /**
     * The error a cancelled payment reports.
     */
    public static ObraTixError payCancelled() {
        return new ObraTixError(PAY_CANCELLED, "pay cancelled");
    }
}
