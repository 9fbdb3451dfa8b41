package old.amanoapp.boothcore.views;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import old.amanoapp.appclass.DrawThread;
import old.amanoapp.boothcore.model.MarkerSprite;

// DrawThread's loop for FaceMarkersView, which also hands it the touches
class RenderThread extends DrawThread {

	public RenderThread(FaceMarkersView parentView, SurfaceHolder holder, FaceMarkersView drawView) {
		super(parentView, holder, drawView);
	}

	void handleTouch(MotionEvent event) {
		FaceMarkersView v = (FaceMarkersView) parentView;
		if (v.leftEye == null) {
			return;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		synchronized (v.getHolder()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				MarkerSprite[] sprites = { v.leftEye, v.rightEye, v.mouth, v.chin };
				for (MarkerSprite sprite : sprites) {
					if (sprite.contains(x, y)) {
						v.selectedMarker = sprite;
						v.dragOffsetX = x - sprite.getCenterX();
						v.dragOffsetY = y - sprite.getCenterY();
						v.labelRising = false;
						placeLoupe(v);
						return;
					}
				}
				if (v.readyButton.contains(x, y)) {
					v.selectedMarker = v.readyButton;
					v.readyPressed = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (v.selectedMarker == v.readyButton) {
					v.readyPressed = v.readyButton.contains(x, y);
				} else if (v.selectedMarker != null) {
					v.selectedMarker.setCenterX(x - v.dragOffsetX);
					v.selectedMarker.setCenterY(y - v.dragOffsetY);
					placeLoupe(v);
				}
				break;
			default:
				boolean ready = v.selectedMarker == v.readyButton && v.readyPressed;
				v.readyPressed = false;
				v.selectedMarker = null;
				if (ready) {
					v.notifyClick();
				}
				break;
			}
		}
	}

	// the loupe shows the face (v.loupeMask is shifted up by eyeLoupeSize * 2 / 3) centred on the marker
	private void placeLoupe(FaceMarkersView v) {
		MarkerSprite m = v.selectedMarker;
		int shift = v.eyeLoupeSize / 2 + v.eyeLoupeSize / 6;
		if (m == v.leftEye || m == v.rightEye) {
			v.loupeX = m.getCenterX() - v.eyeLoupeSize / 2;
			v.loupeY = m.getCenterY() - shift - v.eyeLoupeSize / 2;
		} else {
			v.loupeX = m.getCenterX() - v.mouthLoupeWidth / 2;
			v.loupeY = m.getCenterY() - shift - v.mouthLoupeHeight / 2;
		}
	}
}
