// Stands in for Facebook SDK 3's Session: the only session is a closed one that never opens.
package com.facebook;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public class Session {
    private static final Session ACTIVE = new Session();

    private Session() {
    }

    // getActiveSession
    public static Session getActiveSession() {
        return ACTIVE;
    }

    // isOpened
    public boolean isOpened() {
        return false;
    }

    // getPermissions
    public List<String> getPermissions() {
        return Collections.emptyList();
    }

    // closeAndClearTokenInformation: no token is ever held
    public void closeAndClearTokenInformation() {
    }

    // requestNewPublishPermissions: there is no sign-in to ask
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
    }

    public static class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            return this;
        }
    }
}
