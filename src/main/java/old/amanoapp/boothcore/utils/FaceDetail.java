/*
 * Mutable 2D float point, also used as a vector, with static arithmetic helpers. The Into variants
 * write into a caller-supplied object and return it; the other helpers allocate a new one.
 */
package old.amanoapp.boothcore.utils;

public class FaceDetail {
    /**
     * Starts at the origin (0, 0).
     */
    public FaceDetail() {
        this(0.0f, 0.0f);
    }

    public static FaceDetail of(float x, float y) {
        return new FaceDetail(x, y);
    }

    private FaceDetail(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }

    public float x;
    public float y;

    /**
     * Uses exact float equality, so values that differ only by rounding count as different.
     */
    public static boolean isSame(FaceDetail v, FaceDetail w) {
        return (v.x == w.x) && (v.y == w.y);
    }

    public static FaceDetail fromXY(float x, float y) {
        return new FaceDetail(x, y);
    }

    //
    // Operations possible on all FaceDetails.
    //

    public static FaceDetail negate(FaceDetail v) {
        return fromXY(-v.x, -v.y);
    }

    public static FaceDetail addInto(FaceDetail out, FaceDetail v, FaceDetail w) {
        out.x = v.x + w.x;
        out.y = v.y + w.y;
        return out;
    }

    public static FaceDetail add(FaceDetail v, FaceDetail w) {
        return addInto(new FaceDetail(), v, w);
    }

    public static FaceDetail subtractInto(FaceDetail out, FaceDetail v, FaceDetail w) {
        out.x = v.x - w.x;
        out.y = v.y - w.y;
        return out;
    }

    public static FaceDetail subtract(FaceDetail v, FaceDetail w) {
        return subtractInto(new FaceDetail(), v, w);
    }

    public static FaceDetail scale(FaceDetail v,float n) {
        return fromXY(n*v.x, n*v.y);
    }

    public static FaceDetail midpoint(FaceDetail v,FaceDetail w) {
        return scale(add(v,w), 0.5f);
    }

    public static float dot(FaceDetail v,FaceDetail w) {
        return v.x*w.x + v.y*w.y;
    }

    /**
     * Rotates by 90 degrees, for example (1, 0) becomes (0, 1).
     */
    public static FaceDetail perpendicular(FaceDetail v) {
        return fromXY(-v.y, v.x);
    }

    public static float lengthSquared(FaceDetail v) {
        return dot(v, v);
    }

    public static float length(FaceDetail v) {
        return (float) Math.sqrt(lengthSquared(v));
    }

    /**
     * out is overwritten with v minus w before its length is measured.
     */
    public static float distanceBetween(FaceDetail out, FaceDetail v, FaceDetail w) {
        return length(subtractInto(out, v, w));
    }

    public static float distance(FaceDetail v, FaceDetail w) {
        return distanceBetween(new FaceDetail(), v, w);
    }

    /**
     * A zero vector gives 1/0 = Infinity, and 0*Infinity makes both components NaN.
     */
    public static FaceDetail normalize(FaceDetail v) {
        return scale(v, 1f / length(v));
    }

    public static FaceDetail fromAngle(float radians) {
        return (fromXY((float)Math.cos(radians),(float)Math.sin(radians)));
    }

    /**
     * atan2 gives a result from -π to π, measured from the positive x axis.
     */
    public static float angle(FaceDetail v) {
        return (float) Math.atan2(v.y,v.x);
    }
}
