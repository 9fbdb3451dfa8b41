/*
 * Shows one face marker, its name label and a zoom loupe. The view is inflated from a layout and
 * configured by the markerType XML attribute, which falls back to the first constant when absent.
 * The ZoomView is attached with this view as its MarkerHost, and both host calls are forwarded to
 * the parent, which must itself implement MarkerHost. setMoved opens or closes the zoom, and
 * setAngle turns the marker and zoom images.
 */
package old.amanoapp.boothcore.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import old.amanoapp.oldage.R;

public class MarkerView extends LinearLayout implements MarkerHost {
	private final ZoomView zoomView;
	private final ImageView markerImage;
	private final ImageView zoomImage;

	private boolean moved;

	float angle;

	private MarkerType markerType = MarkerType.fromOrdinal(0);

	private final View zoomContainer;

	public MarkerView(Context context) {
		this(context, null);
	}

	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_markerview, this);
		markerImage = (ImageView) findViewById(R.id.marker_view_iv);
		zoomImage = (ImageView) findViewById(R.id.marker_view_iv_zoom);
		ImageView loopView = (ImageView) findViewById(R.id.marker_view_iv_loop);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MarkerView);

			int ordinal = a.getInt(R.styleable.MarkerView_markerType, 0);
			markerType = MarkerType.fromOrdinal(ordinal);
			a.recycle();
		}

		loopView.setImageResource(markerType.overlayResources);
		markerImage.setImageResource(markerType.markerResources);
		zoomImage.setImageResource(markerType.markerResources);

		zoomView = (ZoomView) findViewById(R.id.marker_view_zoom);
		zoomView.attach(markerType, this);

		TextView labelView = (TextView) findViewById(R.id.marker_tv);
		if (markerType.label > 0) {
			labelView.setText(markerType.label);
		} else {
			labelView.setVisibility(INVISIBLE);
		}

		zoomContainer = findViewById(R.id.marker_zoom_container);
	}

	/**
	 * Reports the marker image's on-screen rectangle, so touch hit tests cover the image and not
	 * the label or zoom.
	 */
	@Override
	public void getHitRect(Rect outRect) {
		markerImage.getGlobalVisibleRect(outRect);
	}

	public MarkerType getType() {
		return markerType;
	}

	/**
	 * A point in this view's own coordinates: the horizontal middle of the view and the vertical
	 * middle of the marker image.
	 */
	public Point getMarkCenter() {
		return new Point(getMeasuredWidth() / 2, markerImage.getTop()
				+ markerImage.getMeasuredHeight() / 2);
	}

	/**
	 * Animates only when the state changes. The scale pivots at the container's middle and 85%
	 * down the parent, and fill-after keeps the zoom at scale 0 after closing even though it stays
	 * VISIBLE.
	 */
	public void setMoved(boolean moved) {
		if (moved && !this.moved) {
			zoomContainer.setVisibility(VISIBLE);

			ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_PARENT, 0.85f);
			anim.setFillAfter(true);
			anim.setDuration(300);

			zoomContainer.startAnimation(anim);

		} else if (this.moved && !moved) {
			ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_PARENT, 0.85f);
			anim.setFillAfter(true);
			anim.setDuration(300);

			zoomContainer.startAnimation(anim);
		}
		this.moved = moved;
	}

	/**
	 * angle holds the last rotation applied, negated, so each zero-length animation starts where
	 * the previous one ended. setAngle(10) rotates from 0 to -10, then setAngle(25) rotates from
	 * -10 to -25.
	 */
	public void setAngle(float angle) {
		markerImage.startAnimation(createRotation(angle));
		zoomImage.startAnimation(createRotation(angle));
		this.angle = -angle;
	}

	private RotateAnimation createRotation(float angle) {

		RotateAnimation rotAnimation = new RotateAnimation(this.angle, -angle,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF,
				0.5f);

		rotAnimation.setDuration(0);
		rotAnimation.setFillAfter(true);
		rotAnimation.setFillEnabled(true);
		return rotAnimation;
	}

	@Override
	public Bitmap getBackgroundFace() {
		return ((MarkerHost) getParent()).getBackgroundFace();
	}

	@Override
	public Point getMarkPoint(MarkerType t) {
		return ((MarkerHost) getParent()).getMarkPoint(t);
	}

	/**
	 * Redraws the zoom as well, since its image depends on the mark point; the null check covers
	 * calls made before the constructor assigns zoomView.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		if (zoomView != null) {
			zoomView.invalidate();
		}
	}

}
