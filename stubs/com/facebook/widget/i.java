// Stands in for Facebook SDK 3's FacebookDialog.PhotoShareDialogBuilder (shrunk to i).
package com.facebook.widget;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.Collection;

public class i {
    public i(Activity activity) {
    }

    // addPhotos
    public i b(Collection<Bitmap> photos) {
        return this;
    }

    // build
    public FacebookDialog f() {
        return new FacebookDialog();
    }
}
