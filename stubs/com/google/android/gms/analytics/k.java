// Stands in for Google Analytics' HitBuilders.EventBuilder (shrunk to k): category a, action b, label c, a() builds.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class k {
    private final Map<String, String> hit = new HashMap<String, String>();

    public k() {
        hit.put("&t", "event");
    }

    public k a(String category) {
        hit.put("&ec", category);
        return this;
    }

    public k b(String action) {
        hit.put("&ea", action);
        return this;
    }

    public k c(String label) {
        hit.put("&el", label);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
