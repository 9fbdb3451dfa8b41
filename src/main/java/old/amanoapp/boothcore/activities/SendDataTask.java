package old.amanoapp.boothcore.activities;

import android.os.AsyncTask;

import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.boothcore.utils.DataUploader;
import old.amanoapp.boothcore.utils.NetworkClient;

class SendDataTask extends AsyncTask<Void, Void, String> {

    final HomeActivity activity;

    SendDataTask(HomeActivity activity) {
        this.activity = activity;
    }

    protected String sendDataInBackground(Void... params) {
        String toReturn = "no_data_to_send";

        if ((System.currentTimeMillis() - AppPreferences.getInstance(activity.getApplicationContext()).getLastAnalyticsDataTime()) > 1000 * 60 * 60 * 24) {
            DataUploader.loadAds(activity);
            toReturn = NetworkClient.getInstance(activity.getApplicationContext()).fetchAppList() == 200 ? "data_sent_ok" : "data_sent_error";
        }

        return toReturn;
    }

    protected void onSendFinished(String sendStatus) {
        if (sendStatus.equals("data_sent_ok")) {
            AppPreferences.getInstance(activity.getApplicationContext()).setLastAnalyticsDataTime(System.currentTimeMillis());

            if (AppPreferences.getInstance(activity.getApplicationContext()).getFirstLaunch() == 0)
                AppPreferences.getInstance(activity.getApplicationContext()).setFirstLaunch(1);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return sendDataInBackground(params);
    }

    @Override
    protected void onPostExecute(String s) {
        onSendFinished(s);
    }

}
