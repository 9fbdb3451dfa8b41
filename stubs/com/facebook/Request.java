// Stands in for Facebook SDK 3's Request: no session is open, so every request answers its callback with an error.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {
    private static final String CLOSED = "Session provided to a Request in un-opened state.";

    private final Callback callback;
    private final Bundle parameters = new Bundle();

    private Request(Callback callback) {
        this.callback = callback;
    }

    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
        answer(new Runnable() {
            public void run() {
                callback.onCompleted(null, new Response(new FacebookRequestError(CLOSED)));
            }
        });
    }

    public static void executeGraphPathRequestAsync(Session session, String graphPath, Callback callback) {
        new Request(callback).executeAsync();
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        return new Request(callback);
    }

    public static Request newPostRequest(Session session, String graphPath, GraphObject graphObject, Callback callback) {
        return new Request(callback);
    }

    // there is no batch
    public void setBatchEntryName(String name) {
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void executeAsync() {
        answer(new Runnable() {
            public void run() {
                if (callback != null)
                    callback.onCompleted(new Response(new FacebookRequestError(CLOSED)));
            }
        });
    }

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }
}
