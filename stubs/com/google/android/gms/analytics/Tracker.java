// Stands in for Google Analytics' Tracker: c/b (exception reporting, advertising id) have nothing to switch.
package com.google.android.gms.analytics;

public class Tracker extends p {
    Tracker() {
    }

    public void c(boolean enabled) {
    }

    public void b(boolean enabled) {
    }
}
