package old.amanoapp.boothcore.activities;

import android.media.ExifInterface;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.DialogUtils;
import old.amanoapp.boothcore.utils.StorageUtils;
import old.amanoapp.oldage.R;

class SavePictureTask extends AsyncTask<byte[], Void, Void> {

    private String errorCode = "NoError";
    private final int orientation;

    final CameraActivity activity;

    public SavePictureTask(CameraActivity activity) {
        this.activity = activity;
        this.orientation = activity.preview.getCameraOrientation();
    }

    protected Void savePicture(byte[]... params) {
        FileOutputStream fos = null;

        try {
            if (!StorageUtils.fileExists(AppFiles.pictureDir)) {
                File sd = new File(AppFiles.pictureDir);
                sd.mkdirs();
                StorageUtils.createNoMediaFile(AppFiles.pictureDir);
            }

            fos = new FileOutputStream(AppFiles.pictureDir + AppFiles.pictureFileName());
            fos.write(params[0]);

            ExifInterface originalPictureExif = new ExifInterface(AppFiles.pictureDir + AppFiles.pictureFileName());

            switch (orientation) {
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

        } catch (IOException e) {
            e.printStackTrace();
            errorCode = "ExternalStorageWriterException";
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) { }
        }

        return null;
    }

    @Override
    protected Void doInBackground(byte[]... params) {
        return savePicture(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onSaveFinished(aVoid);
    }

    protected void onSaveFinished(Void aVoid) {
        activity.saving = false;

        if (errorCode.equals("ExternalStorageWriterException")) {
            DialogUtils.createDialog(activity, activity.getString(R.string.error_write_sd_card)).show();
        }
    }

}
