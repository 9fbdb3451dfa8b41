package old.amanoapp.boothcore.views;

import android.graphics.Bitmap;
import android.graphics.Point;

public interface MarkerHost {

	Bitmap getBackgroundFace();

	Point getMarkPoint(MarkerType type);
}
