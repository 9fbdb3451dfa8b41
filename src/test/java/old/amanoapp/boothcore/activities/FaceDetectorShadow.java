package old.amanoapp.boothcore.activities;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

/** The detector's native part for test portraits: the eyes are the two pure blue spots. */
@Implements(FaceDetector.class)
public class FaceDetectorShadow {

    private final float[] face = new float[4];

    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int[] px = new int[w * bitmap.getHeight()];
        bitmap.getPixels(px, 0, w, 0, 0, w, bitmap.getHeight());
        int left = w;
        int right = -1;
        int top = px.length;
        int bottom = -1;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            if ((c & 0xff) > 180 && (c >> 16 & 0xff) < 80 && (c >> 8 & 0xff) < 80) {
                left = Math.min(left, i % w);
                right = Math.max(right, i % w);
                top = Math.min(top, i / w);
                bottom = Math.max(bottom, i / w);
            }
        }
        face[0] = 0.6f;
        face[1] = (left + right) / 2f;
        face[2] = (top + bottom) / 2f;
        face[3] = (right - left) - (bottom - top);
        return right < 0 ? 0 : 1;
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face found, int i) throws Exception {
        String[] names = {"mConfidence", "mMidPointX", "mMidPointY", "mEyesDist"};
        for (int n = 0; n < names.length; n++) {
            Field field = FaceDetector.Face.class.getDeclaredField(names[n]);
            field.setAccessible(true);
            field.setFloat(found, face[n]);
        }
    }
}
