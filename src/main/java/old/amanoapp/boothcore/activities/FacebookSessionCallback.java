package old.amanoapp.boothcore.activities;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {

    final FacebookShareActivity activity;

    FacebookSessionCallback(FacebookShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState sessionState, Exception e) {
        activity.onSessionStateChange(session, sessionState, e);
    }

}
