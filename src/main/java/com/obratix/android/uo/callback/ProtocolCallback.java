/*
 * The single callback through which BSPrivacyProtocolTask returns the fetched protocol model.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.model.ProtocolModel;

public interface ProtocolCallback {
    /**
     * Called on the UI thread with the fetched model, or null when it could not be had.
     */
    void onGetPrivacyProtocolText(ProtocolModel model);
}
