/*
 * Syncs the ad list from a JSON feed whose URL comes from the ads_url string resource. loadAds
 * disables every stored ad, saves the feed's ad-network flags, enabled flag and frequency in
 * AppPreferences, then stores each ad; a fullscreen-ban ad is saved only once its image is on
 * disk. getAdMode later combines the next ad from BoothDatabase with those preferences and the
 * launch count to choose what to show. The network calls block the calling thread.
 */
package old.amanoapp.boothcore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import old.amanoapp.appclass.AppFiles;
import old.amanoapp.oldage.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUploader {

    public static void loadAds(Activity activity) {
        Context context = activity.getApplicationContext();
        BoothDatabase db;
        JSONObject json;
        JSONArray jsonArray;
        JSONObject jsonObject;
        String jsonStr = "";

        // The static adsUrl must be set before downloadAdsJson runs, because that method reads it.
        adsUrl = context.getString(R.string.ads_url);
        jsonStr = downloadAdsJson();

        // A null result means the download failed, and stored ads are left unchanged and still
        // enabled.
        if (jsonStr != null) {
            try {
                db = new BoothDatabase(context);
                // Ads are disabled before parsing, so when the JSON turns out to be invalid, all
                // ads stay disabled.
                db.refreshAds();

                json = new JSONObject(jsonStr);
                // getBoolean and getInt throw JSONException when a key is missing, which ends
                // processing and leaves the remaining ads unsaved.
                AppPreferences.getInstance(context).setAdNetwork2Enabled(json.getBoolean("adNetwork2"));
                AppPreferences.getInstance(context).setAdNetwork1Enabled(json.getBoolean("adNetwork1"));
                AppPreferences.getInstance(context).setAdEnabled(json.getBoolean("enabled"));
                AppPreferences.getInstance(context).setAdFrequency(json.getInt("frequency"));

                jsonArray = json.getJSONArray("ads");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                    if (jsonObject.getString("type").compareTo("fullscreen-ban") == 0) {
                        String imageFormat = "image-mdpi";
                        // Screen size picks the image key: small gives image-ldpi, normal gives
                        // image-mdpi, and any other size (large, xlarge or undefined) gives
                        // image-hdpi.
                        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                            imageFormat = "image-ldpi";
                        } else if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                            imageFormat = "image-mdpi";
                        } else {
                            imageFormat = "image-hdpi";
                        }
                        // From here on imageFormat holds the image URL, and saveAd stores that URL
                        // in the image column.
                        imageFormat = jsonObject.getString(imageFormat);

                        if (StorageUtils.fileExists(AppFiles.adsDir + jsonObject.getString("id") + ".png")
                                || downloadImage(imageFormat, context, jsonObject.getString("id") + ".png")) {
                            db.saveAd(jsonObject.getString("id"), jsonObject.getString("action"), imageFormat, jsonObject.getString("appId"), 1, jsonObject.getString("type"));
                        }
                    } else if (jsonObject.getString("type").compareTo("admob-interstitial") == 0) {
                        // These ads have no image; the id is the type plus the array index, for
                        // example "admob-interstitial2" at index 2.
                        db.saveAd(jsonObject.getString("type") + i, "admobinterstitial", "noUrl", "old.amanoapp.noAppID9000", 1, jsonObject.getString("type"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rejects names that resolve outside the ads directory, creates that directory along with a
     * .nomedia file when needed, and copies the stream 1 KB at a time. Any IOException returns
     * false.
     */
    private static boolean downloadImage(String url, Context context, String filename) {
        InputStream in = null;
        if (!isInsideAdsDir(filename)) {
            Log.e("oldage", "Invalid ad image file name");
            return false;
        }
        try {
            in = new URL(url).openStream();
            if (!StorageUtils.fileExists(AppFiles.adsDir)) {
                new File(AppFiles.adsDir).mkdirs();
                StorageUtils.createNoMediaFile(AppFiles.adsDir);
            }
            OutputStream output = new FileOutputStream(AppFiles.adsDir + filename);
            try {
                byte[] buffer = new byte[1024]; // or other buffer size
                int read;

                // read returns -1 at end of stream, so a read of 0 bytes keeps the loop going
                // rather than ending it.
                while ((read = in.read(buffer, 0, buffer.length)) >= 0) {
                    output.write(buffer, 0, read);
                }
            } finally {
                output.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // in is still null when openStream threw, and the NullPointerException caught below
            // turns that into false. A failing close also returns false, even after a complete
            // write.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (NullPointerException e1) {
                e1.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private static boolean isInsideAdsDir(String filename) {
        try {
            String base = new File(AppFiles.adsDir).getCanonicalPath();
            String target = new File(AppFiles.adsDir + filename).getCanonicalPath();
            // Adding the separator stops a sibling such as "/x/ads2/a.png" from passing as inside
            // "/x/ads".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String adsUrl;

    /**
     * Returns null for any non-200 status or I/O error. The lines are joined without newlines, and
     * an empty body gives "", which then fails JSON parsing in loadAds.
     */
    private static String downloadAdsJson() {
        URL url;
        HttpURLConnection conn = null;
        int serverResponseCode = 0;
        String jsonStr = "";

        try {
            StringBuilder sb = new StringBuilder();

            url = new URL(adsUrl);
            conn = (HttpURLConnection) url.openConnection();
            serverResponseCode = conn.getResponseCode();
            if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String inputLine;
                while ((inputLine = br.readLine()) != null) {
                    sb.append(inputLine);
                }
                jsonStr = sb.toString();
            } else {
                Log.e("oldage", "Failed to download file JSON");
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return jsonStr;
    }

    /**
     * Returns 0 for no ad, 1 for the stored ad, or 2 for ad network 1, and returns 0 when no
     * candidate ad exists. With frequency 3 and launch count 6, 6%3=0 selects 1, and 6%6=0 turns
     * it into 2 when network 1 is enabled. With frequency 0, the result is always 2.
     */
    public static int getAdMode(Context context) {
        int adMode = 0;
        Cursor cu = (new BoothDatabase(context)).nextAdToShow();
        if (cu != null) {
            String imageId = cu.getString(0) + ".png";
            String type = cu.getString(7);
            cu.close();

            if ((StorageUtils.fileExists(AppFiles.adsDir + imageId) || type.compareTo("admob-interstitial") == 0) && AppPreferences.getInstance(context).getAdFrequency() != 0
                    && AppPreferences.getInstance(context).getLaunchCount() % AppPreferences.getInstance(context).getAdFrequency() == 0
                    && AppPreferences.getInstance(context).isAdEnabled()) {
                adMode = 1;
            }
            if ((AppPreferences.getInstance(context).isAdNetwork1Enabled() && AppPreferences.getInstance(context).getAdFrequency() != 0
                    && (AppPreferences.getInstance(context).getLaunchCount() % (AppPreferences.getInstance(context).getAdFrequency()*2)) == 0)
                    || (adMode == 0 && AppPreferences.getInstance(context).getAdFrequency() == 0)) {
                adMode = 2;
            }

        }
        return adMode;
    }
}
