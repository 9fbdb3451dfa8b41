/*
 * Runs a photo capture screen on top of CameraPreview. The camera is opened in onResume and
 * released in onPause, so it is held only while the screen is in front. The take, retake, switch
 * and use buttons share one click handler. The visibility of the take, retake and use buttons and
 * of the still preview changes with each tap. Use ends the activity with RESULT_OK and an empty
 * intent. The busy, captured and saving flags are set when a capture starts, and while busy is
 * true every click is ignored.
 */
package old.amanoapp.boothcore.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import old.amanoapp.boothcore.utils.DialogUtils;
import old.amanoapp.boothcore.views.CameraPreview;
import old.amanoapp.oldage.R;

public class CameraActivity extends Activity implements View.OnClickListener {
	CameraPreview preview;
	ImageView previewImage;
	private int cameraId = 0;
	boolean busy;
	boolean captured;
	boolean saving;

	private View switchButton;
	private View takeButton;
	View retakeButton;
	View useButton;
	private int screenHeight;
	int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		setContentView(R.layout.activity_camera);

		preview = (CameraPreview) findViewById(R.id.camera_preview);
		previewImage = (ImageView) findViewById(R.id.camera_take_preview);

		preview.setKeepScreenOn(true);

		switchButton = findViewById(R.id.camera_switch);
		// The switch button appears only when the device reports more than one camera.
		switchButton.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE
				: View.GONE);
		switchButton.setOnClickListener(this);

		takeButton = findViewById(R.id.camera_take);
		takeButton.setOnClickListener(this);

		retakeButton = findViewById(R.id.camera_retake);
		retakeButton.setOnClickListener(this);

		useButton = findViewById(R.id.camera_use);
		useButton.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no cameras nothing is opened. If opening fails, an error dialog is shown and
		// CameraDismissListener handles its dismissal.
		if (Camera.getNumberOfCameras() > 0) {
			try {
				preview.openCamera(cameraId);
			} catch (RuntimeException e) {
				Dialog dialog = DialogUtils.createDialog(this,
						getString(R.string.error_camera_open));
				dialog.setOnDismissListener(new CameraDismissListener(this));
				dialog.show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		preview.releaseCamera();
	}

	@Override
	public void onClick(View v) {
		if (!busy) {
			// The take and use taps hide the take button. Retake and switch show it again.
			boolean newButtonsVisible = (v.getId() == R.id.camera_take || v
					.getId() == R.id.camera_use);

			retakeButton.setVisibility(View.INVISIBLE);
			useButton.setVisibility(View.INVISIBLE);
			// A use tap keeps the captured still on screen while the activity finishes. Every
			// other tap hides it.
			if (R.id.camera_use != v.getId())
				previewImage.setVisibility(View.INVISIBLE);
			takeButton
					.setVisibility(newButtonsVisible ? View.INVISIBLE
							: View.VISIBLE);

			switch (v.getId()) {

			case R.id.camera_use:
				setResult(RESULT_OK, new Intent());
				finish();
				break;

			case R.id.camera_retake:
				captured = false;
				preview.openCamera(cameraId);
				break;

			case R.id.camera_switch:
				// The index cycles through the cameras and wraps around; with 2 cameras and
				// cameraId 1, (1+1)%2 gives 0.
				cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
				preview.openCamera(cameraId);
				break;

			case R.id.camera_take:
				// captured blocks a second capture until retake clears it.
				if (!captured)
					capturePhoto();
				break;
			}

		}
	}

	/**
	 * All three flags are set before takePicture, so taps that arrive before PictureTakenCallback
	 * runs are ignored.
	 */
	private void capturePhoto() {
		busy = true;
		captured = true;
		saving = true;
		preview.takePicture(new PictureTakenCallback(this));
	}

	
}
