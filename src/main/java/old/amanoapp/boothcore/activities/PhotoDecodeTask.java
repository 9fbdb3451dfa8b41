package old.amanoapp.boothcore.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import old.amanoapp.boothcore.utils.BitmapUtils;
import old.amanoapp.boothcore.views.PreviewOffset;

class PhotoDecodeTask extends AsyncTask<byte[], Void, Bitmap> {

    private final int orientation;

    final CameraActivity activity;
    private final PreviewOffset pictureSize, previewSize;

    public PhotoDecodeTask(CameraActivity activity) {
        this.activity = activity;
        this.pictureSize = activity.preview.getPictureSize();
        this.previewSize = activity.preview.getPreviewSize();
        this.orientation = activity.preview.getCameraOrientation();
    }

    protected Bitmap decodeSampledBitmap(byte[]... params) {
        // We set the maximum size of the final photo to 2 times the screen width
        int maxSize = activity.screenWidth * 2;
        int scale = 2, dimension = pictureSize.width;

        if (dimension > maxSize) {
            do {
                scale *= 2;
            } while (dimension / scale >= maxSize);
        }

        // We decode the byte array to bitmap using the scale and the preferred config
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap toReturn = BitmapUtils.rotate(
                BitmapFactory.decodeByteArray(params[0], 0, params[0].length, options), orientation);

        float aspect = (float) previewSize.height / previewSize.width;
        float toReturnAspect = (float) toReturn.getHeight() / toReturn.getWidth();

        int width, height, offsetX, offsetY;

        // We crop the bitmap to have the right aspect ratio
        if (toReturnAspect > aspect) {
            offsetX = 0;
            offsetY = (int) (toReturn.getHeight() / 2.0f - toReturn.getWidth() / 2.0f * aspect);
            width = toReturn.getWidth();
            height = (int) (aspect * toReturn.getWidth());
            toReturn = BitmapUtils.crop(toReturn, offsetX, offsetY, width, height);
        } else if (toReturnAspect < aspect)  {
            offsetX = (int) (toReturn.getWidth() / 2.0f - toReturn.getHeight() / 2.0f / aspect);
            offsetY = 0;
            width = (int) (toReturn.getHeight() / aspect);
            height = toReturn.getHeight();
            toReturn = BitmapUtils.crop(toReturn, offsetX, offsetY, width, height);
        }

        return toReturn;
    }

    @Override
    protected Bitmap doInBackground(byte[]... params) {
        return decodeSampledBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showPreview(bitmap);
    }

    protected void showPreview(Bitmap bitmap) {
        activity.retakeButton.setVisibility(View.VISIBLE);
        activity.useButton.setVisibility(View.VISIBLE);
        activity.previewImage.setImageBitmap(bitmap);
        activity.previewImage.setVisibility(View.VISIBLE);
        activity.busy = false;
    }
}
