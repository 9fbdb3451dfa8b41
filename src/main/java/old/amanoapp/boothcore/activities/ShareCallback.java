package old.amanoapp.boothcore.activities;

import com.facebook.Response;
import com.facebook.ap;

import old.amanoapp.boothcore.utils.DialogUtils;

class ShareCallback implements ap {

    final FacebookShareActivity activity;

    ShareCallback(FacebookShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Response response) {
        if (response.a() != null) {
            DialogUtils.createDialog(activity, response.a().d()).show();
            activity.loadingDialog.dismiss();
        } else {
            activity.loadingDialog.dismiss();
            activity.finish();
        }
    }

}
