// Stands in for Google Play services' AdListener: onAdLeftApplication() is called when the ad is clicked.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLeftApplication() {
    }
}
