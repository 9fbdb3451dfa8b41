/*
 * Describes an axis-aligned rectangle as a float origin plus an integer ImageSize. intersect and
 * scaleWithin produce rectangles clipped to another rectangle or to a frame.
 */
package old.amanoapp.boothcore.utils;

public class Bounds {

    public FaceDetail origin = new FaceDetail();
    public ImageSize size;

    public Bounds(int x, int y, int width, int height) {
	this.origin.x = x;
	this.origin.y = y;
	this.size = new ImageSize(width, height);
    }

    public Bounds(float x, float y, float width, float height) {
	this.origin.x = x;
	this.origin.y = y;
	this.size = new ImageSize((int)width, (int)height);
    }

    /**
     * Negative coordinates of the two given points are clamped to 0 in place, which changes the
     * caller's objects; the size is the absolute difference, truncated to int.
     */
    public Bounds(FaceDetail one, FaceDetail two) {

	if (one.x < 0) one.x = 0;
	if (one.y < 0) one.y = 0;
	if (two.x < 0) two.x = 0;
	if (two.y < 0) two.y = 0;

	this.origin.x = Math.min(one.x, two.x);
	this.origin.y = Math.min(one.y, two.y);
	this.size = new ImageSize((int) Math.abs(one.x - two.x), (int) Math.abs(one.y - two.y));
    }

    public Bounds intersect(Bounds a, Bounds b) {
	FaceDetail one = new FaceDetail();
	FaceDetail two = new FaceDetail();

	one.x = Math.max(a.origin.x, b.origin.x);
	one.y = Math.max(a.origin.y, b.origin.y);
	// Taking the max with one.x keeps the width at zero or more when the rectangles don't overlap.
	// For a=(0,0,10,10) and b=(20,0,5,5): one.x=20, min(10,25)=10, so two.x=max(20,10)=20 and the
	// width is 0.
	two.x = Math.max(one.x, Math.min(a.origin.x + a.size.width, b.origin.x + b.size.width));
	two.y = Math.max(one.y, Math.min(a.origin.y + a.size.height, b.origin.y + b.size.height));

	return new Bounds(one, two);
    }

    /**
     * Scales this object in place, with the int size truncated by the compound assignment, then
     * returns a new rectangle clipped to 0..maxWidth by 0..maxHeight.
     */
    public Bounds scaleWithin(float scale, int maxWidth, int maxHeight) {
	this.origin.x *= scale;
	this.origin.y *= scale;
	this.size.width *= scale;
	this.size.height *= scale;

	return this.intersect(this, new Bounds(0,0,maxWidth,maxHeight));
    }

}
