package old.amanoapp.boothcore.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import old.amanoapp.boothcore.BoothApplication;

/**
 * Class which abstracts Google Analytics(c) tracking to track View screen and
 * events.
 */
public class Analytics {

    /**
     * @param screen
     *            the screen to track.
     */
    public static final void trackScreen(String screen) {
	// Reads the shared tracker on every call. The screen name stays set on the tracker, so later
	// hits also carry it.
	Tracker tracker = BoothApplication.tracker;
	tracker.setScreenName(screen);
	tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * @param category
     *            the category of the event.
     * @param action
     *            the action.
     * @param value
     *            the value of the action.
     */
    public static final void trackEvent(String category, String action,
	    String value) {
	// The value is sent as the event label, not as the numeric event value.
	Tracker tracker = BoothApplication.tracker;
	tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
		.setLabel(value).build());
    }

}
