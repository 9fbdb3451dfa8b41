// Stands in for Google Play services' AdView: an empty banner that tells its AdListener when clicked.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAdLeftApplication();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // loadAd: there is no ad to load
    public void loadAd(AdRequest request) {
    }

    // resume
    public void resume() {
    }

    // pause
    public void pause() {
    }

    // destroy
    public void destroy() {
    }
}
