package old.amanoapp.boothcore.activities;

import com.facebook.Request;
import com.facebook.Response;

import old.amanoapp.boothcore.utils.DialogUtils;

class ShareCallback implements Request.Callback {

    final FacebookShareActivity activity;

    ShareCallback(FacebookShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Response response) {
        if (response.getError() != null) {
            DialogUtils.createDialog(activity, response.getError().getErrorMessage()).show();
            activity.loadingDialog.dismiss();
        } else {
            activity.loadingDialog.dismiss();
            activity.finish();
        }
    }

}
