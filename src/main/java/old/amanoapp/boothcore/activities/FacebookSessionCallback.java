package old.amanoapp.boothcore.activities;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.bn;

class FacebookSessionCallback implements bn {

    final FacebookShareActivity activity;

    FacebookSessionCallback(FacebookShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Session session, SessionState sessionState, Exception e) {
        activity.onSessionStateChange(session, sessionState, e);
    }

}
