/*
 * Each instance posts one report string to the "collect" path and logs when no reply came back.
 * The static init builds and sends the initialisation report, which carries the channel id but no
 * server or user id.
 */
package com.obratix.android.uo.api;

import android.content.Context;
import android.os.AsyncTask;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.utils.AppUtil;
import com.obratix.android.uo.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one collection report, a JSON object, to the SDK server in the background.
 */
public class BSCollectApiTask extends AsyncTask<String, Void, String> {

    /**
     * Reports that the SDK has been initialised.
     */
    public static void init(Context context) {
        try {
            JSONObject report = new JSONObject();
            report.put("event", "init");
            report.put("app_id", BSGameInfo.getInstance().appId);
            report.put("channel_id", BSGameInfo.getInstance().channelId);
            report.put("version", AppUtil.getAppVersionName(context));
            // execute uses AsyncTask's serial executor, so reports are sent one after another in
            // the order they were queued.
            new BSCollectApiTask().execute(report.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... reports) {
        return HttpHelper.request("collect", reports[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // Null covers both a failed connection and any status other than 200; the report is not
        // retried.
        if (result == null) {
            LogUtils.e("collect report not delivered");
        }
    }
}
