/*
 * Fetches a URL with a blocking GET, buffers the whole body and parses it as one JSON object. Any
 * exception, such as an HTTP error status or malformed JSON, is printed instead of being thrown.
 */
package com.gallano.siamit.myapplication999;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JSONParser {

    public JSONObject getJSONFromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Bytes are gathered until read returns -1 and then decoded once, so a UTF-8 character
            // split across two 4096-byte chunks stays whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // No readable reply: callers find none of the fields they read and take their JSONException path
            return new JSONObject();
        }
    }
}
