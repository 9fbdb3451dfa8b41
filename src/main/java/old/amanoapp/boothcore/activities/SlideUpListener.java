/*
 * Click handler that slides the activity's tips view upward by twice its height over 400 ms,
 * keeping it there afterwards.
 */
package old.amanoapp.boothcore.activities;

import android.view.View;
import android.view.animation.TranslateAnimation;

class SlideUpListener implements View.OnClickListener {
    final PlaceMarkersActivity activity;

    SlideUpListener(PlaceMarkersActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // A slide starts only if no animation is attached or the attached one lasts at most 300
        // ms, so once the 400 ms slide is set, further clicks do nothing.
        if (activity.tipsView.getAnimation() == null || activity.tipsView.getAnimation().getDuration() <= 300) {
            TranslateAnimation aniSlide = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-(activity.tipsView.getHeight() * 2)));
            aniSlide.setFillAfter(true);
            aniSlide.setFillEnabled(true);
            aniSlide.setDuration(400);
            activity.tipsView.startAnimation(aniSlide);
        }
    }
}
