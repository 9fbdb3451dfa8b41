/*
 * Bitmap placed by its centre: the constructor stores the bitmap's size and turns the given centre
 * into a top-left corner, which contains and the getters work from.
 */
package old.amanoapp.boothcore.model;

import android.graphics.Bitmap;

public class MarkerSprite {

    private int top, left;
    private int width;
    private int height;

    private Bitmap bitmap;

    public MarkerSprite(Bitmap pBitmap, int x, int y) {
        bitmap = pBitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        setCenterX(x);
        setCenterY(y);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Edges are inclusive, so the hit area is one pixel wider and taller than the bitmap; left 10,
     * width 20 accepts x from 10 to 30.
     */
    public boolean contains(int x, int y) {
        return (x >= left)
                && (x <= left + width)
                && (y >= top)
                && (y <= top + height);
    }

    public int getX() {
        return left;
    }
    public int getCenterX() {
        return left + width / 2;
    }
    public void setCenterX(int x) {
        // Integer halving: width 21 and centre 50 give left 40, and getCenterX returns 50 again.
        left = x - width / 2;
    }

    public int getY() {
        return top;
    }
    public int getCenterY() {
        return top + height / 2;
    }
    public void setCenterY(int y) {
        top = y - height / 2;
    }

    public Bitmap getImage() {
        return bitmap;
    }

    @Override
    public String toString() {
        return "Coordinates: (" + left + "/" + top + ")";
    }
}
