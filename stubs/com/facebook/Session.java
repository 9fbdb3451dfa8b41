// Stands in for Facebook SDK 3's Session: the only session is a closed one that never opens.
package com.facebook;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public class Session {
    private static final Session ACTIVE = new Session();

    private Session() {
    }

    public static Session getActiveSession() {
        return ACTIVE;
    }

    public boolean isOpened() {
        return false;
    }

    public List<String> getPermissions() {
        return Collections.emptyList();
    }

    // no token is ever held
    public void closeAndClearTokenInformation() {
    }

    // there is no sign-in to ask
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
    }

    public static class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            return this;
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }
}
