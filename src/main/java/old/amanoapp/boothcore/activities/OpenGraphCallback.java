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
        if (response.a() != null) {
            DialogUtils.createDialog(parent.activity, response.a().d()).show();
            parent.activity.loadingDialog.dismiss();
        } else {
            String source = (String) response.b().getProperty("source");
            String link = (String) response.b().getProperty("link");
            parent.activity.postOpenGraphActionWithPhotoURL(parent.session, source, link);
        }
    }

}
