/*
 * Result screen that shows a processed photo or its original, lets a shake of the device swap
 * between them, and offers restart, delete, save and share actions. Both images are loaded from
 * the temp directory in onResume, with the processing time from preferences as base name, and
 * recycled in onPause; the result status in preferences records which one is shown and is read by
 * the share and save paths. Three countdown timers started in onCreate drive the menu auto-show,
 * the shake hint and the shake cooldown, writing back into package-visible fields here. Back,
 * restart and confirmed delete all leave through onBackPressed, which may route to an ad before
 * home.
 */
package old.amanoapp.boothcore.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import old.amanoapp.app.activities.mHomeActivity;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.Analytics;
import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.boothcore.utils.BitmapUtils;
import old.amanoapp.boothcore.utils.BoothDatabase;
import old.amanoapp.boothcore.utils.DataUploader;
import old.amanoapp.boothcore.utils.DialogUtils;
import old.amanoapp.boothcore.utils.StorageUtils;
import old.amanoapp.boothcore.exceptions.ExternalStorageReaderException;
import old.amanoapp.boothcore.exceptions.ExternalStorageWriterException;
import old.amanoapp.boothcore.views.AdsContainer;
import old.amanoapp.oldage.R;

public class ResultActivity extends BoothActivity implements SensorEventListener,
        View.OnClickListener {

    private Button restartButton;
    private Button deleteButton;
    private Button facebookButton;
    private Button twitterButton;
    private Button mailButton;
    private Button shareButton;
    private Button saveButton;
    private ImageView mainImageView;
    /**
     * Package-visible so MenuAutoHideTimer can show these views and start the slide-in animations
     * on them.
     */
    RelativeLayout menuTop;
    RelativeLayout adContainerParent;
    TableLayout menuBottom;
    AdsContainer adsContainer;
    Animation menuTopSlideDown;
    private Animation menuTopSlideUp;
    private Animation menuBottomSlideDown;
    Animation menuBottomSlideUp;
    private MenuAutoHideTimer menuHideTimer;
    private ShakeTimer shakeTimer;
    private ShakeCooldownTimer shakeCooldownTimer;
    /**
     * Assigned by ShakeTimer only when it shows the hint; null until then.
     */
    Animation shakeAnimation;
    ImageView shakeImageView;

    /**
     * menuHidden tracks whether a tap has toggled the menus out of view; menuShown is set when the
     * user opened the menus before the auto-show timer fired; autoHideDone is set by
     * MenuAutoHideTimer. Either of the last two switches image taps to toggling.
     */
    boolean menuHidden = false;
    private boolean menuShown = false;
    boolean autoHideDone = false;
    /**
     * Set true by ShakeCooldownTimer and back to false after each swap, so shakes are ignored for
     * the first second and for one second after every swap.
     */
    boolean shakeReady = false;
    /**
     * While true, onSensorChanged ignores every accelerometer event.
     */
    private boolean sensorPaused = false;

    /**
     * Both bitmaps live from onResume to onPause; onSensorChanged swaps the image view between
     * them.
     */
    private Bitmap originalBitmap;
    private Bitmap renderedBitmap;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Acceleration magnitudes for shake detection; filteredAcceleration is a decaying sum of the
     * changes in magnitude between readings.
     */
    private float currentAcceleration;
    private float previousAcceleration;
    private float filteredAcceleration;

    /**
     * Must receive each lifecycle callback (create, resume, pause, save, destroy, activity result)
     * for the Facebook share dialog to report its outcome back here.
     */
    private UiLifecycleHelper facebookUiHelper;

    /**
     * Builds the UI and starts all three timers: the shake hint after five seconds, the menu
     * auto-show after three seconds, and the first shake cooldown after one second.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        facebookUiHelper = new UiLifecycleHelper(this, null);
        facebookUiHelper.onCreate(savedInstanceState);

        // Hides the status bar for the whole activity.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.result_activity);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // The ad view's parent is the container that is shown and animated together with the
        // menus.
        adContainerParent = (RelativeLayout)findViewById(R.id.ad).getParent();

        menuTop = (RelativeLayout) findViewById(R.id.menuTop);
        adsContainer = (AdsContainer) findViewById(R.id.ad);
        menuBottom = (TableLayout) findViewById(R.id.menuBottom);
        mainImageView = (ImageView) findViewById(R.id.mainImageView);

        // Every click, including taps on the image and on the menu backgrounds, goes to the single
        // onClick below, which dispatches by view id.
        mainImageView.setOnClickListener(this);
        menuTop.setOnClickListener(this);
        menuBottom.setOnClickListener(this);
        restartButton = (Button) findViewById(R.id.restartButton);
        restartButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(this);
        facebookButton = (Button) findViewById(R.id.facebookButton);
        facebookButton.setOnClickListener(this);
        twitterButton = (Button) findViewById(R.id.twitterButton);
        twitterButton.setOnClickListener(this);
        mailButton = (Button) findViewById(R.id.mailButton);
        mailButton.setOnClickListener(this);
        shareButton = (Button) findViewById(R.id.shareButton);
        shareButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        menuBottomSlideDown = AnimationUtils.loadAnimation(
                this, R.anim.menu_bottom_slide_down);
        menuBottomSlideUp = AnimationUtils.loadAnimation(this,
                R.anim.menu_bottom_slide_up);
        menuTopSlideDown = AnimationUtils.loadAnimation(this,
                R.anim.menu_top_slide_down);
        menuTopSlideUp = AnimationUtils.loadAnimation(this,
                R.anim.menu_top_slide_up);

        // Stays hidden until ShakeTimer decides to show the hint.
        shakeImageView = (ImageView) findViewById(R.id.shakeImageView);
        shakeImageView.setVisibility(View.GONE);

        shakeTimer = new ShakeTimer(this,5000,1000);
        shakeTimer.start();

        menuHideTimer = new MenuAutoHideTimer(this, 3000, 1000);
        menuHideTimer.start();

        shakeCooldownTimer = new ShakeCooldownTimer(this, 1000, 1000);
        shakeCooldownTimer.start();
    }

    /**
     * Registers the accelerometer at UI rate and reloads both images on every resume, because
     * onPause recycles them.
     */
    @Override
    protected void onResume() {
        super.onResume();

        facebookUiHelper.onResume();
        sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_UI);

        // Both files share the processing time as base name: _o is the original and _r the
        // rendered result. If either load throws, an error dialog is shown and the view is left
        // without an image, since onPause cleared it.
        try {
            originalBitmap = StorageUtils.loadBitmap(AppFiles.TEMP_DIR
                            + AppPreferences.getInstance(getApplicationContext())
                                        .getProcessingTime() + "_o.jpg");
            renderedBitmap = StorageUtils.loadBitmap(AppFiles.TEMP_DIR
                            + AppPreferences.getInstance(getApplicationContext())
                                        .getProcessingTime() + "_r.jpg");
            // The stored status picks which image is shown, so a swap made by shaking survives
            // pause and resume.
            if (AppPreferences.getInstance(getApplicationContext())
                    .getResultStatus().equals("rendered")) {
                mainImageView.setImageBitmap(renderedBitmap);
            } else {
                mainImageView.setImageBitmap(originalBitmap);
            }
        } catch (ExternalStorageReaderException e) {
            DialogUtils.createDialog(this,
                    getString(R.string.error_read_sd_card)).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebookUiHelper.onSaveInstanceState(outState);
    }

    /**
     * Unregisters the sensor so no shake touches the bitmaps after they are recycled, and clears
     * the view before recycling, since a view must not draw a recycled bitmap.
     */
    @Override
    protected void onPause() {
        super.onPause();

        facebookUiHelper.onPause();

        sensorManager.unregisterListener(this);

        mainImageView.setImageBitmap(null);
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
            renderedBitmap.recycle();
            renderedBitmap = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        facebookUiHelper.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Magnitude includes gravity, about 9.8 at rest, so only changes between readings count.
     * filtered = 0.9 * filtered + (current - previous); at rest it decays toward 0. Example: a
     * jump from 9.8 to 20 adds 10.2, so from 0 the result is 10.2, above the threshold of 8, and
     * swaps the image if shakeReady is true. A sharp drop can trigger too, because the absolute
     * value is tested.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!sensorPaused) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            previousAcceleration = currentAcceleration;
            currentAcceleration = (float) Math.sqrt(x * x + y * y + z * z);
            filteredAcceleration = filteredAcceleration * 0.9f
                    + (currentAcceleration - previousAcceleration);
            if (Math.abs(filteredAcceleration) > 8 && shakeReady) {
                if (AppPreferences.getInstance(getApplicationContext())
                        .getResultStatus().equals("rendered")) {
                    mainImageView.setImageBitmap(originalBitmap);
                    AppPreferences.getInstance(getApplicationContext())
                            .setResultStatus("original");
                } else {
                    mainImageView.setImageBitmap(renderedBitmap);
                    AppPreferences.getInstance(getApplicationContext())
                            .setResultStatus("rendered");
                }
                // Disarms shaking and starts a fresh one-second cooldown; ShakeCooldownTimer sets
                // shakeReady back to true when it ends, so the later readings of one gesture
                // cannot swap the image back within that second.
                shakeReady = false;
                shakeCooldownTimer = new ShakeCooldownTimer(this, 1000, 1000);
                shakeCooldownTimer.start();
            }
        }
    }

    /**
     * Back is routed to onBackPressed and consumed by returning true; any other key gets the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("oldage", "onKeyDown !!");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                sensorPaused = false;
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts a launch (ShakeTimer shows its hint when this count modulo 10 is 1), then picks the
     * next screen. In ad mode 1 it reads the next ad from the booth database: an AdMob
     * interstitial is deleted from the database and flagged in preferences, and a fullscreen
     * banner opens AdsActivity. Every other case falls back to the home activity with CLEAR_TOP,
     * which closes activities stacked above it. This activity finishes either way.
     */
    @Override
    public void onBackPressed() {
        AppPreferences.getInstance(getApplicationContext()).incrementLaunchCount();

        Intent intent = null;
        switch (DataUploader.getAdMode(getApplicationContext())) {
            case 1:
                BoothDatabase db = new BoothDatabase(getApplicationContext());
                Cursor cursor = db.nextAdToShow();

                // Column 0 holds the ad id that deleteAd takes, and column 7 the ad type.
                String type = cursor.getString(7);
                if (type.compareTo("admob-interstitial")==0) {
                    db.deleteAd(cursor.getString(0));
                    AppPreferences.getInstance(getApplicationContext()).setAdMobInterstitial(true);
                } else if (type.compareTo("fullscreen-ban")==0) {
                    intent = new Intent(this, AdsActivity.class);
                }
                cursor.close();
                break;
        }
        if (intent==null) {
            intent = new Intent(this, mHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Dispatches by view id; every button press also records an analytics event in the "result"
     * category naming the button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == restartButton.getId()) {
            onBackPressed();
            Analytics.trackEvent("result", "button_pressed", "restart");
        } else if (v.getId() == deleteButton.getId()) {
            showDeleteConfirm();
            Analytics.trackEvent("result", "button_pressed", "delete");
        } else if (v.getId() == facebookButton.getId()) {
            Analytics.trackEvent("result", "button_pressed", "facebook");
            // The native share dialog needs a Facebook app able to share photos; otherwise a
            // dialog offers to go back or download the app.
            if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
                    FacebookDialog.ShareDialogFeature.PHOTOS)) {
                try {
                    File shareFile = getShareFile();
                    // getShareFile returns null only after it has already shown a storage error
                    // dialog, so this just stops.
                    if (shareFile == null)
                        return;
                    List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                    // The share copy is loaded as a bitmap because the dialog builder takes
                    // bitmaps; trackPendingDialogCall lets onActivityResult route the outcome to
                    // FacebookShareCallback.
                    bitmaps.add(StorageUtils.loadBitmap(shareFile.getPath()));

                    FacebookDialog shareDialog = new FacebookDialog.PhotoShareDialogBuilder(this).addPhotos(bitmaps).build();
                    facebookUiHelper.trackPendingDialogCall(shareDialog.present());
                    Analytics.trackEvent("facebook", "share",
                            "application open");
                } catch (ExternalStorageReaderException e) {
                    e.printStackTrace();
                    DialogUtils.createDialog(this, getString(R.string.error_read_sd_card)).show();
                }
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage(getString(R.string.facebook_notice))
                        .setCancelable(false)
                        .setPositiveButton("Back",
                                new ShareCancelListener(this))
                        .setNegativeButton("Download Facebook",
                                new FacebookDownloadListener(this));
                AlertDialog alert = dialogBuilder.create();
                alert.show();
                Analytics.trackEvent("facebook", "share", "no application");
            }
        } else if (v.getId() == twitterButton.getId()) {
            Analytics.trackEvent("result", "button_pressed", "twitter");
            try {
                File shareFile = getShareFile();
                if (shareFile == null)
                    return;
                // Targets the Twitter app's post activity by class name; if that activity is not
                // installed, startActivity throws and the catch offers a download dialog instead.
                // Any other exception in this block lands in the same catch.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setClassName("com.twitter.android",
                        "com.twitter.android.PostActivity");
                intent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.twitter_app));
                intent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(shareFile));
                startActivity(intent);
                Analytics.trackEvent("twitter", "share", "application open");
            } catch (Exception e) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                        this);
                dialogBuilder.setMessage(getString(R.string.twitter_notice))
                        .setCancelable(false)
                        .setPositiveButton("Back",
                                new TwitterCancelListener(this))
                        .setNegativeButton("Download Twitter",
                                new TwitterDownloadListener(this));
                AlertDialog alert = dialogBuilder.create();
                alert.show();

                Analytics.trackEvent("twitter", "share", "no application");
            }
        } else if (v.getId() == mailButton.getId()) {
            Analytics.trackEvent("result", "button_pressed", "email");
            // Email and generic share build the same chooser intent and differ only in mime type
            // and chooser title.
            shareImage("text/html", "Email:");
        } else if (v.getId() == shareButton.getId()) {
            shareImage("image/jpeg", "Share:");
            Analytics.trackEvent("result", "button_pressed", "share");
        } else if (v.getId() == saveButton.getId()) {
            showSaveConfirm();
            Analytics.trackEvent("result", "button_pressed", "save");
        } else if (v.getId() == mainImageView.getId()) {
            // Image taps always show the ad area, then drive the menus: before auto-show has fired
            // and before any earlier tap opened them, a tap cancels MenuAutoHideTimer and opens
            // them; after that, each tap toggles them, sliding out and hiding or showing and
            // sliding in.
            adContainerParent.setVisibility(View.VISIBLE);
            adsContainer.setVisibility(View.VISIBLE);
            if (autoHideDone || menuShown) {
                if (!menuHidden) {
                    menuHidden = !menuHidden;
                    menuTop.startAnimation(menuTopSlideUp);
                    menuBottom.startAnimation(menuBottomSlideDown);
                    menuTop.setVisibility(View.GONE);
                    menuBottom.setVisibility(View.GONE);
                } else {
                    menuHidden = !menuHidden;
                    menuTop.setVisibility(View.VISIBLE);
                    menuBottom.setVisibility(View.VISIBLE);
                    menuTop.startAnimation(menuTopSlideDown);
                    menuBottom.startAnimation(menuBottomSlideUp);
                }
            } else {
                menuHideTimer.cancel();
                menuShown = true;
                menuTop.setVisibility(View.VISIBLE);
                menuBottom.setVisibility(View.VISIBLE);
                menuTop.startAnimation(menuTopSlideDown);
                menuBottom.startAnimation(menuBottomSlideUp);
                menuHidden = false;
            }
        }
    }

    /**
     * Returns the file to attach for the image currently shown, or null after showing an error
     * dialog when reading or writing storage fails.
     */
    private File getShareFile() {
        File file = null;
        try {
            // images taller than 600 px are scaled down to a separate share copy
            if (StorageUtils
                    .readImageSize(AppFiles.TEMP_DIR
                            + AppPreferences.getInstance(getApplicationContext())
                                    .getProcessingTime() + "_r.jpg").height > 600) {
                Bitmap bitmap;
                if (AppPreferences.getInstance(getApplicationContext())
                        .getResultStatus().equals("rendered")) {
                    bitmap = StorageUtils
                            .loadBitmap(AppFiles.TEMP_DIR
                                    + AppPreferences.getInstance(
                                            getApplicationContext())
                                            .getProcessingTime() + "_r.jpg");
                } else {
                    bitmap = StorageUtils
                            .loadBitmap(AppFiles.TEMP_DIR
                                    + AppPreferences.getInstance(
                                            getApplicationContext())
                                            .getProcessingTime() + "_o.jpg");
                }
                // Width keeps the aspect ratio at a height of 600 in integer arithmetic, e.g. a
                // 1200 by 1600 image becomes 450 by 600 (600 * 1200 / 1600); multiplying before
                // dividing keeps the fraction from truncating to 0 or 1.
                Bitmap scaledBitmap = BitmapUtils.resize(
                        bitmap,
                        600 * bitmap.getWidth() / bitmap.getHeight(), 600);

                // The scaled copy is written as _s.jpg at JPEG quality 70 and recycled right away,
                // since only the file is needed from here on.
                StorageUtils.saveBitmap(scaledBitmap,
                        AppFiles.TEMP_DIR
                                , AppPreferences.getInstance(getApplicationContext())
                                        .getProcessingTime() + "_s.jpg",
                        Bitmap.CompressFormat.JPEG, 70);
                scaledBitmap.recycle();
                file = new File(
                        AppFiles.TEMP_DIR
                                + AppPreferences.getInstance(getApplicationContext())
                                        .getProcessingTime() + "_s.jpg");
            } else {
                // When the _r file is at most 600 px tall, the shown image's own file is shared
                // directly, chosen by the result status.
                if (AppPreferences.getInstance(getApplicationContext())
                        .getResultStatus().equals("rendered")) {
                    file = new File(
                            AppFiles.TEMP_DIR
                                    + AppPreferences.getInstance(
                                            getApplicationContext())
                                            .getProcessingTime() + "_r.jpg");
                } else {
                    file = new File(
                            AppFiles.TEMP_DIR
                                    + AppPreferences.getInstance(
                                            getApplicationContext())
                                            .getProcessingTime() + "_o.jpg");
                }
            }
        } catch (ExternalStorageReaderException e) {
            DialogUtils.createDialog(this, getString(R.string.error_read_sd_card)).show();
        } catch (ExternalStorageWriterException e) {
            DialogUtils.createDialog(this, getString(R.string.error_write_sd_card)).show();
        }
        return file;
    }

    /**
     * Sends the share file through a chooser with the email subject and an HTML-rendered body;
     * nothing is sent when getShareFile returns null.
     */
    private void shareImage(String type, String title) {
        File shareFile = getShareFile();
        if (shareFile == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        intent.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml(getString(R.string.email_body)));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Non-cancelable, so the user must pick yes (DeleteConfirmListener deletes the files and
     * leaves the screen) or no (DeleteCancelListener just closes the dialog).
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.delete_message))
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.yes),
                        new DeleteConfirmListener(this))
                .setNegativeButton(getString(android.R.string.no),
                        new DeleteCancelListener(this));
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * Passes results to the Facebook helper, which matches them to the pending share dialog and
     * reports through FacebookShareCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookUiHelper.onActivityResult(requestCode, resultCode, data,
                new FacebookShareCallback(this));
    }

    /**
     * Same pattern as the delete dialog: yes runs SaveConfirmListener to copy the shown image to
     * the save directory, no closes the dialog, and the screen stays open either way.
     */
    public void showSaveConfirm() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.save_message))
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.yes),
                        new SaveConfirmListener(this))
                .setNegativeButton(getString(android.R.string.no),
                        new SaveCancelListener(this));
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }
}
