package old.amanoapp.boothcore.activities;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import old.amanoapp.boothcore.utils.DialogUtils;

class FacebookRequestCallback implements Request.Callback  {

    final FacebookShareActivity activity;
    final Session session;

    FacebookRequestCallback(FacebookShareActivity activity, Session session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public void onCompleted(Response response) {
        if (response.getError() != null) {
            DialogUtils.createDialog(activity, response.getError().getErrorMessage()).show();
            activity.loadingDialog.dismiss();
        } else {
            String id = response.getGraphObject().getProperty("id").toString();
            Request.executeGraphPathRequestAsync(session, id, new OpenGraphCallback(this));
        }
    }

}
