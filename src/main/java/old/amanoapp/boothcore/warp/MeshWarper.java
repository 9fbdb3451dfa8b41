/*
 * Holds a warp mesh of (columns+1)×(rows+1) vertices, stored as interleaved x,y floats in
 * normalized −1..1 space, together with an untouched copy of the starting positions. initGrid must
 * run first. Each setBrush call stores the brush and runs warpForward when mode is 2 or
 * warpReverse when mode is 3; mode starts at 2 and is not changed here. A warp converts vertices
 * to target pixels and weights each affected one by its distance from the brush and, optionally,
 * from an anchor. It then moves the vertex along brushTarget−brushPos and writes it back
 * normalized. gridPoints is public and is the array initGrid returns, so callers see each change
 * in place.
 */
package old.amanoapp.boothcore.warp;

import old.amanoapp.boothcore.utils.FaceDetail;
import old.amanoapp.boothcore.utils.ImageSize;

public class MeshWarper {
	private float brushRadius;
	private FaceDetail brushPos;
	private float falloff = 1.f;
	private FaceDetail brushTarget;
	private boolean anchorEnabled;
	private ImageSize source;
	private ImageSize target;
	private FaceDetail anchor;
	private float anchorOffset;
	private float linearFalloff = 0.f;
	private float anchorFalloff = 5.f;
	public float[] gridPoints;
	private int columns;
	private int rows;
	/**
	 * pointAt returns this shared instance and toPixels changes it in place, so the result of one
	 * pointAt call is overwritten by the next.
	 */
	FaceDetail tmpPoint = new FaceDetail();
	private boolean useOriginal;
	private float[] originalPoints;

	// 2 warps forward, 3 warps in reverse
	private int mode = 2;

	public void warpForward() {

		// If setAnchor was never called, the anchor defaults to the origin with zero offset.
		// anchorEnabled still stays false.
		if (anchor == null) {
			anchor = FaceDetail.of(0.f, 0.f);
			anchorOffset = 0.f;
		}
		float closest = 10000;
		FaceDetail closestCoords = new FaceDetail();

		// The brush radius is converted into grid cells using integer cell width. Example: a
		// 640-pixel target with 32 columns has 20-pixel cells, so a 60-pixel radius gives a range
		// of 3 cells.
		float range = brushRadius / (target.width / columns);

		// Finds the vertex nearest the brush in pixels, checking indices 0..columns-1 and
		// 0..rows-1. If no vertex is under 10000 pixels away, closestCoords stays (0,0).
		for (int x = 0; x < columns + 0; x++) {
			for (int y = 0; y < rows + 0; y++) {
				FaceDetail p = pointAt(x, y);

				p = toPixels(p);
				float dist = FaceDetail.distance(brushPos, p);
				if (dist < closest) {
					closest = dist;
					closestCoords.x = x;
					closestCoords.y = y;
				}

			}
		}
		float dist;

		float totalMove = FaceDetail.distance(brushPos, anchor)
				- anchorOffset;
		// Starting at 1 and stopping before columns/rows means the outer border vertices on both
		// sides never move.
		for (int x = 1; x < columns; x++) {

			for (int y = 1; y < rows; y++) {
				FaceDetail p = pointAt(x, y);
				p = toPixels(p);

				FaceDetail moveVector;
				if (anchorEnabled) {
					dist = FaceDetail.distance(anchor, p);
				} else {
					dist = 0.f;
				}


				// This distance is measured in grid indices from the nearest vertex, not in
				// pixels, which is why it is compared against the cell-based range.
				float dist2 = FaceDetail.distance(
						closestCoords,
						(FaceDetail.of(x, y)));

				if (dist2 < range) {
					float r;

					// The two falloff shapes are 1−(d/range)^falloff and (1−d/range)^falloff. With
					// linearFalloff at its initial 0 the second applies. Example: d=1, range=3,
					// falloff=2 gives 4/9, while the first form gives 8/9.
					float high = 1;
					if (linearFalloff == 1.f)
						r = (float) (1 - Math.pow(((dist2) / range),
								falloff));
					else
						r = (float) Math.pow((high - (dist2) / range),
								falloff);

					if (anchorEnabled) {
						float curMove = FaceDetail.distance(p, anchor)
								- anchorOffset;
						// The anchor weight is 1−(1−curMove/totalMove)^anchorFalloff. Any NaN,
						// infinite or out-of-range result, such as a zero totalMove, falls back to
						// full weight 1.
						float ar = (float) (1 - Math.pow(high - curMove
								/ totalMove, anchorFalloff));
						if (Float.isNaN(ar) || ar > 1 || ar < 0
								|| Float.isInfinite(ar)) {
							ar = 1;
						}
						r = r * ar;
					}

					FaceDetail intensity = FaceDetail.subtract(
							brushTarget, brushPos);

					moveVector = FaceDetail.scale(intensity, r);
					FaceDetail p0;
					if (!anchorEnabled) {

						p0 = FaceDetail.add(p, moveVector);
					} else {
						p0 = FaceDetail.add(p,
								FaceDetail.scale(moveVector, .05f));
						// With an anchor, every moved vertex gets 5% of the move. Only those
						// farther from the anchor than anchorOffset get the other 95%.
						if (dist > anchorOffset) {
							p0 = FaceDetail.add(
									p0,
									FaceDetail.scale(moveVector,
											0.95f));
						}
					}

					// p0 is in pixels, and setGridValue converts it back to normalized
					// coordinates.
					setGridValue(x, y, p0.x, p0.y);
				}
			}
		}
	}

	/**
	 * Works like warpForward, except that vertices are chosen by pixel distance to the brush and
	 * the outer two rings of border vertices stay fixed. The pixel positions come from gridPoints,
	 * or from originalPoints when useOriginal is set.
	 */
	public void warpReverse() {
		float closest = 10000;
		FaceDetail closestCoords = new FaceDetail();
		FaceDetail tmp = new FaceDetail();
		for (int x = 1; x < columns - 1; x++) {

			for (int y = 1; y < rows - 1; y++) {
				tmp.x = x;
				tmp.y = y;
				FaceDetail p;
				if (!useOriginal)
					p = gridAt(tmp);
				else
					p = originalAt(tmp);

				p = toPixels(p);
				float dist = FaceDetail.distance(brushPos, p);
				if (dist < closest) {
					closest = dist;
					closestCoords.x = x;
					closestCoords.y = y;
				}

			}
		}
		float dist;

		// brushRadius is added to the span used for the anchor weight, so vertices at the brush's
		// far edge still get a weight below 1.
		float totalMove = FaceDetail.distance(brushPos, anchor)
				+ brushRadius - anchorOffset;

		for (int x = 1; x < columns - 1; x++) {

			for (int y = 1; y < rows - 1; y++) {
				FaceDetail p;
				if (!useOriginal)
					p = gridAt(FaceDetail.of(x, y));
				else
					p = originalAt(FaceDetail.of(x, y));

				p = toPixels(p);

				FaceDetail moveVector;
				if (anchorEnabled) {
					dist = FaceDetail.distance(anchor, p);

				} else {

					dist = 0;

				}
				// Vertices within anchorOffset of the anchor are skipped. With the anchor disabled
				// dist is 0, so every vertex is skipped whenever a positive anchorOffset remains
				// from an earlier setAnchor.
				if (dist < anchorOffset)
					continue;
				// The distance here is in pixels and is compared against brushRadius directly.
				float dist2 = FaceDetail.distance(p,
						brushPos);
				if (dist2 < brushRadius) {
					float r;

					float high = 1;
					if (linearFalloff == 1.f)
						r = (float) (1 - Math.pow(((dist2) / brushRadius),
								falloff));
					else
						r = (float) Math.pow((high - (dist2) / brushRadius),
								falloff);

					if (anchorEnabled) {
						float curMove = FaceDetail.distance(p, anchor)
								- anchorOffset;
						float ar = (float) (1 - Math.pow(high - curMove
								/ totalMove, anchorFalloff));
						if (Float.isNaN(ar) || ar > 1 || ar < 0
								|| Float.isInfinite(ar)) {
							ar = 1;
						}
						r = r * ar;
					}

					FaceDetail intensity = FaceDetail.subtract(
							brushTarget, brushPos);

					moveVector = FaceDetail.scale(intensity, r);
					FaceDetail p0;
					if (!anchorEnabled) {

						p0 = FaceDetail.add(p, moveVector);
					} else {
						p0 = FaceDetail.add(p,
								FaceDetail.scale(moveVector, .05f));
						if (dist > anchorOffset) {
							p0 = FaceDetail.add(
									p0,
									FaceDetail.scale(moveVector,
											0.95f));
						}
					}

					// setGridPoint applies the same pixel-to-normalized conversion as
					// setGridValue.
					setGridPoint(FaceDetail.of(x, y),
							p0);
				}
			}
		}
	}

	public void setBrush(FaceDetail position, FaceDetail target, float radius) {
		brushRadius = (radius);
		brushPos = (position);
		brushTarget = (target);
		if (mode == 2)
			warpForward();
		else if (mode == 3)
			warpReverse();

	}

	public void setAnchor(FaceDetail anchor, float anchorOffset) {
		anchorEnabled = true;
		this.anchor = (anchor);
		this.anchorOffset = anchorOffset;
	}

	public void clearAnchor() {
		anchorEnabled = false;
	}

	public FaceDetail gridAt(FaceDetail coord) {
		// The flat index is (y*(columns+1)+x)*2. Example: with 4 columns, vertex (2,1) is at
		// (1*5+2)*2 = 14, with x at 14 and y at 15.
		int point = (int) ((coord.y * (columns + 1) + coord.x) * 2);
		FaceDetail p = new FaceDetail();
		p.x = gridPoints[point];
		p.y = gridPoints[point + 1];
		return p;
	}

	public FaceDetail originalAt(FaceDetail coord) {
		int point = (int) ((coord.y * (columns + 1) + coord.x) * 2);
		FaceDetail p = new FaceDetail();
		p.x = originalPoints[point];
		p.y = originalPoints[point + 1];
		return p;
	}

	public void setGridPoint(FaceDetail pos, FaceDetail coord) {
		int point = (int) ((pos.y * (columns + 1) + pos.x) * 2);

		// Maps pixels to −1..1; on a 640-pixel-wide target, x=320 becomes 0 and x=0 becomes −1.
		gridPoints[point] = (coord.x / target.width * 2 - 1);
		gridPoints[point + 1] = (coord.y / target.height * 2 - 1);
	}

	public float[] initGrid(ImageSize source, ImageSize target) {
		this.source = source;
		this.target = target;
		// source acts as the cell size, and integer division gives the cell count per axis.
		// Example: a 640×480 target with 20×20 cells gives 32 columns and 24 rows.
		this.columns = this.target.width / source.width;
		this.rows = this.target.height / source.height;

		// Both arrays hold the extra closing row and column of vertices, two floats each.
		gridPoints = new float[(rows + 1) * (columns + 1) * 2];
		originalPoints = new float[(rows + 1) * (columns + 1) * 2];
		for (int i = 0; i < rows + 1; i++) {
			for (int j = 0; j < columns + 1; j++) {
				int point = ((columns + 1) * i + j) * 2;

				// The vertices are spread evenly from −1 at index 0 to +1 at index columns (or
				// rows).
				gridPoints[point] = (((float) j) / columns * 2) - 1;
				gridPoints[point + 1] = (((float) i) / rows * 2) - 1;
				originalPoints[point] = gridPoints[point];
				originalPoints[point + 1] = gridPoints[point + 1];
			}
		}

		return gridPoints;
	}

	public void setGridValue(int x, int y, float fx, float fy) {
		int point = ((columns + 1) * y + x) * 2;

		gridPoints[point] = (fx / target.width * 2 - 1);
		gridPoints[point + 1] = (fy / target.height * 2 - 1);
	}

	public FaceDetail toPixels(FaceDetail point) {

		// Inverse of setGridValue, applied to the argument itself: −1 maps to 0 and +1 maps to the
		// full width or height.
		point.x = ((1 + point.x) / 2.f)
				* target.width;
		point.y = ((1 + point.y) / 2.f)
				* target.height;

		return point;
	}

	public FaceDetail pointAt(int x, int y) {
		int pointer = ((columns + 1) * y + x) * 2;

		tmpPoint.x = gridPoints[pointer];
		tmpPoint.y = gridPoints[pointer + 1];
		return tmpPoint;
	}

	public void setFalloff(float falloff) {
		this.falloff = falloff;
	}
}
