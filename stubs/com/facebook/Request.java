// Stands in for Facebook SDK 3's Request: no session is open, so every request answers its callback with an error.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

public class Request {
    private static final String CLOSED = "Session provided to a Request in un-opened state.";

    private final ap callback;
    private final Bundle parameters = new Bundle();

    private Request(ap callback) {
        this.callback = callback;
    }

    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    // executeMeRequestAsync
    public static void b(Session session, final aq callback) {
        answer(new Runnable() {
            public void run() {
                callback.a(null, new Response(new FacebookRequestError(CLOSED)));
            }
        });
    }

    // executeGraphPathRequestAsync
    public static void b(Session session, String graphPath, ap callback) {
        new Request(callback).h();
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, ap callback) {
        return new Request(callback);
    }

    public static Request newPostRequest(Session session, String graphPath, GraphObject graphObject, ap callback) {
        return new Request(callback);
    }

    // setBatchEntryName: there is no batch
    public void b(String name) {
    }

    // getParameters
    public Bundle c() {
        return parameters;
    }

    // executeAsync
    public void h() {
        answer(new Runnable() {
            public void run() {
                if (callback != null)
                    callback.a(new Response(new FacebookRequestError(CLOSED)));
            }
        });
    }
}
