// Stands in for Google Play services' AdSize (shrunk to g): a is the 320x50 dp banner.
package com.google.android.gms.ads;

public final class g {
    public static final g a = new g(320, 50);

    final int width;
    final int height;

    g(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
