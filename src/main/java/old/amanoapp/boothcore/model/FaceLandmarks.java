/*
 * Holds face feature positions in pixels of the saved screen-sized image. FaceCropTask sets the
 * eye distance and the eye, mouth and chin points; the face-edge and eyebrow points and the detail
 * have getters only here. The getters return the live Point objects, so callers can change them in
 * place.
 */
package old.amanoapp.boothcore.model;

import android.graphics.Point;

import old.amanoapp.boothcore.utils.FaceDetail;

public class FaceLandmarks {

    /**
     * Held as a float, while the setter only accepts an int.
     */
    private float eyeDistance;

    /**
     * Never assigned in this class, so getDetail returns null.
     */
    private FaceDetail detail;

    /**
     * Each point starts at (0,0); setters replace the object rather than copying into it, so a
     * Point passed in stays shared with the caller.
     */
    private Point faceTopPosition = new Point();

    private Point faceBottomPosition = new Point();

    private Point faceLeftPosition = new Point();

    private Point faceRightPosition = new Point();

    private Point leftEyePosition = new Point();

    private Point rightEyePosition = new Point();

    private Point mouthPosition = new Point();

    private Point chinPosition = new Point();

    private Point leftEyebrowPosition = new Point();

    private Point rightEyebrowPosition = new Point();

    public float getEyeDistance() {
        return eyeDistance;
    }

    public void setEyeDistance(int pEyeDistance) {
        eyeDistance = pEyeDistance;
    }

    public Point getLeftEye() {
        return leftEyePosition;
    }

    public void setLeftEyePosition(Point pLeftEyePosition) {
        leftEyePosition = pLeftEyePosition;
    }

    public Point getRightEye() {
        return rightEyePosition;
    }

    public void setRightEyePosition(Point pRightEyePosition) {
        rightEyePosition = pRightEyePosition;
    }

    public Point getMouth() {
        return mouthPosition;
    }

    public void setMouthPosition(Point pMouthPosition) {
        mouthPosition = pMouthPosition;
    }

    public Point getChin() {
        return chinPosition;
    }

    public void setChinPosition(Point pChinPosition) {
        chinPosition = pChinPosition;
    }

    public FaceDetail getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        // Labelled FaceInfo and lists only the eye distance, eyes, mouth and chin.
        return "FaceInfo [chinPosition=" + chinPosition + ", eyeDistance="
                + eyeDistance + ", leftEyePosition=" + leftEyePosition
                + ", mouthPosition=" + mouthPosition + ", rightEyePosition="
                + rightEyePosition + "]";
    }

    public Point getFaceTopPosition() {
        return faceTopPosition;
    }

    public Point getFaceBottomPosition() {
        return faceBottomPosition;
    }

    public Point getFaceLeftPosition() {
        return faceLeftPosition;
    }

    public Point getFaceRightPosition() {
        return faceRightPosition;
    }

    public Point getLeftEyebrow() {
        return leftEyebrowPosition;
    }

    public Point getRightEyebrow() {
        return rightEyebrowPosition;
    }
}
