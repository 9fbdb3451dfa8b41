/*
 * Places marker views over a face photo shown in an ImageView passed to setup. Each marker sits on
 * the landmark point its type selects and is rotated to the line between the eyes. setup must
 * supply the bitmap, the ImageView and the landmarks before layout. Layout then maps bitmap pixels
 * into this layout's coordinates: it scales the bitmap to cover the ImageView's padded area and
 * centres the overflow. Each added child gets a MarkerTouchListener bound to this layout, which as
 * MarkerHost exposes the bitmap and landmark points in bitmap pixels.
 */
package old.amanoapp.boothcore.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import old.amanoapp.boothcore.model.FaceLandmarks;

public class FaceMarkersLayout extends ViewGroup implements MarkerHost {
    FaceLandmarks faceLandmarks;
    View.OnClickListener clickListener;
    private Bitmap backgroundFace;
    private ImageView backgroundView;

    public FaceMarkersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout pass places all markers again from the landmarks; the bounds passed in do
        // not affect where they go.
        layoutMarkers(l, t, r, b);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // UNSPECIFIED lets each marker take the size it wants, whatever this layout's size.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    void layoutMarkers(int l, int t, int r, int b) {
        // Until setup has been called, children are not laid out at all.
        if (backgroundView == null || backgroundFace == null || faceLandmarks == null) {
            Log.w("FaceMarkersLayout", "FaceMarkersLayout not setup");
            return;
        }
        int N = getChildCount();
        // Uses the ImageView's content area, without its padding.
        int viewHeight = backgroundView.getMeasuredHeight() -
                (backgroundView.getPaddingBottom() + backgroundView.getPaddingTop());
        int viewWidth = backgroundView.getMeasuredWidth() -
                (backgroundView.getPaddingLeft() + backgroundView.getPaddingRight());
        float ratioScreen = (float) viewHeight / (float) viewWidth;
        float ratioImage = (float) backgroundFace.getHeight() / (float) backgroundFace.getWidth();

        int yMargin = 0;
        int xMargin = 0;
        float ratioImg2Canvas;
        // check which size is clipped.
        if (ratioScreen > ratioImage) {
            // The height will be clipped.
            ratioImg2Canvas = (float) viewHeight / (float) backgroundFace.getHeight();

            // Example: a 1000x1000 bitmap in a 1000x2000 area scales by 2 to 2000x2000, so xMargin
            // = (2000-1000)/2 = 500, and bitmap x 500 lands at 1000-500 = 500, the middle.
            xMargin = (int) ((ratioImg2Canvas * backgroundFace.getWidth() - viewWidth) / 2);
            // A negative margin adds the ImageView's top and top padding, because markers are
            // positioned in this layout and the bitmap's content starts there.
            yMargin = -backgroundView.getTop() - backgroundView.getPaddingTop();
        } else {
            // The width will be clipped
            ratioImg2Canvas = (float) viewWidth / (float) backgroundFace.getWidth();
            // Example: a 1000x2000 bitmap in a 1000x1000 area scales by 1. The centring term is
            // (1000-2000)/2 = -500, so bitmap y 500 lands at the top of the content area. xMargin
            // stays 0 in this branch.
            yMargin = -backgroundView.getTop() - backgroundView.getPaddingTop() - (int) ((viewHeight - ratioImg2Canvas * backgroundFace.getHeight()) / 2);
        }

        float diffY = faceLandmarks.getLeftEye().y - faceLandmarks.getRightEye().y;
        float diffX = faceLandmarks.getRightEye().x - faceLandmarks.getLeftEye().x;
        // Angle of the eye line in degrees, 0 for level eyes. Example: left eye (100,200) and
        // right eye (200,180) give atan2(20, 100), about 11.3.
        float angleInDegrees = (float) (Math.atan2(diffY, diffX) * 180 / Math.PI);

        int marginLeft = 0;
        int marginTop = 0;

        /** Place view at default recommended place **/
        for (int i = 0; i < N; ++i) {
            // Every child must be a MarkerView, or this cast throws ClassCastException.
            MarkerView child = (MarkerView) getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.setAngle(angleInDegrees);
            Point pt = child.getType().pointOf(faceLandmarks);
            // marginLeft and marginTop are the landmark's position in this layout, in pixels.
            marginLeft = (int) (pt.x * ratioImg2Canvas) - xMargin;
            marginTop = (int) (pt.y * ratioImg2Canvas) - yMargin;
            // lay out the marker's own views first: getMarkCenter reads where its image sits
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            // markCenter is the point inside the marker that must sit on the landmark, so the
            // second layout shifts the marker back by it.
            Point markCenter = child.getMarkCenter();

            // do a layout to trigger a draw in the dirty rect
            child.layout(marginLeft - markCenter.x, marginTop - markCenter.y,
                    marginLeft - markCenter.x + child.getMeasuredWidth(),
                    marginTop - markCenter.y + child.getMeasuredHeight());
        }
    }

    @Override public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Each child added through this overload gets a touch listener bound to this layout as its
        // MarkerHost.
        child.setOnTouchListener(new MarkerTouchListener(this));
    }

    @Override
    public Bitmap getBackgroundFace() {
        return backgroundFace;
    }


    @Override
    public Point getMarkPoint(MarkerType type) {
        // Returns the landmark in bitmap pixels, before the scaling and margins applied in
        // layoutMarkers.
        return type.pointOf(faceLandmarks);

    }

    @Override public void setOnClickListener(View.OnClickListener l) {
        // The listener is only stored. super is not called, so this layout does not become
        // clickable through it.
        clickListener = l;
    }

    public void setup(Bitmap backgroundFace, ImageView backgroundView, FaceLandmarks faceLandmarks) {
        this.backgroundFace = backgroundFace;
        this.backgroundView = backgroundView;
        // No layout is requested here, so markers move on the next layout pass.
        this.faceLandmarks = faceLandmarks;

    }
}
