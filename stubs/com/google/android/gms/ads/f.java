// Stands in for Google Play services' AdRequest.Builder (shrunk to f): a() builds the request.
package com.google.android.gms.ads;

public class f {
    public AdRequest a() {
        return new AdRequest();
    }
}
