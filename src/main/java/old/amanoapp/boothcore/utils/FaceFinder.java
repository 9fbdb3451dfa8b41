/*
 * Finds faces in a bitmap with Android's FaceDetector and picks one near the image centre.
 * detectFaces must run first: it stores the centre, the faces and their count in fields.
 * getMainFace then reads those fields and throws NoFaceDetectedException when no usable face
 * exists.
 */
package old.amanoapp.boothcore.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.util.Log;

import old.amanoapp.boothcore.exceptions.NoFaceDetectedException;

public class FaceFinder {


	private FaceDetector faceDetector;
	private FaceDetector.Face[] faces;
	private int centerX;
	private int centerY;
	private int nbreFacesTrouvees;

	public FaceFinder() {

	}

	public void detectFaces(Bitmap bitmap) {
		try {
			// FaceDetector only accepts RGB_565 bitmaps, so a converted copy is analysed and then
			// recycled.
			Bitmap rgbBitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
			this.centerX = rgbBitmap.getWidth() / 2;
			this.centerY = rgbBitmap.getHeight() / 2;
			// At most 5 faces are kept, matching the limit the detector is built with.
			this.faces = new FaceDetector.Face[5];

			faceDetector = new FaceDetector(rgbBitmap.getWidth(), rgbBitmap.getHeight(), 5);
			this.nbreFacesTrouvees = faceDetector.findFaces(rgbBitmap, faces);
			rgbBitmap.recycle();

		} catch (OutOfMemoryError e) {
			Log.e("oldage", "We have no memory to run face detection. Return no face detected.", e);
			// A zero count makes the next getMainFace call throw.
			this.nbreFacesTrouvees = 0;
		}
	}

	public FaceDetector.Face getMainFace() throws NoFaceDetectedException {
		if (this.nbreFacesTrouvees <= 0) {
			throw new NoFaceDetectedException();
		}
		FaceDetector.Face mainFace = faces[0];
		PointF mainMidPoint = new PointF();
		faces[0].getMidPoint(mainMidPoint);
		for (int i = 1; i < this.nbreFacesTrouvees; i++) {
			PointF midPoint = new PointF();
			faces[i].getMidPoint(midPoint);
			// A face replaces the current pick only if its midpoint is strictly closer to the
			// centre on both axes. Example: with centre (100,100), a pick at (150,100) and a face
			// at (110,90), x gives 10<50 but y gives 10<0, which fails, so the pick stays.
			if (Math.abs(midPoint.x - this.centerX) < Math.abs(mainMidPoint.x - this.centerX)) {
				if (Math.abs(midPoint.y - this.centerY) < Math.abs(mainMidPoint.y - this.centerY)) {
					mainFace = faces[i];
					faces[i].getMidPoint(mainMidPoint);
				}
			}
		}
		// A negative eye distance is also reported as no face.
		if (mainFace.eyesDistance() < 0) {
			throw new NoFaceDetectedException();
		}
		return mainFace;
	}

	public float getEyesDistance(FaceDetector.Face mainFace) {
		return mainFace.eyesDistance();
	}

	public PointF getMidPoint(FaceDetector.Face mainFace) {
		PointF pts = new PointF();
		mainFace.getMidPoint(pts);
		return pts;

	}
}
