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
        if (response.getError() != null) {
            DialogUtils.createDialog(activity, response.getError().getErrorMessage()).show();
            activity.loadingDialog.dismiss();
        } else {
            activity.loadingDialog.dismiss();
            activity.finish();
        }
    }

}
