// Stands in for Facebook SDK 3's Session.StatusCallback (shrunk to bn).
package com.facebook;

public interface bn {
    void a(Session session, SessionState state, Exception exception);
}
