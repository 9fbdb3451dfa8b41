package old.amanoapp.boothcore.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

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
        adView.setAdSize(com.google.android.gms.ads.g.a);
        this.addView(adView);

        adView.a(new com.google.android.gms.ads.f().a());
        adView.setAdListener(new AdsListener(this));
    }

    public void pauseAds() {
        adView.b();
    }

    public void resumeAds() {
        adView.a();
    }

    public void destroyAds() {
        adView.c();
    }

    public void setListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
