package old.amanoapp.app.activities;

import old.amanoapp.boothcore.activities.PlaceMarkersActivity;

public class mPlaceMarkersActivity extends PlaceMarkersActivity {
}
