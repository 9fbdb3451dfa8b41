package old.amanoapp.app.activities;

import old.amanoapp.boothcore.activities.CameraActivity;

public class mCameraActivity extends CameraActivity {
}
