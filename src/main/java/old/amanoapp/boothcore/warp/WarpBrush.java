/*
 * Turns a drag from one point to another into a series of brush applications on a MeshWarper. The
 * image size is fixed at construction. setTargetSize and then initWarper must run before stroke,
 * the anchor calls or setFalloff, because warper is null until initWarper. Each stroke is split
 * into steps equal sub-steps that advance along the drag direction. Every sub-step pushes the mesh
 * a further strength×step ahead of the brush.
 */
package old.amanoapp.boothcore.warp;

import old.amanoapp.boothcore.utils.FaceDetail;
import old.amanoapp.boothcore.utils.ImageSize;

public class WarpBrush {
	public MeshWarper warper;
	private int steps = 1;
	private ImageSize imageSize;
	private float strength = 1f;
	private ImageSize targetSize;

	public int scaleX;
	public int scaleY;

	public WarpBrush(int width, int height) {
		this.imageSize = new ImageSize(width, height);
	}

	public void setTargetSize(ImageSize targetSize) {
		this.targetSize = targetSize;
		// Integer ratios between image and target size; 640/320 gives 2, and any remainder is
		// dropped.
		this.scaleX = imageSize.width / targetSize.width;
		this.scaleY = imageSize.height / targetSize.height;
	}

	public void initWarper() {
		warper = new MeshWarper();
		// targetSize is passed as the cell size, so the mesh has imageSize/targetSize cells per
		// axis laid over the full image.
		warper.initGrid(targetSize, imageSize);
	}

	public void stroke(FaceDetail pos, FaceDetail target, float brushRadius) {

		FaceDetail strokeVector = FaceDetail.subtract(target, pos);
		FaceDetail direction = FaceDetail.normalize(strokeVector);
		float length = FaceDetail.length(strokeVector);
		int i = 0;
		FaceDetail stepVect = new FaceDetail();
		// Example: a 30-pixel drag with 3 steps gives step 10. The brush sits at 10, 20 and 30
		// along the drag, each time with a target 10×strength further on.
		float step = length / steps;
		for (i = 0; i < steps; i++) {
			stepVect = FaceDetail.add(
					stepVect,
					FaceDetail.scale(direction, step));
			FaceDetail newPos = FaceDetail.add(pos, stepVect);
			FaceDetail newTarget = FaceDetail.add(newPos,
					FaceDetail.scale(direction, strength * step));

			// Sub-steps whose coordinates are NaN are skipped rather than passed to the warper.
			if (!Float.isNaN(newTarget.x) && !Float.isNaN(newPos.x))
				warper.setBrush(newPos, newTarget, brushRadius);
		}

	}

	public void setAnchor(FaceDetail anchorPos, float anchorLimit) {
		warper.setAnchor(anchorPos, anchorLimit);

	}

	public void clearAnchor() {
		warper.clearAnchor();
	}

	public void setFalloff(float value) {
		warper.setFalloff(value);
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

}
