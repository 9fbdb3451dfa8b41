/*
 * Countdown started when the result screen is created (five seconds there) that, on finishing, may
 * show an animated shaking hint image.
 */
package old.amanoapp.boothcore.activities;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.oldage.R;

class ShakeTimer extends CountDownTimer {

    final ResultActivity activity;

    public ShakeTimer(ResultActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The hint appears only when the launch count leaves remainder 1 modulo 10, e.g. counts 1,
        // 11 and 21; ResultActivity.onBackPressed increments the count each time the result screen
        // is left.
        if (AppPreferences.getInstance(activity.getApplicationContext())
                .getLaunchCount() % 10 == 1) {
            activity.shakeImageView.setVisibility(View.VISIBLE);
            activity.shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shaking);
            activity.shakeAnimation.setAnimationListener(new ShakeAnimationListener(this));
            // Twenty repeats in REVERSE mode make the animation swing back and forth; the listener
            // set above is given this timer.
            activity.shakeAnimation.setRepeatCount(20);
            activity.shakeAnimation.setRepeatMode(Animation.REVERSE);
            activity.shakeImageView.startAnimation(activity.shakeAnimation);
        }
    }
}
