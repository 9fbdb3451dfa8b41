package old.amanoapp.boothcore.activities;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Countdown started when the result screen is created; if it runs out before the user taps the
 * image, it makes the top menu, bottom menu and ad area visible and slides them in. A tap on the
 * image before then cancels it. Setting autoHideDone switches later image taps from forcing the
 * menus open to toggling them.
 */
class MenuAutoHideTimer extends CountDownTimer {

    final ResultActivity activity;

    public MenuAutoHideTimer(ResultActivity activity,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.menuHidden = false;
        activity.autoHideDone = true;
        activity.menuTop.setVisibility(View.VISIBLE);
        activity.menuBottom.setVisibility(View.VISIBLE);
        activity.adContainerParent.setVisibility(View.VISIBLE);
        activity.adsContainer.setVisibility(View.VISIBLE);
        activity.adContainerParent.startAnimation(activity.menuTopSlideDown);
        activity.menuTop.startAnimation(activity.menuTopSlideDown);
        activity.menuBottom.startAnimation(activity.menuBottomSlideUp);
    }

}
