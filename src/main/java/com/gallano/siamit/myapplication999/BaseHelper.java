/*
 * Gives activities two network helpers: a check that asks only whether any active network exists,
 * and a blocking JSON fetch.
 */
package com.gallano.siamit.myapplication999;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;

import org.json.JSONObject;

public class BaseHelper extends FragmentActivity {

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Runs on the calling thread and returns whatever JSONParser gives back, which is an empty
     * object when the fetch fails.
     */
    public JSONObject loadJSON(String url) {
        return new JSONParser().getJSONFromUrl(url);
    }
}
