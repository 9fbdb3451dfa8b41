// Stands in for Facebook SDK 3's SessionState.
package com.facebook;

public enum SessionState {
    OPENED_TOKEN_UPDATED
}
