// Stands in for Facebook SDK 3's Response: a() the error, b() the returned graph object.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError a() {
        return error;
    }

    public GraphObject b() {
        return null;
    }
}
