package old.amanoapp.boothcore.activities;

import android.content.Context;
import android.widget.ImageView;

import old.amanoapp.oldage.R;

class OverlayView extends ImageView {

    final CameraActivityOld activity;

    OverlayView(CameraActivityOld activity, Context context) {
        super(context);
        this.activity = activity;
        setImageResource(R.drawable.camera_overlay);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed)
            layoutOverlay();
    }

    private void layoutOverlay() {
        int layoutHeight = activity.screenHeight, layoutWidth = (layoutHeight * 4) / 3, offset;

        offset = -(layoutHeight - activity.screenHeight) / 2;
        layout(0, offset, layoutWidth, offset + layoutHeight);
    }

}
