package old.amanoapp.boothcore.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class PhotoThumbnailView extends View {

    private final Paint paint;
    private final int screenWidth;
    private final int screenHeight;
    private final Rect cellRect = new Rect();
    private Bitmap bitmap;

    public PhotoThumbnailView(Context context, Paint paint, int screenWidth, int screenHeight) {
        super(context);
        this.paint = paint;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the grid's column width (a third of the screen if none), with the screen's shape
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? screenWidth / 3 : MeasureSpec.getSize(widthMeasureSpec);
        int height = width * screenHeight / screenWidth;
        cellRect.set(0, 0, width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, cellRect, paint);
        }
    }
}
