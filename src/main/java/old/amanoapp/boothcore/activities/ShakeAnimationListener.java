package old.amanoapp.boothcore.activities;

import android.view.View;
import android.view.animation.Animation;

class ShakeAnimationListener implements Animation.AnimationListener {

    final ShakeTimer timer;

    ShakeAnimationListener(ShakeTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        timer.activity.shakeImageView.setVisibility(View.GONE);
    }
}
