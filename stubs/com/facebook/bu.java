// Stands in for Facebook SDK 3's UiLifecycleHelper (shrunk to bu): no session opens, so nothing to follow.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class bu {
    public bu(Activity activity, Session.StatusCallback callback) {
    }

    // onCreate
    public void a(Bundle savedInstanceState) {
    }

    // onResume
    public void a() {
    }

    // onPause
    public void b() {
    }

    // onDestroy
    public void c() {
    }

    // onSaveInstanceState
    public void b(Bundle outState) {
    }

    // onActivityResult
    public void a(int requestCode, int resultCode, Intent data) {
    }

    public void a(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
    }

    // trackPendingDialogCall
    public void a(FacebookDialog.PendingCall pendingCall) {
    }
}
