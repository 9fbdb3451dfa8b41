/*
 * Shares one instance holding the first Context passed in. fetchAppList builds a GET URL from the
 * app name, locale, first-launch value, app version, platform, OS version and URL-encoded device
 * model, then sends the request. It reads only the HTTP status and never the body, returning that
 * status, or 500 when the request could not be made.
 */
package old.amanoapp.boothcore.utils;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import old.amanoapp.oldage.R;

public class NetworkClient {
    private static NetworkClient instance = null;
    private Context context;

    private NetworkClient(Context context) {
        this.context = context;
    }

    public static NetworkClient getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkClient(context);
        }

        return instance;
    }

    public int fetchAppList() {
        HttpURLConnection conn = null;
        URL url;
        // Only the device model is URL-encoded; the other values are appended as they are.
        String jsonURL = "http://www.booth-vendor.example/data/appList-v2.php?app=" + context.getString(R.string.app_name);

        jsonURL += "&lang=" + AppComponents.getInstance(context).getLocale();
        jsonURL += "&f=" + AppPreferences.getInstance(context).getFirstLaunch();
        jsonURL += "&v=" + AppComponents.getInstance(context).getAppVersion();
        jsonURL += "&p=android";
        jsonURL += "&pv=" + AppComponents.getInstance(context).getOsVersion();
        try {
            // When encoding fails the exception is swallowed and the &d parameter is left out.
            jsonURL += "&d=" + URLEncoder.encode(AppComponents.getInstance(context).getDeviceModel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        int serverResponseCode = 0;

        try {
            url = new URL(jsonURL);
            conn = (HttpURLConnection) url.openConnection();
            // getResponseCode sends the request and waits for the status line.
            serverResponseCode = conn.getResponseCode();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Connection and URL failures are both reported as 500, so callers can't tell them
            // apart from a real server error.
            serverResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            serverResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return serverResponseCode;
    }
}
