/*
 * A centred layout holding one AdMob banner. The banner's unit id comes from a string resource, it
 * starts loading an ad as soon as the view is inflated, and it reports to an AdsListener given
 * this container.
 */
package old.amanoapp.boothcore.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import old.amanoapp.oldage.R;

public class AdsContainer extends LinearLayout {

    final AdView adView;
    View.OnClickListener clickListener;

    public AdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER);
        adView = new AdView(context);
        adView.setAdUnitId(context.getString(R.string.admobId));
        adView.setAdSize(AdSize.BANNER);
        this.addView(adView);

        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdsListener(this));
    }

    /**
     * pauseAds, resumeAds and destroyAds only forward to the AdView, which expects these calls
     * from the host's pause, resume and destroy.
     */
    public void pauseAds() {
        adView.pause();
    }

    public void resumeAds() {
        adView.resume();
    }

    public void destroyAds() {
        adView.destroy();
    }

    /**
     * Only stores the listener in a package-visible field; nothing in this class registers it on a
     * view.
     */
    public void setListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
