/*
 * Drags a MarkerView's landmark point with the finger. A down inside the marker image starts a
 * drag and opens the zoom, each move shifts the point by the raw screen displacement, and any
 * other action closes the zoom.
 */
package old.amanoapp.boothcore.views;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class MarkerTouchListener implements View.OnTouchListener {
	final FaceMarkersLayout layout;
	public int rawX;
	public int rawY;
	public int startRawX;
	public int startRawY;
	public int startPointX;
	public int startPointY;
	Rect hitRect;

	MarkerTouchListener(FaceMarkersLayout faceMarkersLayout) {
		layout = faceMarkersLayout;
		hitRect = new Rect();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		rawX = (int) event.getRawX();
		rawY = (int) event.getRawY();
		MarkerView markerView = (MarkerView) v;

		Point p = markerView.getType().pointOf(layout.faceLandmarks);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.getHitRect(hitRect);
			if (!hitRect.contains(v.getLeft() + (int) event.getX(),
					v.getTop() + (int) event.getY())) {
				return false;
			}
			layout.clickListener.onClick(v);
			markerView.setMoved(true);
			startRawX = rawX;
			startRawY = rawY;
			startPointX = p.x;
			startPointY = p.y;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Raw screen coordinates do not change as the view moves. For example, a start point
			// of (300,400), a down at (500,900) and the finger at (520,880) give (320,380).
			p.x = startPointX - startRawX + rawX;
			p.y = startPointY - startRawY + rawY;
		} else {
			markerView.setMoved(false);
		}

		v.bringToFront();
		v.invalidate();
		layout.requestLayout();
		return true;
	}
}
