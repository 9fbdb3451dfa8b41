/*
 * Runs an older landscape-only capture screen built in code. Reflection reads the display rotation
 * and the camera count. The activity stacks a CameraPreview2 surface and an OverlayView of the
 * same 4:3 size on the left, a switch button at the top left, and an inflated HUD pinned to the
 * right edge. Take captures through PictureTakenCallback2 and use runs RotateImageTask with a
 * spinner shown. Retake recycles the captured bitmap and restarts the preview, and switch cycles
 * cameraIndex and rebuilds the surface. The one-shot flags canTake and canUse stop repeated taps
 * until retake resets them. Fields are package-visible, so the helper classes built with this
 * activity can read and set them.
 */
package old.amanoapp.boothcore.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import old.amanoapp.oldage.R;

public class CameraActivityOld extends Activity implements View.OnClickListener {
	Camera camera;
	Bitmap capturedBitmap;
	CameraPreview2 surface;
	OverlayView overlay;
	Button takeButton;
	private LinearLayout takeButtonLayout;
	Button useButton;
	Button retakeButton;
	Button switchButton;
	boolean previewing = false;
	View loadingView;
	int screenWidth;
	int screenHeight;
	private Class<?> displayClass;
	Class<?> cameraClass;
	int rotation;
	private boolean canTake = true;
	private boolean canUse = true;
	int cameraIndex = 0;
	int cameraCount = 1;
	int pictureRotation;
	/**
	 * A single error callback instance is created with the activity and holds a reference to it.
	 */
	Camera.ErrorCallback errorCallback = new CameraErrorCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The rotation fallback if reflection fails is 1. cameraCount keeps its field default of
		// 1.
		rotation = 1;
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		try {
			// Reflection
			cameraClass = Class.forName("android.hardware.Camera");
			displayClass = Display.class;
			if (displayClass != null) {
				Method method = displayClass.getMethod("getRotation");
				if (method != null) {
					// A no-argument instance method is invoked on the display. The camera-count
					// call below passes a null receiver because getNumberOfCameras is static.
					rotation = (Integer) method.invoke(display, (Object[]) null);
				}
			}
			if (cameraClass != null) {
				Method numberOfCamerasMethod = cameraClass.getMethod("getNumberOfCameras");
				if (numberOfCamerasMethod != null) {
					cameraCount = (Integer) numberOfCamerasMethod.invoke(null, (Object[]) null);
				}
			}
		} catch (ClassNotFoundException e) {
			Log.e("ERROR CAM:", "ClassNotFoundException" + e.getLocalizedMessage());
		} catch (NoSuchMethodException e) {
			Log.e("ERROR CAM:", "NoSuchMethodException" + e.getLocalizedMessage());

		} catch (IllegalAccessException e) {
			Log.e("ERROR CAM:", "IllegalAccessException" + e.getLocalizedMessage());

		} catch (InvocationTargetException e) {
			Log.e("ERROR CAM:", "InvocationTargetException" + e.getLocalizedMessage());

		} catch (SecurityException e) {
			Log.e("ERROR CAM:", "SecurityException" + e.getLocalizedMessage());

		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The screen is forced to landscape, and the sizes below assume width is the long side.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View hud = inflater.inflate(R.layout.camera_hud, null);
		retakeButton = (Button) hud.findViewById(R.id.retakeButton);
		retakeButton.setOnClickListener(this);
		takeButton = (Button) hud.findViewById(R.id.takeButton);
		takeButton.setOnClickListener(this);
		takeButtonLayout = (LinearLayout) hud.findViewById(R.id.takeButtonB);
		takeButtonLayout.setOnClickListener(this);
		useButton = (Button) hud.findViewById(R.id.useButton);
		useButton.setOnClickListener(this);

		switchButton = new Button(this);
		switchButton.setBackgroundResource(R.drawable.camera_bt_switch);
		switchButton.setText("Switch");
		switchButton.setGravity(Gravity.RIGHT);
		switchButton.setOnClickListener(this);
		switchButton.setId(R.id.cameraButton);

		// With one camera or fewer the button is hidden with INVISIBLE and not GONE, so it still
		// takes up its layout space.
		if (cameraCount <= 1) {
			switchButton.setVisibility(View.INVISIBLE);
		}
		surface = new CameraPreview2(this, this);
		// The preview is 4:3 at full screen height, and the HUD gets the leftover width but never
		// less than the bar image's width. Example: an 800×480 screen gives zoneW = 480*4/3 = 640
		// and hudW = 160, unless the bar drawable is wider.
		int zoneW = screenHeight * 4 / 3;
		int surfaceW = zoneW;
		int surfaceH = screenHeight;
		int barW = getResources().getDrawable(R.drawable.camera_bar_background).getIntrinsicWidth();
		int hudW = screenWidth - zoneW;
		if (hudW < barW) {
			hudW = barW;
		}
		RelativeLayout hudLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(hudW, surfaceH);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		hudLayout.addView(hud, lp);
		loadingView = new ProgressBar(this);
		loadingView.setVisibility(View.INVISIBLE);
		hudLayout.addView(loadingView);
		addContentView(surface, new ViewGroup.LayoutParams(surfaceW, surfaceH));
		overlay = new OverlayView(this, this);
		addContentView(overlay, new ViewGroup.LayoutParams(surfaceW, surfaceH));
		RelativeLayout buttonLayout = new RelativeLayout(this);

		buttonLayout.addView(switchButton);
		buttonLayout.setPadding(15, 15, 0, 0);
		addContentView(buttonLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addContentView(hudLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public void onClick(View button) {
		// The take button and its surrounding layout both start a capture. canTake is cleared
		// after any such tap, so only the first tap counts until retake.
		if (button.getId() == takeButton.getId() || button.getId() == takeButtonLayout.getId()) {
			if (canTake)
				takePicture();
			canTake = false;
		} else if (button.getId() == retakeButton.getId()) {
			useButton.setVisibility(View.INVISIBLE);
			retakeButton.setVisibility(View.INVISIBLE);
			takeButton.setVisibility(View.VISIBLE);
			if (cameraCount > 1)
				switchButton.setVisibility(View.VISIBLE);
			canTake = true;
			canUse = true;
			// Resetting the overlay to transparent and recycling the bitmap require that a picture
			// was captured. capturedBitmap must be non-null here.
			overlay.setBackgroundColor(ContextCompat.getColor(this,
					android.R.color.transparent));
			capturedBitmap.recycle();
			camera.startPreview();
		} else if (button.getId() == useButton.getId()) {
			// canUse lets only one RotateImageTask start per capture. The spinner shows while it
			// runs.
			if (canUse) {
				loadingView.setVisibility(View.VISIBLE);
				new RotateImageTask(this).execute();
			}
			canUse = false;
		} else if (button.getId() == switchButton.getId()) {
			switchCamera();
		}
	}

	private void takePicture() {
		camera.takePicture(null, null, new PictureTakenCallback2(this));
	}

	private void switchCamera() {
		// The index wraps to 0 after the last camera; with 3 cameras it goes 0, 1, 2, 0.
		cameraIndex = (cameraIndex + 1) % cameraCount;

		// The surface's own destroy and create callbacks are called directly on its holder. This
		// redoes its camera setup for the new cameraIndex before the preview is restarted.
		surface.surfaceDestroyed(surface.holder);
		surface.surfaceCreated(surface.holder);
		camera.startPreview();
	}
}
