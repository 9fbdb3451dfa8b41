package old.amanoapp.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import old.amanoapp.appclass.AppFiles;
import old.amanoapp.appclass.OldAgeRenderer;
import old.amanoapp.appclass.YearsCounterView;
import old.amanoapp.boothcore.exceptions.ExternalStorageReaderException;
import old.amanoapp.boothcore.utils.DialogUtils;
import old.amanoapp.boothcore.utils.ImageSize;
import old.amanoapp.boothcore.utils.StorageUtils;
import old.amanoapp.oldage.R;

// The render screen: the years counter runs while the portrait is aged off the main thread.
public class mComputeActivity extends Activity {

    YearsCounterView counterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.compute_activity);
        counterView = (YearsCounterView) findViewById(R.id.counterView);
        new RenderTask(this).execute();
    }

    static class RenderTask extends AsyncTask<Void, Void, Integer> {

        final mComputeActivity activity;

        RenderTask(mComputeActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // the cropped portrait FaceCropTask saved, at its size
                ImageSize size = StorageUtils.readImageSize(AppFiles.pictureDir + AppFiles.resultFileName());
                return OldAgeRenderer.renderPortrait(activity.getApplicationContext(), size.width, size.height, activity.counterView) ? 0 : R.string.error_write_sd_card;
            } catch (ExternalStorageReaderException ignored) {
            }
            return R.string.error_read_sd_card;
        }

        @Override
        protected void onPostExecute(Integer error) {
            // no result to show: say why, and stay on this screen until the user goes back
            if (error != 0) {
                DialogUtils.createDialog(activity, activity.getString(error)).show();
                return;
            }
            activity.startActivity(new Intent(activity, mResultActivity.class));
            activity.finish();
        }
    }
}
