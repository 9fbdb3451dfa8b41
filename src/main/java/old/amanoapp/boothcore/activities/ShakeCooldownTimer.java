/*
 * One-shot delay that re-arms shake detection: when it finishes, shakeReady becomes true so
 * ResultActivity.onSensorChanged may swap the image again. ResultActivity runs it for one second.
 */
package old.amanoapp.boothcore.activities;

import android.os.CountDownTimer;

class ShakeCooldownTimer extends CountDownTimer {

    final ResultActivity activity;

    public ShakeCooldownTimer(ResultActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.shakeReady = true;
    }

}
