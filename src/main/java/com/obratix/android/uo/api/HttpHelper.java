/*
 * One static method opens a connection to the configured SDK server plus a path and may send a
 * JSON body. It returns the body of a 200 response as UTF-8 text. Every failure is logged and
 * turned into a null result, so callers only need to check for null.
 */
package com.obratix.android.uo.api;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking calls to the SDK server; callers run them off the UI thread.
 */
public class HttpHelper {

    /**
     * GETs the path, or POSTs the body as JSON when it is not null. Returns the response text, or
     * null on any failure or a status other than 200.
     */
    public static String request(String path, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BSGameInfo.getInstance().sdkServer + path).openConnection();
            // Waits at most 3 seconds to connect and 5 seconds for each read before failing with
            // null.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);
            // Setting doOutput makes the request a POST; without a body it stays a GET.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // getResponseCode sends the request if it hasn't gone yet and waits for the status.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                text.write(buffer, 0, n);
            }
            in.close();
            return text.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e("request " + path + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
