/*
 * Draws the part of the host's face bitmap centred on the marker's point, at 1:1 scale, cut to the
 * shape of the marker type's mask. attach must be called before the view takes the mask's size and
 * draws. onDetachedFromWindow recycles the bitmaps and drops the host, after which the view
 * measures and draws like a plain View.
 */
package old.amanoapp.boothcore.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ZoomView extends View {

	Rect srcRect = new Rect();
	Rect dstRect = new Rect();

	private Bitmap maskBitmap;
	private Bitmap overlayBitmap;
	private MarkerHost markerHost;
	private final Paint maskPaint = new Paint();
	private MarkerType markerType;

	public ZoomView(Context context) {
		this(context, null);
	}

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (markerHost == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(maskBitmap.getWidth(), maskBitmap.getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (markerHost != null) {

			// 5 = MATRIX_SAVE_FLAG | HAS_ALPHA_LAYER_SAVE_FLAG
			int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(),
					canvas.getHeight(), null, 5);

			// The mask fills the layer first; the face, drawn next with SRC_IN, then shows only
			// where the mask is opaque.
			canvas.drawBitmap(maskBitmap, 0, 0, null);

			Point markPoint = markerHost.getMarkPoint(markerType);

			srcRect.set(markPoint.x - maskBitmap.getWidth() / 2, markPoint.y
					- maskBitmap.getHeight() / 2, markPoint.x
					+ maskBitmap.getWidth() / 2, markPoint.y
					+ maskBitmap.getHeight() / 2);

			dstRect.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
			Bitmap background = markerHost.getBackgroundFace();

			// Clipping keeps source and destination the same size. With a 200 px mask and a point
			// x of 50, src.left is -50, so drawing starts at dst.left 50 from face column 0.
			if (srcRect.left < 0) {
				dstRect.left = -srcRect.left;
				srcRect.left = 0;
			}

			if (srcRect.top < 0) {
				dstRect.top = -srcRect.top;
				srcRect.top = 0;
			}
			if (srcRect.right > background.getWidth()) {
				dstRect.right -= srcRect.right - background.getWidth();
				srcRect.right = background.getWidth();
			}

			if (srcRect.bottom > background.getHeight()) {
				dstRect.bottom -= srcRect.bottom - background.getHeight();
				srcRect.bottom = background.getHeight();
			}
			canvas.drawBitmap(background, srcRect, dstRect, maskPaint);

			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the host makes onMeasure and onDraw skip the recycled bitmaps.
		markerHost = null;
		maskBitmap.recycle();
		maskBitmap = null;
		overlayBitmap.recycle();
		overlayBitmap = null;
	}

	/**
	 * Decodes the type's mask and overlay bitmaps; the mask's size becomes this view's measured
	 * size.
	 */
	public void attach(MarkerType markerType, MarkerHost markerHost) {
		overlayBitmap = BitmapFactory.decodeResource(getContext()
				.getResources(), markerType.overlayResources);
		maskBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				markerType.maskResources);
		this.markerHost = markerHost;
		this.markerType = markerType;
	}

}
