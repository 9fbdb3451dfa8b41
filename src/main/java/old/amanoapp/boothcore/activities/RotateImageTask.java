package old.amanoapp.boothcore.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;

import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.DialogUtils;
import old.amanoapp.oldage.R;

class RotateImageTask extends AsyncTask<Void, Void, String> {

    final CameraActivityOld activity;

    RotateImageTask(CameraActivityOld activity) {
        this.activity = activity;
    }

    protected String rotateExif(Void... params) {
        String toReturn = "ExternalStorageReaderException";

        try {
            ExifInterface originalPictureExif = new ExifInterface(AppFiles.pictureDir + AppFiles.pictureFileName());

            activity.pictureRotation += 90;
                switch (activity.pictureRotation) {
                    case 90:
                        originalPictureExif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
                        break;
                    case 180:
                        originalPictureExif.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
                        break;
                    case 270:
                        originalPictureExif.setAttribute(ExifInterface.TAG_ORIENTATION, "8");
                        break;
                }

            originalPictureExif.saveAttributes();

            toReturn = "NoError";
        } catch (IOException e) {

        }

        return toReturn;
    }

    @Override
    protected String doInBackground(Void... params) {
        return rotateExif(params);
    }

    @Override
    protected void onPostExecute(String s) {
        onRotateFinished(s);
    }

    protected void onRotateFinished(String fileStatus) {
        if (fileStatus.equals("ExternalStorageWriterException")) {
            DialogUtils.createDialog(activity, activity.getString(R.string.error_write_sd_card)).show();
        } else if (fileStatus.equals("ExternalStorageReaderException")) {
            DialogUtils.createDialog(activity, activity.getString(R.string.error_read_sd_card)).show();
        } else {
            activity.loadingView.setVisibility(View.INVISIBLE);
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

}
