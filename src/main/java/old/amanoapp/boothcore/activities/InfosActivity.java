/*
 * Info screen that shows the app version as "v" plus the version string, so a version of 1.2 reads
 * "v1.2". One button shows the credits in a dialog, and two buttons open the Facebook and Twitter
 * pages from AppFiles in whatever app handles ACTION_VIEW for those URLs.
 */
package old.amanoapp.boothcore.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.utils.AppComponents;
import old.amanoapp.boothcore.utils.DialogUtils;
import old.amanoapp.oldage.R;

public class InfosActivity extends BoothActivity implements View.OnClickListener {

    private Button creditsButton;
    private Button facebookButton;
    private Button twitterButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.infos_activity);

        ((TextView) findViewById(R.id.version)).setText("v" + AppComponents.getInstance(getApplicationContext()).getAppVersion());

        creditsButton = (Button) findViewById(R.id.creditsButton);
        creditsButton.setOnClickListener(this);

        facebookButton = (Button) findViewById(R.id.facebookLinkButton);
        facebookButton.setOnClickListener(this);

        twitterButton = (Button) findViewById(R.id.twitterLinkButton);
        twitterButton.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; an id that matches none of the three is ignored.
        if (v.getId() == creditsButton.getId()) {
            DialogUtils.createDialog(this, AppFiles.getCredits()).show();
        } else if (v.getId() == facebookButton.getId()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppFiles.getFacebookUrl()));
            startActivity(intent);
        } else if (v.getId() == twitterButton.getId()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppFiles.getTwitterUrl()));
            startActivity(intent);
        }
    }
}
