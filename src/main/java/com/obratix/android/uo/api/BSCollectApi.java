/*
 * Turns each SDK event into one JSON report and hands it to BSCollectApiTask: login, payment,
 * single-item payment, order history query, role creation and server entry. Every report starts
 * with the same base fields: the event name, the app id from BSGameInfo, the server and user ids
 * given to the constructor, and the app's version name. Each public method adds its own fields
 * through send. Overloads that take an ObraTixError send its code and message in place of a bare
 * code.
 */
package com.obratix.android.uo.api;

import android.content.Context;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the collection report of one event for a server and user. Each call sends one report in
 * the background. A status of 0 means success; a failed event carries its error code and message.
 */
public class BSCollectApi {
    private final Context mContext;
    private final String mServerId;
    private final String mUid;

    public BSCollectApi(Context context, String serverId, String uid) {
        mContext = context;
        mServerId = serverId;
        mUid = uid;
    }

    /**
     * The uid argument goes out as "uid", separate from the constructor's user id, which is sent
     * as "user_id".
     */
    public void singlepay(int status, String uid, String roleName, String productId, String orderNo, int code) {
        send("singlepay", "status", status, "uid", uid, "role_name", roleName, "product_id", productId, "order_no", orderNo, "code", code);
    }

    public void singlepay(int status, String uid, String roleName, String productId, String orderNo, ObraTixError error) {
        send("singlepay", "status", status, "uid", uid, "role_name", roleName, "product_id", productId, "order_no", orderNo,
                "code", error.getErrorCode(), "message", error.getErrorMessage());
    }

    public void queryHistory(int status, String uid, String nextPageToken, String message) {
        send("query_history", "status", status, "uid", uid, "next_page_token", nextPageToken, "message", message);
    }

    public void queryHistory(int status, String uid, String nextPageToken, ObraTixError error) {
        send("query_history", "status", status, "uid", uid, "next_page_token", nextPageToken,
                "code", error.getErrorCode(), "message", error.getErrorMessage());
    }

    public void pay(int status, String money, String uid, String roleName, String productCount, String tradeNo, String subject, int code) {
        send("pay", "status", status, "money", money, "uid", uid, "role_name", roleName, "product_count", productCount,
                "out_trade_no", tradeNo, "subject", subject, "code", code);
    }

    public void pay(int status, String money, String uid, String roleName, String productCount, String tradeNo, String subject, ObraTixError error) {
        send("pay", "status", status, "money", money, "uid", uid, "role_name", roleName, "product_count", productCount,
                "out_trade_no", tradeNo, "subject", subject, "code", error.getErrorCode(), "message", error.getErrorMessage());
    }

    /**
     * Sends the event name "enter_server". This report has no status field, unlike the payment and
     * login ones.
     */
    public void notify(String vip, String serverName, String roleId, String roleName) {
        send("enter_server", "vip", vip, "server_name", serverName, "role_id", roleId, "role_name", roleName);
    }

    /**
     * This serverId is sent as "role_server_id" and does not replace the constructor's
     * "server_id".
     */
    public void createRole(String uid, String serverId, String roleId, String roleName) {
        send("create_role", "uid", uid, "role_server_id", serverId, "role_id", roleId, "role_name", roleName);
    }

    public void login(int status, String channelUid, int code) {
        send("login", "status", status, "channel_uid", channelUid, "code", code);
    }

    public void login(int status, String channelUid, int code, String message) {
        send("login", "status", status, "channel_uid", channelUid, "code", code, "message", message);
    }

    /**
     * The fields come in name, value pairs after the ones every report carries.
     */
    private void send(String event, Object... fields) {
        try {
            JSONObject report = new JSONObject();
            // For example, login(0, "c7", 0) yields the base fields plus "status":0,
            // "channel_uid":"c7" and "code":0.
            report.put("event", event);
            report.put("app_id", BSGameInfo.getInstance().appId);
            report.put("server_id", mServerId);
            report.put("user_id", mUid);
            report.put("version", AppUtil.getAppVersionName(mContext));
            // Reads the fields two at a time. With an odd count the last name has no value and is
            // skipped, so five items give two fields. Each name must be a String or the cast
            // throws. A null value leaves the field out, since org.json's put removes the key for
            // null.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                report.put((String) fields[i], fields[i + 1]);
            }
            // Creates a new task for every report, since an AsyncTask instance can run only once.
            new BSCollectApiTask().execute(report.toString());
        } catch (JSONException e) {
            // The report is dropped and nothing is sent.
            e.printStackTrace();
        }
    }
}
