// Stands in for Facebook SDK 3's Response: getError() the error, getGraphObject() the returned graph object.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public GraphObject getGraphObject() {
        return null;
    }
}
