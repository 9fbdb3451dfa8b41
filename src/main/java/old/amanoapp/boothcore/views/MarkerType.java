/*
 * Lists the draggable face markers. Each has a label string, a marker image, a loupe mask and an
 * overlay drawable, plus a pointOf that picks its point from FaceLandmarks.
 */
package old.amanoapp.boothcore.views;

import android.graphics.Point;

import old.amanoapp.boothcore.model.FaceLandmarks;
import old.amanoapp.oldage.R;

public enum MarkerType {
	eye_left(R.string.markers_left_eye, R.drawable.markers_eye,
			R.drawable.markers_loupe_eye_mask,
			R.drawable.markers_loupe_eye_overlay) {
		@Override
		Point pointOf(FaceLandmarks f) {
			return f.getLeftEye();
		}
	},
	
	eye_right(R.string.markers_right_eye, R.drawable.markers_eye,
			R.drawable.markers_loupe_eye_mask,
			R.drawable.markers_loupe_eye_overlay) {
		@Override
		Point pointOf(FaceLandmarks f) {
			return f.getRightEye();
		}
	},
	chin(R.string.markers_chin, R.drawable.markers_chin,
			R.drawable.markers_loupe_mouth_mask,
			R.drawable.markers_loupe_mouth_overlay) {
		@Override
		Point pointOf(FaceLandmarks facePoints) {
			return facePoints.getChin();
		}
	},
	mouth(R.string.markers_mouth, R.drawable.markers_mouth,
			R.drawable.markers_loupe_mouth_mask,
			R.drawable.markers_loupe_mouth_overlay) {
		@Override
		Point pointOf(FaceLandmarks f) {
			return f.getMouth();
		}
	},
	/**
	 * A label of 0 marks a type with no name; MarkerView hides its text when the label is not
	 * positive.
	 */
	ear_left(0, R.drawable.markers_ear_left,
			R.drawable.markers_loupe_ear_mask,
			R.drawable.markers_loupe_ear_overlay) {
		@Override
		Point pointOf(FaceLandmarks f) {
			return f.getFaceLeftPosition();
		}
	},
	ear_right(0, R.drawable.markers_ear_right,
			R.drawable.markers_loupe_ear_mask,
			R.drawable.markers_loupe_ear_overlay) {
		@Override
		Point pointOf(FaceLandmarks f) {
			return f.getFaceRightPosition();
		}
	},
	/**
	 * The eyebrows reuse the mouth loupe mask and overlay.
	 */
	eyebrow_left(0, R.drawable.markers_eyebrow_left,
			R.drawable.markers_loupe_mouth_mask,
			R.drawable.markers_loupe_mouth_overlay) {
		@Override
		Point pointOf(FaceLandmarks facePoints) {
			return facePoints.getLeftEyebrow();
		}
	},
	eyebrow_right(0, R.drawable.markers_eyebrow_right,
			R.drawable.markers_loupe_mouth_mask,
			R.drawable.markers_loupe_mouth_overlay) {
		@Override
		Point pointOf(FaceLandmarks f) {
			return f.getRightEyebrow();
		}
	};

	/**
	 * Drawable ids that MarkerView and ZoomView read when they build their images.
	 */
	int markerResources;
	int maskResources;
	int overlayResources;
	public int label;

	private MarkerType(int labelId, int imageId, int maskResources,
			int overlayResources) {
		label = labelId;
		this.markerResources = imageId;
		this.overlayResources = overlayResources;
		this.maskResources = maskResources;
	}

	/**
	 * Each constant supplies the landmark Point that MarkerTouchListener moves and ZoomView
	 * centres on.
	 */
	abstract Point pointOf(FaceLandmarks f);

	/**
	 * Ordinals come from the markerType XML attribute in MarkerView, so reordering the constants
	 * changes which marker a layout gets. An ordinal outside 0 to 7 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static MarkerType fromOrdinal(int ordinal) {
		return MarkerType.values()[ordinal];
	}
}
