package old.amanoapp.boothcore.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class BoothClickListener implements View.OnClickListener {

    final BoothCollectionActivity activity;
    private final String action;

    BoothClickListener(BoothCollectionActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
    }
}
