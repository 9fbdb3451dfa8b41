package old.amanoapp.boothcore.utils;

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
	com.google.android.gms.analytics.p tracker = BoothApplication.tracker;
	tracker.a(screen);
	tracker.a(new com.google.android.gms.analytics.j().a());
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
	com.google.android.gms.analytics.p tracker = BoothApplication.tracker;
	tracker.a(new com.google.android.gms.analytics.k().a(category).b(action)
		.c(value).a());
    }

}
