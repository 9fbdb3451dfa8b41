package old.amanoapp.app.activities;

import old.amanoapp.boothcore.activities.InfosActivity;

public class mInfosActivity extends InfosActivity {
}
