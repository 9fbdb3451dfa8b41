package old.amanoapp.boothcore.activities;

import com.facebook.Request;
import com.facebook.Response;

import old.amanoapp.boothcore.utils.DialogUtils;

class OpenGraphCallback implements Request.Callback {

    final FacebookRequestCallback parent;

    OpenGraphCallback(FacebookRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCompleted(Response response) {
        if (response.getError() != null) {
            DialogUtils.createDialog(parent.activity, response.getError().getErrorMessage()).show();
            parent.activity.loadingDialog.dismiss();
        } else {
            String source = (String) response.getGraphObject().getProperty("source");
            String link = (String) response.getGraphObject().getProperty("link");
            parent.activity.postOpenGraphActionWithPhotoURL(parent.session, source, link);
        }
    }

}
