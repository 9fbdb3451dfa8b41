package old.amanoapp.app.activities;

import old.amanoapp.boothcore.activities.ResultActivity;

public class mResultActivity extends ResultActivity {
}
