package old.amanoapp.boothcore.views;

import android.hardware.Camera;

import java.util.Comparator;

class SizeComparator implements Comparator<Camera.Size> {

    final CameraPreview preview;

    SizeComparator(CameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        return Integer.compare(b.width * b.height, a.width * a.height);
    }
}
