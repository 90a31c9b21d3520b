/*
 * Runs one GET of "sdk/protocol" off the UI thread and parses the reply into a ProtocolModel. The
 * SDK server address is used as the base for the page links. The result goes to the callback in
 * onPostExecute.
 */
package com.obratix.android.uo.api;

import android.content.Context;
import android.os.AsyncTask;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.callback.ProtocolCallback;
import com.obratix.android.uo.model.ProtocolModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the protocol model in the background and hands it to the callback on the UI thread,
 * or null when it can't be had.
 */
public class BSPrivacyProtocolTask extends AsyncTask<Void, Void, ProtocolModel> {
    private final ProtocolCallback mCallback;

    public BSPrivacyProtocolTask(Context context, ProtocolCallback callback) {
        mCallback = callback;
    }

    @Override
    protected ProtocolModel doInBackground(Void... voids) {
        String text = HttpHelper.request("sdk/protocol", null);
        if (text == null) {
            return null;
        }
        try {
            return new ProtocolModel(new JSONObject(text), BSGameInfo.getInstance().sdkServer);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ProtocolModel model) {
        mCallback.onGetPrivacyProtocolText(model);
    }
}
