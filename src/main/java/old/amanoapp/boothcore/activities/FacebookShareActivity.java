/*
 * Shows the current booth picture as a thumbnail and lets the user post it to Facebook with a
 * message, or sign out. A UiLifecycleHelper is built in onCreate and given every lifecycle,
 * saved-state and activity-result call, so the SDK can keep its session in step with this
 * activity. Tapping post shows a loading dialog and calls handleAnnounce. If the open session
 * lacks publish_actions, handleAnnounce asks for it and sets pendingAnnounce, and a later
 * OPENED_TOKEN_UPDATED state re-enters it through tokenUpdated. Otherwise the photo is uploaded.
 * The open graph helpers build an action whose person object carries the name, message, photo and
 * link.
 */
package old.amanoapp.boothcore.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.boothcore.utils.BitmapUtils;
import old.amanoapp.boothcore.utils.DialogUtils;
import old.amanoapp.boothcore.utils.StorageUtils;
import old.amanoapp.boothcore.exceptions.ExternalStorageReaderException;
import old.amanoapp.oldage.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShareActivity extends BoothActivity implements View.OnClickListener {

    /**
     * Tags the publish-permission request, so its result comes back through onActivityResult,
     * which passes it on to uiHelper.
     */
    private static final int REAUTH_ACTIVITY_CODE = 100;
    /**
     * handleAnnounce checks this list against the session with containsAll before it allows an
     * upload.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    /**
     * Set only while a permission request is in flight, so the next token update resumes the post.
     * handleAnnounce clears it at the start of every call, so a token update with no waiting post
     * does nothing.
     */
    private boolean pendingAnnounce;
    private boolean isResumed;
    /**
     * Built at field initialisation because onCreate hands it to the UiLifecycleHelper.
     */
    private Session.StatusCallback callback = new FacebookSessionCallback(this);
    private UiLifecycleHelper uiHelper;

    TextView accountName;
    /**
     * A new dialog is made on each post tap; uploadPhoto dismisses it when the image cannot be
     * read.
     */
    Dialog loadingDialog;
    private EditText messageWhoText;
    private EditText messageEditText;
    private Button decoButton;
    private Button postButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.share_activity);

        uiHelper = new UiLifecycleHelper(this, callback);
        // Passing savedInstanceState lets the helper restore session state before getActiveSession
        // is read below.
        uiHelper.onCreate(savedInstanceState);

        Session session = Session.getActiveSession();

        decoButton = (Button) findViewById(R.id.decoButton);
        decoButton.setOnClickListener(this);
        postButton = (Button) findViewById(R.id.postButton);
        postButton.setOnClickListener(this);
        messageWhoText = (EditText) findViewById(R.id.messageWhoText);
        messageEditText = (EditText) findViewById(R.id.messageEditText);

        accountName = (TextView) findViewById(R.id.accountName);
        // Asynchronous request for the signed-in user; its result goes to FacebookUserCallback,
        // which is given this activity.
        Request.executeMeRequestAsync(session, new FacebookUserCallback(this));

        ImageView thumbImageView;
        try {
            thumbImageView = (ImageView) findViewById(R.id.thumbImageView);
            // The status "rendered" picks the processed image, named with the processing time plus
            // "_r.jpg"; any other status picks the original with "_o.jpg". For example, a
            // processing time of 1234 gives boothDir + "1234_r.jpg".
            if (AppPreferences.getInstance(getApplicationContext()).getResultStatus().equals("rendered"))
                thumbImageView.setImageBitmap(StorageUtils.loadBitmap(AppFiles.boothDir + AppPreferences.getInstance(getApplicationContext()).getProcessingTime() + "_r.jpg"));
            else
                thumbImageView.setImageBitmap(StorageUtils.loadBitmap(AppFiles.boothDir + AppPreferences.getInstance(getApplicationContext()).getProcessingTime() + "_o.jpg"));
        } catch (ExternalStorageReaderException e) {
            // Without a readable picture there is nothing to share, so the screen closes.
            finish();
        }
    }

    //Facebook session callback
    final void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // Only continue when the token of an open session has been updated
        if (session != null && session.isOpened() && state.equals(SessionState.OPENED_TOKEN_UPDATED))
            tokenUpdated();
    }

    @Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
        isResumed = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Lets the helper complete a login or the reauthorization started with
        // REAUTH_ACTIVITY_CODE.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    /**
     * Picks the file by result status as onCreate does, but under TEMP_DIR. It caps the height,
     * then sends an asynchronous photo upload that carries the typed message, with its result
     * going to FacebookRequestCallback.
     */
    private void uploadPhoto(final Session session) {
        Bitmap toPost;

        try {
            if (AppPreferences.getInstance(getApplicationContext()).getResultStatus().equals("rendered"))
                toPost = StorageUtils.loadBitmap(AppFiles.TEMP_DIR + AppPreferences.getInstance(getApplicationContext()).getProcessingTime() + "_r.jpg");
            else
                toPost = StorageUtils.loadBitmap(AppFiles.TEMP_DIR + AppPreferences.getInstance(getApplicationContext()).getProcessingTime() + "_o.jpg");

            // Keeps the aspect ratio with integer maths, multiplying before dividing: 1200x1800
            // becomes 1200*600/1800 = 400 wide by 600 high. Pictures 600 or less high are sent as
            // they are.
            if (toPost.getHeight() > 600) // if image height > 600
                toPost = BitmapUtils.resize(toPost, toPost.getWidth() * 600/toPost.getHeight(), 600); // image size = max height of 600 px

            Request request = Request.newUploadPhotoRequest(session, toPost, new FacebookRequestCallback(this, session));
            request.setBatchEntryName("photopost");
            request.getParameters().putString("message", messageEditText.getText().toString());
            request.executeAsync();
        } catch (ExternalStorageReaderException e) {
            e.printStackTrace();
            // The loading dialog was shown by onClick, so it must be dismissed here or it would
            // stay on screen over the error.
            loadingDialog.dismiss();
            DialogUtils.createDialog(this, getString(R.string.error_read_sd_card)).show();
        }
    }

    /**
     * Does nothing unless an open session is active. The flag is reset first, so it is true
     * afterwards only when a permission request has just been made.
     */
    private void handleAnnounce() {
        pendingAnnounce = false;
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            if (!session.getPermissions().containsAll(PERMISSIONS)) {
                pendingAnnounce = true;
                requestPublishPermissions(session);
            } else
                uploadPhoto(session);
        }
    }

    /**
     * Runs on OPENED_TOKEN_UPDATED and retries the post only if one was waiting for permissions.
     */
    private void tokenUpdated() {
        if (pendingAnnounce)
            handleAnnounce();
    }

    private void requestPublishPermissions(Session session) {
        if (session != null) {
            // The request code routes the reauthorization result back through onActivityResult.
            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS).setRequestCode(REAUTH_ACTIVITY_CODE);
            session.requestNewPublishPermissions(newPermissionsRequest);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == decoButton.getId()) {
            // Signing out closes the session and clears its stored token, so the next share must
            // log in again.
            Session.getActiveSession().closeAndClearTokenInformation();
            finish();
        } else if (v.getId() == postButton.getId()) {
            loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.sending));
            loadingDialog.show();
            handleAnnounce();
        }

    }

    /**
     * Posts to the path me/<namespace>:<action type>, built from string resources, with
     * ShareCallback receiving the result. The action holds a person object and, when a photo URL
     * is given, a one-entry image list of the form {"url": photo}.
     */
    final void postOpenGraphActionWithPhotoURL(final Session sess, final String photo, final String link) {
        final String path = "me/" + getString(R.string.facebook_namespace) + ":" + getString(R.string.facebook_action_type);

        SCOGBoothedPersonAction action = GraphObject.Factory.create(SCOGBoothedPersonAction.class);
        // An empty who-field falls back to the name "someone".
        SCOGPerson person = personObjectForPerson(!messageWhoText.getText().toString().equals("") ? messageWhoText.getText().toString() : "someone", photo,link);
        action.setPerson(person);

        if (photo != null) {
            try {
                JSONObject image = new JSONObject();
                image.put("url", photo);
                List<JSONObject> photos = new ArrayList<JSONObject>();
                photos.add(image);
                action.setImage(photos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Request.newPostRequest(sess, path, action, new ShareCallback(this)).executeAsync();
    }

    /**
     * Builds a person object whose URL is a query string carrying the app id, object type, title,
     * description, image and url. Only the name and the typed message are URL-encoded in UTF-8;
     * photo and url are appended as given.
     */
    private SCOGPerson personObjectForPerson(final String name, final String photo, final String url) {
        SCOGPerson person = GraphObject.Factory.create(SCOGPerson.class);
        try {
            person.setUrl("http://fb.booth.example/repeater.php?fb:app_id=" + getString(R.string.facebook_app_id) + "&og:type=" + getString(R.string.facebook_namespace) + ":" + getString(R.string.facebook_object_type) + "&og:title=" + URLEncoder.encode(name, "UTF-8") + "&og:description=" + URLEncoder.encode(messageEditText.getText().toString(), "UTF-8") + "&og:image=" + photo + "&url=" + url);
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch would leave the URL
            // unset only on a nonconforming runtime.
            e.printStackTrace();
        }
        return person;
    }

    /**
     * Typed view over a graph object. GraphObject.Factory.create backs its methods with JSON
     * properties, so setUrl writes "url" and getId reads "id".
     */
    interface SCOGPerson extends GraphObject {
        void setUrl(String url);

        String getId();
    }

    /**
     * setPerson stores the person object under the action's "person" property.
     */
    interface SCOGBoothedPersonAction extends OpenGraphAction {
        void setPerson(SCOGPerson person);
    }
}
