// Stands in for Facebook SDK 3's FacebookDialog: the Facebook app is never there, so it can't present.
package com.facebook.widget;

import android.content.Context;

public class FacebookDialog {
    public enum ShareDialogFeature {
        PHOTOS
    }

    public static class PendingCall {
    }

    FacebookDialog() {
    }

    // canPresentShareDialog
    public static boolean a(Context context, ShareDialogFeature... features) {
        return false;
    }

    // present
    public PendingCall a() {
        return new PendingCall();
    }
}
