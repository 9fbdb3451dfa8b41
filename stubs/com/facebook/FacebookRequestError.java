// Stands in for Facebook SDK 3's FacebookRequestError: getErrorMessage() is the error message.
package com.facebook;

public class FacebookRequestError {
    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
