// Stands in for Facebook SDK 3's FacebookDialog.Callback (shrunk to d): completion, then error.
package com.facebook.widget;

import android.os.Bundle;

public interface d {
    void a(FacebookDialog.PendingCall pendingCall, Bundle data);

    void a(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data);
}
