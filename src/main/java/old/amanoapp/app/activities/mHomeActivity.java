package old.amanoapp.app.activities;

import old.amanoapp.boothcore.activities.HomeActivity;

public class mHomeActivity extends HomeActivity {
}
