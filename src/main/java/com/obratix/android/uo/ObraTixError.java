/*
 * An immutable pair of a numeric code and a message, handed to onFailed callbacks and copied into
 * collection reports by BSCollectApi.
 */
package com.obratix.android.uo;

/**
 * An error reported by the SDK: a numeric code and a message.
 */
public class ObraTixError {
    private final int errorCode;
    private final String errorMessage;

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
