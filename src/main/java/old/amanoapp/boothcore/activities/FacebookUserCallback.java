package old.amanoapp.boothcore.activities;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;

import old.amanoapp.oldage.R;

class FacebookUserCallback implements Request.GraphUserCallback {

    final FacebookShareActivity activity;

    FacebookUserCallback(FacebookShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(GraphUser graphUser, Response response) {
        if (Session.getActiveSession() != null && graphUser != null) {
            activity.accountName.setText(graphUser.getName());
            ((ProfilePictureView) activity.findViewById(R.id.profil_image)).setProfileId(graphUser.getId());
        }

        if (response.getError() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
            activity.finish();
        }
    }

}
