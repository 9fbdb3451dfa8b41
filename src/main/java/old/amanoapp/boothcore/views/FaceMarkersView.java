/*
 * Lets the user drag eye, mouth and chin markers over a face photo drawn on a SurfaceView, with a
 * loupe that shows part of the face under the selected marker. The constructor registers the view
 * as its own surface callback and creates a RenderThread. Touches are handed to that thread, and
 * surfaceCreated starts it, first replacing it if it has already run. setScreenWidth and
 * setScreenHeight must be called before loadFace, which decodes the overlay bitmaps and builds the
 * markers from the shared FaceLandmarks. draw paints nothing of its own until loadFace has set the
 * face and the paint.
 */
package old.amanoapp.boothcore.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import old.amanoapp.boothcore.activities.PlaceMarkersActivity;
import old.amanoapp.boothcore.exceptions.ExternalStorageReaderException;
import old.amanoapp.boothcore.model.FaceLandmarks;
import old.amanoapp.boothcore.model.MarkerSprite;
import old.amanoapp.boothcore.utils.AppComponents;
import old.amanoapp.boothcore.utils.StorageUtils;
import old.amanoapp.oldage.R;

public class FaceMarkersView extends SurfaceView implements
		SurfaceHolder.Callback {

	Bitmap eyeMask;
	Bitmap mouthMask;
	Bitmap loupeMask;
	Bitmap backgroundFace;
	Bitmap eyeMarker;
	Bitmap eyeLoupeOverlay;
	Bitmap mouthLoupeOverlay;
	Bitmap labelBackground;
	Bitmap message;
	MarkerSprite leftEye;
	MarkerSprite rightEye;
	MarkerSprite mouth;
	MarkerSprite chin;
	MarkerSprite readyButton;
	Bitmap readyOnBitmap;
	private Bitmap readyOffBitmap;
	/**
	 * Loupe sizes, read from the overlay bitmaps in loadFace; createLoupe relies on eyeLoupeSize
	 * already being set.
	 */
	int eyeLoupeSize;
	int mouthLoupeWidth;
	int mouthLoupeHeight;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Top-left corner where the loupe overlay, its mask and the copied marker are drawn; this
	 * class only reads these values.
	 */
	int loupeX;
	int loupeY;
	int markerX;
	int markerY;
	/**
	 * Top of the slide-in message in pixels. It starts above the screen at -40, and that is also
	 * the value it sinks back to before the animation stops.
	 */
	private int labelY = -40;
	private boolean labelAnimating = true;
	/**
	 * While true, the message moves down each frame; once false, it moves back up. This class
	 * never changes it.
	 */
	boolean labelRising = true;
	/**
	 * Marker being dragged, or null. It decides which label and which loupe draw paints, and
	 * readyButton here suppresses the label.
	 */
	MarkerSprite selectedMarker = null;

	private Paint textPaint;
	private RenderThread renderThread;
	int dragOffsetX = 0;
	int dragOffsetY = 0;
	boolean readyPressed = false;
	private Paint maskPaint;
	private Context context;
	private FaceLandmarks facePoints;
	Bitmap background;
	private PlaceMarkersActivity activity;

	public FaceMarkersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The markers' starting positions come from this shared landmark object when loadFace
		// runs.
		facePoints = AppComponents.getInstance(context).getFaceLandmarks();
		Resources resources = this.context.getResources();

		background = BitmapFactory.decodeResource(resources,
				R.drawable.markers_background);

		// Registering the callback ties the thread's start and stop to the surface lifecycle; the
		// thread made here does not start until surfaceCreated.
		getHolder().addCallback(this);
		renderThread = new RenderThread(this, getHolder(), this);

		setFocusable(true);
	}

	/**
	 * Reads the face bitmap from storage, and an ExternalStorageReaderException propagates before
	 * any other field is set. It then prepares everything draw needs. The text size is a 38th of
	 * screenHeight, e.g. 18 px for a 720 px height, so the height setter must run first.
	 */
	public void loadFace(String face) throws ExternalStorageReaderException {

		backgroundFace = StorageUtils.loadBitmap(face);

		maskPaint = new Paint();
		// SRC_IN keeps the source only where the layer already has alpha, which is how draw cuts
		// loupeMask to the loupe shape.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		textPaint = new Paint();
		textPaint.setFilterBitmap(true);
		textPaint.setAntiAlias(true);
		textPaint.setColor(context.getResources().getColor(R.color.grey_light));
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(screenHeight / 38);
		eyeLoupeOverlay = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.markers_loupe_eye_overlay);
		mouthLoupeOverlay = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.markers_loupe_mouth_overlay);
		message = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.markers_message);
		labelBackground = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.markers_loupe_label_background);
		

		// Must be set before createLoupe below, which uses it for its vertical shift.
		eyeLoupeSize = eyeLoupeOverlay.getWidth();
		eyeMask = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.markers_loupe_eye_mask);
		mouthLoupeWidth = mouthLoupeOverlay.getWidth();
		mouthLoupeHeight = mouthLoupeOverlay.getHeight();
		mouthMask = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.markers_loupe_mouth_mask);
		loupeMask = createLoupe(backgroundFace.getWidth(),
				backgroundFace.getHeight());
		eyeMarker = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.markers_eye);
		Bitmap mouthMarker = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.markers_mouth);
		Bitmap chinMarker = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.markers_chin);
		// Each marker starts at its matching landmark; both eyes share one marker bitmap.
		leftEye = new MarkerSprite(eyeMarker, facePoints.getLeftEye().x,
				facePoints.getLeftEye().y);
		rightEye = new MarkerSprite(eyeMarker, facePoints.getRightEye().x,
				facePoints.getRightEye().y);
		mouth = new MarkerSprite(mouthMarker, facePoints.getMouth().x,
				facePoints.getMouth().y);
		chin = new MarkerSprite(chinMarker, facePoints.getChin().x, facePoints.getChin().y);

		readyOnBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.markers_bt_ready_on);
		readyOffBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.markers_bt_ready_off);
		// Created with x at the screen centre and y one button height above the bottom; draw
		// computes its own rectangles for the button images.
		readyButton = new MarkerSprite(readyOffBitmap, screenWidth / 2,
				screenHeight - readyOnBitmap.getHeight());

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// All touch handling lives in the render thread; returning true keeps this view receiving
		// the rest of the gesture.
		renderThread.handleTouch(event);
		return true;
	}

	@Override
	public void draw(android.graphics.Canvas canvas) {

		super.draw(canvas);
		// Until loadFace has run, the face and the paint are null and only the superclass draw
		// happens.
		if (backgroundFace != null && textPaint != null
				&& backgroundFace != null) {

			// The face goes down first so that the frame background, button and markers are
			// layered over it.
			canvas.drawBitmap(backgroundFace, 0, 0, textPaint);
			if (labelAnimating) {
				// Each call moves the message one step. With screenHeight 960 the step is 10 and
				// the target is 80, so it goes from -40 to 80 in 12 frames and then holds. After
				// labelRising turns false it sinks back to -40 and the animation stops.
				if (labelRising) {
					if (labelY < screenHeight / 12) {
						labelY += screenHeight / 96;
					}
				} else {
					if (labelY > -40) {
						labelY -= screenHeight / 96;
					} else {
						labelAnimating = false;
					}
				}
				// The message spans the middle three quarters of the width and reaches a sixth of
				// the screen height below labelY.
				canvas.drawBitmap(message, null, new Rect(screenWidth / 8,
						labelY, (screenWidth * 7) / 8, labelY + screenHeight
								/ 6), textPaint);
				textPaint.setTextAlign(Paint.Align.LEFT);

			}
			canvas.drawBitmap(background, null, new Rect(0, 0, screenWidth,
					screenHeight), textPaint);
			// Both button states use the same rectangle rule: centred horizontally, with the
			// bottom edge a sixth of the button height above the screen bottom. For example, a
			// 120x60 bitmap on a 1080x1920 screen fills (480,1850)-(600,1910).
			if (readyPressed) {
				canvas.drawBitmap(
						readyOnBitmap,
						null,
						new Rect(screenWidth / 2 - readyOnBitmap.getWidth()
								/ 2, screenHeight - readyOnBitmap.getHeight()
								- readyOnBitmap.getHeight() / 6, screenWidth
								/ 2 + readyOnBitmap.getWidth() / 2,
								screenHeight - readyOnBitmap.getHeight() / 6),
						textPaint);
			} else {
				canvas.drawBitmap(
						readyOffBitmap,
						null,
						new Rect(screenWidth / 2 - readyOffBitmap.getWidth()
								/ 2, screenHeight - readyOffBitmap.getHeight()
								- readyOffBitmap.getHeight() / 6, screenWidth
								/ 2 + readyOffBitmap.getWidth() / 2,
								screenHeight - readyOffBitmap.getHeight() / 6),
						textPaint);
			}

			// Eye markers are drawn upright; only the mouth and chin follow the tilt of the eye
			// line.
			canvas.drawBitmap(leftEye.getBitmap(), leftEye.getX(), leftEye.getY(), textPaint);
			canvas.drawBitmap(rightEye.getBitmap(), rightEye.getX(), rightEye.getY(),
					textPaint);
			// tilt of the line between the eyes, in degrees
			float angle = (float) (180 * Math.atan2(
					leftEye.getY() - rightEye.getY(),
					rightEye.getX() - leftEye.getX()) / Math.PI);
			// Screen y grows downward, so the y difference is reversed. A left eye at (100,200)
			// and a right eye at (200,300) give -45 degrees, and rotating by +45 turns the mouth
			// clockwise to match the eye line. save and restore keep each rotation, made about the
			// marker's own centre, out of later draws.
			canvas.save();
			canvas.rotate(-angle, mouth.getX() + mouth.getBitmap().getWidth() / 2,
					mouth.getY() + mouth.getBitmap().getHeight() / 2);
			canvas.drawBitmap(mouth.getBitmap(), mouth.getX(), mouth.getY(), textPaint);
			canvas.restore();
			canvas.save();
			canvas.rotate(-angle, chin.getX() + chin.getBitmap().getWidth() / 2,
					chin.getY() + chin.getBitmap().getHeight() / 2);
			canvas.drawBitmap(chin.getBitmap(), chin.getX(), chin.getY(), textPaint);
			
			canvas.restore();
			// A name label appears above any selected face marker but not above the ready button.
			// Its background is centred on the marker and raised by eyeLoupeSize plus a fraction
			// of its own height, and that fraction differs per marker. The text is centred on the
			// marker's horizontal middle.
			if (selectedMarker != null && selectedMarker != readyButton) {
				textPaint.setTextAlign(Paint.Align.CENTER);
				if(selectedMarker != null && selectedMarker == leftEye){
				canvas.drawBitmap(labelBackground, selectedMarker.getX()
						+ selectedMarker.getBitmap().getWidth() / 2
						- labelBackground.getWidth() / 2, selectedMarker.getY()
						- eyeLoupeSize - labelBackground.getHeight() / 1.2f,
						textPaint);
				canvas.drawText(context.getString(R.string.markers_left_eye),
						selectedMarker.getX() + selectedMarker.getBitmap().getWidth() / 2,  selectedMarker.getY() - eyeLoupeSize - labelBackground.getHeight() / 10 , textPaint);
				}
				else if(selectedMarker != null && selectedMarker == rightEye){
					canvas.drawBitmap(labelBackground, selectedMarker.getX()
							+ selectedMarker.getBitmap().getWidth() / 2
							- labelBackground.getWidth() / 2, selectedMarker.getY()
							- eyeLoupeSize - labelBackground.getHeight() / 1.2f,
							textPaint);
					canvas.drawText(context.getString(R.string.markers_right_eye),
							selectedMarker.getX() + selectedMarker.getBitmap().getWidth() / 2,  selectedMarker.getY() - eyeLoupeSize - labelBackground.getHeight() / 10 , textPaint); 
				}
				else if(selectedMarker != null && selectedMarker == mouth){
					canvas.drawBitmap(labelBackground, selectedMarker.getX()
							+ selectedMarker.getBitmap().getWidth() / 2
							- labelBackground.getWidth() / 2, selectedMarker.getY()
							- eyeLoupeSize - labelBackground.getHeight() / 1.1f,
							textPaint);
					canvas.drawText(context.getString(R.string.markers_mouth),
							selectedMarker.getX() + selectedMarker.getBitmap().getWidth() / 2,  selectedMarker.getY() - eyeLoupeSize - labelBackground.getHeight() / 6 , textPaint);
				}
				else if (selectedMarker != null && selectedMarker == chin){
					canvas.drawBitmap(labelBackground, selectedMarker.getX()
							+ selectedMarker.getBitmap().getWidth() / 2
							- labelBackground.getWidth() / 2, selectedMarker.getY()
							- eyeLoupeSize - labelBackground.getHeight() / 1.4f,
							textPaint);
					canvas.drawText(context.getString(R.string.markers_chin),
							selectedMarker.getX() + selectedMarker.getBitmap().getWidth() / 2,  selectedMarker.getY() - eyeLoupeSize, textPaint);
				}
				
			}

			// The overlay is drawn before the masked face. The horizontal centring term cancels
			// for the eye overlay, because eyeLoupeSize is its width, and both terms cancel for
			// the mouth overlay.
			if (selectedMarker != null) {
				if (selectedMarker == leftEye || selectedMarker == rightEye) {
					canvas.drawBitmap(eyeLoupeOverlay, loupeX + eyeLoupeSize / 2
							- eyeLoupeOverlay.getWidth() / 2, loupeY
							+ eyeLoupeSize / 2 - eyeLoupeOverlay.getHeight() / 2,
							textPaint);
				}
				if (selectedMarker == mouth || selectedMarker == chin) {
					canvas.drawBitmap(mouthLoupeOverlay, loupeX + mouthLoupeWidth / 2
							- mouthLoupeOverlay.getWidth() / 2, loupeY
							+ mouthLoupeHeight / 2 - mouthLoupeOverlay.getHeight() / 2,
							textPaint);
				}
			}
			// 5 = MATRIX_SAVE_FLAG | HAS_ALPHA_LAYER_SAVE_FLAG
			int stencil = canvas.saveLayer(0, 0, backgroundFace.getWidth(),
					backgroundFace.getHeight(), null, 5);
			// Inside the layer the mask shape is drawn first, then loupeMask with SRC_IN keeps the
			// shifted face only where the mask is opaque; restoreToCount then puts the result over
			// the overlay. With no marker selected the layer is empty, so nothing from loupeMask
			// shows.
			if (selectedMarker != null) {
				if (selectedMarker == leftEye || selectedMarker == rightEye) {
					canvas.drawBitmap(eyeMask, loupeX, loupeY, null);
				}
				if (selectedMarker == mouth || selectedMarker == chin) {
					canvas.drawBitmap(mouthMask, loupeX, loupeY, null);
				}
			}
			canvas.drawBitmap(loupeMask, 0, 0, maskPaint);
			canvas.restoreToCount(stencil);
			// The marker image is drawn again at the loupe centre so the user sees it over the
			// loupe's face. The mouth and chin are rotated by the same eye-line angle about the
			// loupe centre.
			if (selectedMarker != null) {
				if (selectedMarker == leftEye || selectedMarker == rightEye) {
					canvas.drawBitmap(eyeMarker,
							loupeX + eyeLoupeSize / 2 - eyeMarker.getWidth() / 2,
							loupeY + eyeLoupeSize / 2 - eyeMarker.getHeight() / 2,
							textPaint);
				}
				if (selectedMarker == mouth || selectedMarker == chin) {
					if (selectedMarker == mouth) {
						canvas.save();
						canvas.rotate(-angle, loupeX + mouthLoupeWidth / 2, loupeY
								+ mouthLoupeHeight / 2);
						canvas.drawBitmap(mouth.getBitmap(),
								loupeX + mouthLoupeWidth / 2 - mouth.getBitmap().getWidth()
										/ 2,
								loupeY + mouthLoupeHeight / 2 - mouth.getBitmap().getHeight()
										/ 2, textPaint);
						canvas.restore();
					} else if (selectedMarker == chin) {
						canvas.save();
						canvas.rotate(-angle, loupeX + mouthLoupeWidth / 2, loupeY
								+ mouthLoupeHeight / 2);
						canvas.drawBitmap(chin.getBitmap(),
								loupeX + mouthLoupeWidth / 2 - chin.getBitmap().getWidth() / 2,
								loupeY + mouthLoupeHeight / 2 - chin.getBitmap().getHeight()
										/ 2, textPaint);
						canvas.restore();
					}
				}
			}

		}

	}

	/**
	 * Returns a full-size copy of the face shifted up by eyeLoupeSize/2 + eyeLoupeSize/6, e.g. 60
	 * + 20 = 80 px for a loupe size of 120. Each point of the loupe therefore shows the face 80 px
	 * further down, and the bottom strip of the new ARGB_8888 bitmap stays transparent.
	 */
	private Bitmap createLoupe(int width, int height) {

		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(backgroundFace, 0, -eyeLoupeSize / 2 - eyeLoupeSize / 6,
				paint);

		return bmp;
	}

	/**
	 * Forwards to the activity given by setPlaceMarkersActivity, which must have been called
	 * first.
	 */
	final void notifyClick() {
		activity.onClick(this);
	}
	
	public void setPlaceMarkersActivity(PlaceMarkersActivity activity){
		this.activity=activity;
	}

	public MarkerSprite getLeftEye() {
		return leftEye;
	}
	
	public MarkerSprite getRightEye() {
		return rightEye;
	}
	
	public MarkerSprite getMouth() {
		return mouth;
	}
	
	public MarkerSprite getChin() {
		return chin;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Java thread can be started only once, so after the surface is destroyed and recreated
		// a fresh RenderThread takes the place of the used one.
		if (renderThread.getState() != Thread.State.NEW) {
			renderThread = new RenderThread(this, getHolder(), this);
			renderThread.setRunning(true);
			renderThread.start();
		} else {
			renderThread.setRunning(true);
			renderThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the running flag; this method does not wait for the thread to end.
		renderThread.setRunning(false);
	}

	/**
	 * loadFace and draw use the screen size for text size, the label animation and button
	 * placement, so set both sizes before loadFace.
	 */
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

}
