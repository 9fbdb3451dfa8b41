package old.amanoapp.boothcore.activities;

import com.facebook.Response;
import com.facebook.ap;

import old.amanoapp.boothcore.utils.DialogUtils;

class OpenGraphCallback implements ap {

    final FacebookRequestCallback parent;

    OpenGraphCallback(FacebookRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void a(Response response) {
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
