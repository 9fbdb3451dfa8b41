// Stands in for Google Analytics' Tracker base (shrunk to p): a(String) sets the screen, a(Map) logs the hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class p {
    private String screenName;

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(hit);
        if (screenName != null)
            sent.put("&cd", screenName);
        Log.i("Analytics", sent.toString());
    }
}
