// Stands in for Facebook SDK 3's Session (shrunk): the only session is a closed one that never opens.
package com.facebook;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public class Session {
    private static final Session ACTIVE = new Session();

    private Session() {
    }

    // getActiveSession
    public static Session j() {
        return ACTIVE;
    }

    // isOpened
    public boolean a() {
        return false;
    }

    // getPermissions
    public List<String> g() {
        return Collections.emptyList();
    }

    // closeAndClearTokenInformation: no token is ever held
    public void i() {
    }

    // requestNewPublishPermissions: there is no sign-in to ask
    public void a(NewPermissionsRequest request) {
    }

    public static class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            return this;
        }
    }
}
