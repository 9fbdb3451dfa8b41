// Stands in for Facebook SDK 3's Request.Callback (shrunk to ap).
package com.facebook;

public interface ap {
    void a(Response response);
}
