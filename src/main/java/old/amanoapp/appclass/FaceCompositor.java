package old.amanoapp.appclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class FaceCompositor {

    // lays the half-size cloud and extract layers, scaled up, over the frame
    public Bitmap compose(Bitmap frame, Bitmap cloud, Bitmap extract, Context ctx, YearsCounterView counterView) {
        Bitmap mixed = frame.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mixed);
        Rect full = new Rect(0, 0, mixed.getWidth(), mixed.getHeight());

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        canvas.drawBitmap(cloud, null, full, paint);
        canvas.drawBitmap(extract, null, full, paint);

        counterView.setIsAnimateNb(2);
        return mixed;
    }
}
