/*
 * Holds an image as a row-major array of packed ARGB ints and offers region statistics and
 * in-place colour edits on it. Measuring methods take regions in source coordinates and map them
 * through Bounds.scaleWithin with the image's scale and size. Colour statistics skip pixels that
 * are fully transparent or, when a mask is set, whose mask alpha is zero. Most edits divide each
 * channel by alpha/255, adjust it, clamp to 0..255 and multiply back before repacking. Colour
 * samples can be queued with sample and filled in one batch by fetchSamples.
 */
package old.amanoapp.appclass;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import old.amanoapp.boothcore.utils.BitmapUtils;
import old.amanoapp.boothcore.utils.Bounds;

public class PixelImage {

    /**
     * Size of the pixel array after any scaling; pixel (x, y) sits at index y * width + x.
     */
    public int width, height;
    /**
     * When set, applyColorShift uses the two cached values as the left and right half lightness
     * instead of measuring them with averageLightness.
     */
    boolean refLumaCached;
    int cachedLeftRefLuma, cachedRightRefLuma;

    private int[] pixels, mask, scratch;

    /**
     * True exactly when setMask was last given a non-null bitmap; mask is read only while this
     * holds.
     */
    private boolean hasMask;
    /**
     * Factor the source bitmap was resized by; regions passed to the measuring methods are scaled
     * by it.
     */
    private float scale;
    /**
     * Optional rectangle that fetchSamples intersects each queued area with; null means no
     * clipping.
     */
    private Bounds clipArea;
    /**
     * Parallel lists: entry n of samples is the placeholder returned for entry n of sampleAreas.
     */
    private final List<Bounds> sampleAreas = new ArrayList<Bounds>();
    private final List<Point3> samples = new ArrayList<Point3>();

    public PixelImage(Bitmap image) {
        scale = 1.0f;
        loadBitmap(image);
    }

    /**
     * Scaled dimensions are truncated, so a 1001x750 bitmap at scale 0.5 becomes 500x375;
     * filtering is on.
     */
    public PixelImage(Bitmap image, float scale) {
        this.scale = scale;
        image = Bitmap.createScaledBitmap(image,
                (int) (image.getWidth() * scale),
                (int) (image.getHeight() * scale), true);
        loadBitmap(image);
    }

    /**
     * Width and height are updated before the copy because it uses them as the array size and row
     * stride.
     */
    public void loadBitmap(Bitmap b) {
        width = b.getWidth();
        height = b.getHeight();
        pixels = new int[width * height];
        b.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Builds a new ARGB_8888 bitmap from the current pixels, so all edits made so far are
     * included.
     */
    public Bitmap toBitmap() {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Clamps value to 0..1 and blends each channel linearly, truncating: (0,0,0) to (200,100,50)
     * at 0.25 gives (50,25,12).
     */
    public Point3 interpolateColor(Point3 c1, Point3 c2, float value) {
        if (value < 0) value = 0;
        else if (value > 1) value = 1;

        float iv = 1 - value;
        Point3 result = new Point3();
        result.x = (int) ((c1.x * iv) + (c2.x * value));
        result.y = (int) ((c1.y * iv) + (c2.y * value));
        result.z = (int) ((iv * c1.z) + (c2.z * value));
        return result;
    }

    /**
     * Each channel list is sorted on its own, so the three medians may come from different pixels;
     * the element at size / 2 is taken, e.g. index 2 of 4 values. Returns null for an empty scaled
     * region or when every pixel is skipped.
     */
    public Point3 medianColor(Bounds aoi) {
        Bounds scaledRegion = aoi.scaleWithin(scale, width, height);

        if (scaledRegion.size.width == 0 || scaledRegion.size.height == 0) return null;

        List<Integer> b = new ArrayList<Integer>();
        List<Integer> g = new ArrayList<Integer>();
        List<Integer> r = new ArrayList<Integer>();


        for (int y = Math.round(scaledRegion.origin.y);
             y < Math.round(scaledRegion.origin.y) + Math.round(scaledRegion.size.height); y++) {
            for (int x = Math.round(scaledRegion.origin.x);
                 x < Math.round(scaledRegion.origin.x) + Math.round(scaledRegion.size.width); x++) {
                int i = (y * width) + x;
                int alpha = (pixels[i] >> 24) & 0xFF;
                if (alpha == 0) {
                    continue;
                }

                if (hasMask && ((mask[i] >> 24) & 0xFF) == 0)
                    continue;

                // Channels are divided by alpha/255 before use, e.g. 100 at alpha 128 becomes 199.
                int red = (pixels[i] >> 16) & 0xFF;
                int green = (pixels[i] >> 8) & 0xFF;

                b.add((int) ((pixels[i] & 0xFF) * (255.0f / alpha)));
                g.add((int) (green * (255.0f / alpha)));
                r.add((int) (red * (255.0f / alpha)));
            }
        }

        Collections.sort(b);
        Collections.sort(g);
        Collections.sort(r);
        if (b.size() > 0) {
            int x = b.size() / 2;
            int bc = b.get(x);
            int gc = g.get(x);
            int rc = r.get(x);

            // Point3 carries red in x, green in y and blue in z throughout this class.
            return new Point3(rc, gc, bc);
        } else
            return null;
    }


    /**
     * Average colour over the region, loops stopped at the image edges. If every pixel is skipped,
     * total becomes 1 and the result is (0,0,0) rather than null; only an empty scaled region
     * gives null.
     */
    public Point3 meanColor(Bounds aoi) {
        Bounds scaledRegion = aoi.scaleWithin(scale, width, height);

        if (scaledRegion.size.width == 0 || scaledRegion.size.height == 0) return null;

        int b = 0;
        int g = 0;
        int r = 0;
        int total = 0;
        for (int y = Math.round(scaledRegion.origin.y);
             y < Math.min(height, Math.round(scaledRegion.origin.y) + Math.round(scaledRegion.size.height)); y++) {
            for (int x = Math.round(scaledRegion.origin.x);
                 x < Math.min(width, Math.round(scaledRegion.origin.x) + Math.round(scaledRegion.size.width)); x++) {
                int i = (y * width) + x;
                int alpha = (pixels[i] >> 24) & 0xFF;
                if (alpha == 0) {
                    continue;
                }

                if (hasMask && ((mask[i] >> 24) & 0xFF) == 0)
                    continue;

                total++;
                r += (int) (((pixels[i] >> 16) & 0xFF) * (255.0f / alpha));
                g += (int) (((pixels[i] >> 8) & 0xFF) * (255.0f / alpha));
                b += (int) (((pixels[i]) & 0xFF) * (255.0f / alpha));
            }
        }

        if (total == 0) {
            total++;
        }
        return new Point3(r / total, g / total, b / total);
    }

    public void setClipArea(Bounds area) {
        clipArea = area;
    }

    /**
     * Queues an area and returns a placeholder that keeps its initial values until fetchSamples
     * runs, so it must not be read before then.
     */
    public Point3 sample(Bounds area) {
        Point3 color = new Point3();
        sampleAreas.add(area);
        samples.add(color);
        return color;
    }

    /**
     * Fills each queued placeholder with the mean colour of its area intersected with clipArea,
     * both in source coordinates. If the intersection is empty or yields null, the whole area is
     * measured; if that is null too, the placeholder stays as it was. Both queues are cleared
     * afterwards, so a later call only fills samples queued after this one.
     */
    public void fetchSamples() {
        for (int n = 0; n < samples.size(); n++) {
            Bounds a = sampleAreas.get(n);
            float left = a.origin.x, top = a.origin.y;
            float right = left + a.size.width, bottom = top + a.size.height;
            if (clipArea != null) {
                left = Math.max(left, clipArea.origin.x);
                top = Math.max(top, clipArea.origin.y);
                right = Math.min(right, clipArea.origin.x + clipArea.size.width);
                bottom = Math.min(bottom, clipArea.origin.y + clipArea.size.height);
            }
            Point3 mean = right <= left || bottom <= top ? null : meanColor(new Bounds(left, top, right - left, bottom - top));
            if (mean == null) mean = meanColor(a);
            if (mean == null) continue;
            Point3 color = samples.get(n);
            color.x = mean.x;
            color.y = mean.y;
            color.z = mean.z;
        }
        sampleAreas.clear();
        samples.clear();
    }

    /**
     * Mean of (max + min) / 2 of the channels per counted pixel, e.g. (200, 100, 50) gives 125.
     * Returns -1 for an empty scaled region and 0 when every pixel is skipped.
     */
    public int averageLightness(Bounds aoi) {
        Bounds scaledRegion = aoi.scaleWithin(scale, width, height);

        if (scaledRegion.size.width == 0 || scaledRegion.size.height == 0) return -1;

        int light = 0;
        int accuracy = 0;

        for (int y = Math.round(scaledRegion.origin.y);
             y < Math.min(height, Math.round(scaledRegion.origin.y) + Math.round(scaledRegion.size.height)); y++) {
            for (int x = Math.round(scaledRegion.origin.x);
                 x < Math.min(width, Math.round(scaledRegion.origin.x) + Math.round(scaledRegion.size.width)); x++) {
                int i = (y * width) + x;
                int alpha = (pixels[i] >> 24) & 0xFF;
                if (alpha == 0) {
                    continue;
                }
                if (hasMask && ((mask[i] >> 24) & 0xFF) == 0)
                    continue;

                int r = (int) (((pixels[i] >> 16) & 0xFF) * (255.0f / alpha));
                int g = (int) (((pixels[i] >> 8) & 0xFF) * (255.0f / alpha));
                int b = (int) (((pixels[i]) & 0xFF) * (255.0f / alpha));

                int m = Math.min(Math.min(r, g), b);
                int M = Math.max(Math.max(r, g), b);
                int c = (M + m) / 2;

                if (alpha > 0) {
                    light += c;
                    accuracy++;
                }
            }
        }

        return light / Math.max(accuracy, 1);
    }

    /**
     * Upper median of (r + g + b) / 3 over the counted pixels; -1 for an empty scaled region, 0
     * when none are counted.
     */
    public int medianIntensity(Bounds aoi) {
        Bounds scaledRegion = aoi.scaleWithin(scale, width, height);

        if (scaledRegion.size.width == 0 || scaledRegion.size.height == 0) return -1;

        List<Integer> quant = new ArrayList<Integer>();
        for (int y = Math.round(scaledRegion.origin.y);
             y < Math.min(height, Math.round(scaledRegion.origin.y) + Math.round(scaledRegion.size.height)); y++) {
            for (int x = Math.round(scaledRegion.origin.x);
                 x < Math.min(width, Math.round(scaledRegion.origin.x) + Math.round(scaledRegion.size.width)); x++) {
                int i = (y * width) + x;
                int alpha = (pixels[i] >> 24) & 0xFF;
                if (alpha == 0) {
                    continue;
                }
                if (hasMask && ((mask[i] >> 24) & 0xFF) == 0)
                    continue;

                int r = (int) (((pixels[i] >> 16) & 0xFF) * (255.0f / alpha));
                int g = (int) (((pixels[i] >> 8) & 0xFF) * (255.0f / alpha));
                int b = (int) (((pixels[i]) & 0xFF) * (255.0f / alpha));

                quant.add((r + g + b) / 3);
            }
        }

        int intensity = 0;
        Collections.sort(quant);
        if (quant.size() > 0) {
            intensity = quant.get(quant.size() / 2);
        }
        return intensity;
    }

    /**
     * Moves each channel away from threshold by sat times its distance, weighted by mask alpha /
     * 255: with threshold 128 and sat 0.5, 200 becomes 236 and 100 becomes 86. A negative sat
     * pulls channels toward threshold. Transparent pixels and pixels with zero mask alpha are left
     * as they are.
     */
    public void adjustSaturation(float sat, int threshold) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width) + x;
                int alpha = (pixels[i] >> 24) & 0xFF;
                if (alpha == 0) {
                    continue;
                }
                float m = 1;
                if (hasMask) {
                    int maskval = (mask[i] >> 24) & 0xFF;
                    if (maskval == 0)
                        continue;
                    else
                        m = maskval / 255.0f;
                }

                int r = (int) (((pixels[i] >> 16) & 0xFF) * (255.0f / alpha));
                int g = (int) (((pixels[i] >> 8) & 0xFF) * (255.0f / alpha));
                int b = (int) (((pixels[i]) & 0xFF) * (255.0f / alpha));

                r = (int) (r - (((threshold - r) * sat) * m));
                g = (int) (g - (((threshold - g) * sat) * m));
                b = (int) (b - (((threshold - b) * sat) * m));

                if (r > 255) r = 255;
                if (g > 255) g = 255;
                if (b > 255) b = 255;
                if (r < 0) r = 0;
                if (g < 0) g = 0;
                if (b < 0) b = 0;

                // Multiplying back by alpha/255 undoes the division made when the channels were
                // read.
                b = (int) (b * (alpha / 255.f));
                g = (int) (g * (alpha / 255.f));
                r = (int) (r * (alpha / 255.f));

                pixels[i] = (alpha << 24) | (r << 16) | (g << 8) | b;
            }
        }
    }

    /**
     * Adds brightness, then pulls each channel toward the pixel's channel average by sat, both
     * weighted by mask alpha / 255. For example (200, 100, 0) with sat 0.5 becomes (150, 100, 50),
     * and sat 1 gives grey.
     */
    public void adjustLevels(int brightness, float contrast, float sat, int color) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width) + x;
                float m = 1;
                if (hasMask) {
                    int maskval = (mask[i] >> 24) & 0xFF;
                    if (maskval == 0)
                        continue;
                    else
                        m = maskval / 255.0f;
                }

                int alpha = (pixels[i] >> 24) & 0xFF;
                int r = (int) (((pixels[i] >> 16) & 0xFF) * (255.0f / alpha));
                int g = (int) (((pixels[i] >> 8) & 0xFF) * (255.0f / alpha));
                int b = (int) (((pixels[i]) & 0xFF) * (255.0f / alpha));
                b += brightness * m;
                g += brightness * m;
                r += brightness * m;

                // The average is taken after brightness is added, so the saturation step works on
                // the brightened values.
                int avg = (r + g + b) / 3;
                b = (int) (b - ((b - (avg)) * sat * m));
                g = (int) (g - ((g - (avg)) * sat * m));
                r = (int) (r - ((r - (avg)) * sat * m));

                if (b > 255) b = 255;
                if (g > 255) g = 255;
                if (r > 255) r = 255;
                if (b < 0) b = 0;
                if (g < 0) g = 0;
                if (r < 0) r = 0;

                b *= (alpha / 255.0);
                g *= (alpha / 255.0);
                r *= (alpha / 255.0);

                pixels[i] = (alpha << 24) | (r << 16) | (g << 8) | b;
            }
        }
    }

    /**
     * Tints each visible pixel and shifts its lightness from the measured half-image lightness
     * toward the targets. A left half measuring 90 with leftTargetLuma 110 adds 20 to every
     * channel there. With two tints both the tint and the shift blend by x between the left and
     * right values. With equal tints only leftTint and leftShift apply, so rightTargetLuma has no
     * effect.
     */
    public void applyColorShift(Point3 leftTint, Point3 rightTint, float shade, int leftTargetLuma, int rightTargetLuma) {
        boolean twoTints = (leftTint.x == rightTint.x && leftTint.y == rightTint.y && leftTint.z == rightTint.z) ? false : true;

        int leftRefLuma, rightRefLuma;

        if (refLumaCached) {
            leftRefLuma = cachedLeftRefLuma;
            rightRefLuma = cachedRightRefLuma;
        } else {
            leftRefLuma = averageLightness(new Bounds(0, 0, width / 2, height));
            rightRefLuma = averageLightness(new Bounds(width / 2, 0, width / 2, height));
        }

        int leftShift = leftTargetLuma - leftRefLuma;
        int rightShift = rightTargetLuma - rightRefLuma;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width) + x;
                int alpha = (pixels[i] >> 24) & 0xFF;
                if (alpha == 0) {
                    continue;
                }

                // Two different colours are blended across the image from left to right.
                Point3 tint;
                int shift;
                if (twoTints) {
                    tint = interpolateColor(
                            leftTint, rightTint, OldAgeRenderer.lerp(x, 0, width, 0.0f, 1.0f));
                    shift = (int) OldAgeRenderer.lerp(x, 0, width, leftShift, rightShift);
                } else {
                    shift = leftShift;
                    tint = leftTint;
                }

                int r = (int) (((pixels[i] >> 16) & 0xFF) * (255.0f / alpha));
                int g = (int) (((pixels[i] >> 8) & 0xFF) * (255.0f / alpha));
                int b = (int) (((pixels[i]) & 0xFF) * (255.0f / alpha));

                // sc is the smaller of the pixel's channel spread and the tint's spread divided by
                // the larger, so it lies in 0..1; a pixel spread of 100 against a tint spread of
                // 90 gives 0.9.
                int tintMin = Math.min(Math.min(tint.x, tint.y), tint.z);
                int tintMax = Math.max(Math.max(tint.x, tint.y), tint.z);
                int minrgb = Math.min(Math.min(r, g), b);
                int rgbRange = Math.max(Math.max(r, g), b) - minrgb;
                int tintRange = tintMax - tintMin;
                float sc;
                if (rgbRange > tintRange) {
                    sc = (float) tintRange / rgbRange;
                } else {
                    sc = (float) rgbRange / tintRange;
                }
                if (sc == Float.POSITIVE_INFINITY) {
                    if (sc > 0) sc = 1.0f;
                    else sc = 0.0f;
                }
                // When both spreads are 0 the division is 0/0, giving NaN, which becomes 0 because
                // NaN > 0 is false; grey pixels under a grey tint then get only the lightness
                // shift.
                if (Float.isNaN(sc)) {
                    if (sc > 0) sc = 1.0f;
                    else sc = 0.0f;
                }

                // Each channel moves by its tint channel's offset from the tint average times
                // shade and sc, plus the shift: tint (180, 120, 90) averages 130, so with shade 1
                // and sc 0.9 red gains 45.
                int avg = (tint.x + tint.y + tint.z) / 3;
                r = (int) (r + (((tint.x - avg) * shade) * sc)) + shift;
                g = (int) (g + (((tint.y - avg) * shade) * sc)) + shift;
                b = (int) (b + (((tint.z - avg) * shade) * sc)) + shift;

                if (r > 255) r = 255;
                if (g > 255) g = 255;
                if (b > 255) b = 255;
                if (r < 0) r = 0;
                if (g < 0) g = 0;
                if (b < 0) b = 0;

                b = (int) (b * (alpha / 255.0f));
                g = (int) (g * (alpha / 255.0f));
                r = (int) (r * (alpha / 255.0f));

                pixels[i] = (alpha << 24) | (r << 16) | (g << 8) | b;
            }
        }
    }

    /**
     * Builds a 256-bin histogram of (r + g + b) / 3 over the region, ignoring alpha and mask, and
     * returns the gap between the lowest and highest bins above the outlier limit. The limit uses
     * the whole image size: 640x480 gives 307, so a bin needs 308 pixels. If no bin qualifies, lo
     * falls back to 0 and hi stays 0, giving 0.
     */
    public int histogramSpread(Bounds aoi) {
        Bounds scaledRegion = aoi.scaleWithin(scale, width, height);

        if (scaledRegion.size.width == 0 || scaledRegion.size.height == 0) return -1;

        int lo, hi = 0;

        int[] histogram = new int[256];

        // Histogram bins holding no more than 0.1% of the pixels count as outliers.
        int outlierImportance = (int) (0.001f * (height * width));
        int hv;
        for (int y = Math.round(scaledRegion.origin.y);
             y < Math.round(scaledRegion.origin.y) + Math.round(scaledRegion.size.height); y++) {
            for (int x = Math.round(scaledRegion.origin.x);
                 x < Math.round(scaledRegion.origin.x) + Math.round(scaledRegion.size.width); x++) {
                int i = (y * width) + x;
                int v = (pixels[i] >> 16) & 0xFF;
                v += (pixels[i] >> 8) & 0xFF;
                v += pixels[i] & 0xFF;
                v /= 3;
                histogram[v]++;
            }
        }

        for (lo = 0; lo < 256; lo++) {
            if (histogram[lo] > outlierImportance)
                break;
        }
        if (lo == 256) lo = 0;
        for (hv = 255; hv >= 0; hv--) {
            if (histogram[hv] > outlierImportance) {
                hi = hv;
                break;
            }
        }

        return hi - lo;
    }

    /**
     * Finds lo and hi as histogramSpread does over the region, then remaps each channel of every
     * pixel in the whole image from lo..hi onto 0..255 and clamps. Channels are used as stored,
     * without the alpha division or mask.
     */
    public void stretchContrast(Bounds aoi) {
        Bounds scaledRegion = aoi.scaleWithin(scale, width, height);

        if (scaledRegion.size.width == 0 || scaledRegion.size.height == 0) return;

        int lo, hi = 0;

        int[] histogram = new int[256];

        // Histogram bins holding no more than 0.1% of the pixels count as outliers.
        int outlierImportance = (int) (0.001f * (height * width));
        int hv;
        for (int y = Math.round(scaledRegion.origin.y);
             y < Math.round(scaledRegion.origin.y) + Math.round(scaledRegion.size.height); y++) {
            for (int x = Math.round(scaledRegion.origin.x);
                 x < Math.round(scaledRegion.origin.x) + Math.round(scaledRegion.size.width); x++) {
                int i = (y * width) + x;
                int v = (pixels[i] >> 16) & 0xFF;
                v += (pixels[i] >> 8) & 0xFF;
                v += pixels[i] & 0xFF;
                v /= 3;
                histogram[v]++;
            }
        }

        for (lo = 0; lo < 256; lo++) {
            if (histogram[lo] > outlierImportance)
                break;
        }
        if (lo == 256) lo = 0;
        for (hv = 255; hv >= 0; hv--) {
            if (histogram[hv] > outlierImportance) {
                hi = hv;
                break;
            }
        }

        for (int i = 0; i < (height * width); i++) {
            int r2 = (pixels[i] >> 16) & 0xFF;
            int g2 = (pixels[i] >> 8) & 0xFF;
            int b2 = (pixels[i]) & 0xFF;

            int alpha = pixels[i] & 0xFF000000;

            r2 = (int) OldAgeRenderer.lerp(r2, lo, hi, 0, 255);
            g2 = (int) OldAgeRenderer.lerp(g2, lo, hi, 0, 255);
            b2 = (int) OldAgeRenderer.lerp(b2, lo, hi, 0, 255);
            if (b2 > 255) b2 = 255;
            if (g2 > 255) g2 = 255;
            if (r2 > 255) r2 = 255;
            if (b2 < 0) b2 = 0;
            if (g2 < 0) g2 = 0;
            if (r2 < 0) r2 = 0;

            pixels[i] = alpha | (r2 << 16) | (g2 << 8) | b2;
        }
    }

    /**
     * Runs the passes in place, alternating a forward scan from the top-left with a backward scan
     * from the bottom-right. Because results are written back at once, pixels read neighbours
     * already blurred in the same pass; alternating flips which side those neighbours lie on.
     */
    public void boxBlur(int radius, int passes) {
        int dir = 0;
        for (int f = 0; f < passes; f++) {
            if (dir == 0) {
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++)
                        blurPixel(x, y, radius, dir);
                }
                dir = 1;
            } else {
                for (int y = height - 1; y >= 0; y--) {
                    for (int x = width - 1; x >= 0; x--)
                        blurPixel(x, y, radius, dir);
                }
                dir = 0;
            }
        }
    }

    /**
     * Replaces pixel (x, y) with the plain average of all four channels, alpha included, over a
     * vertical and a horizontal run through it, so the pixel itself counts twice. Direction 1
     * takes offsets -r..r-1 and direction 0 offsets -r+1..r: with r = 2 and dir 1 that is rows
     * y-2..y+1 and columns x-2..x+1, 8 samples. Samples outside the image are skipped and do not
     * count in the divisor.
     */
    public void blurPixel(int x, int y, int r, int dir) {
        int r2;
        int n2;
        int a2;

        int b2;
        int g2;
        int l = 0;
        int p = width * y + x;


        if (dir == 1) {
            b2 = 0;
            g2 = 0;
            r2 = 0;
            a2 = 0;
            l = 0;

            for (int v = y - r; v < y + r; v++) {
                if (v < 0 || v >= height || x < 0 || x >= width) continue;
                int sample = width * v + x;

                a2 += pixels[sample] >> 24 & 0xFF;
                r2 += pixels[sample] >> 16 & 0xFF;
                g2 += pixels[sample] >> 8 & 0xFF;
                b2 += pixels[sample] & 0xFF;
                l++;
            }
            for (int v = x - r; v < x + r; v++) {
                if (v < 0 || v >= width || y < 0 || y >= height) continue;
                int sample = width * y + v;

                a2 += pixels[sample] >> 24 & 0xFF;
                r2 += pixels[sample] >> 16 & 0xFF;
                g2 += pixels[sample] >> 8 & 0xFF;
                b2 += pixels[sample] & 0xFF;
                l++;
            }
        } else {
            b2 = 0;
            g2 = 0;
            r2 = 0;
            a2 = 0;
            for (int v = y + r; v > y - r; v--) {
                if (v < 0 || v >= height || x < 0 || x >= width) continue;
                int sample = width * v + x;

                a2 += pixels[sample] >> 24 & 0xFF;
                r2 += pixels[sample] >> 16 & 0xFF;
                g2 += pixels[sample] >> 8 & 0xFF;
                b2 += pixels[sample] & 0xFF;
                l++;
            }
            for (int v = x + r; v > x - r; v--) {
                if (v < 0 || v >= width || y < 0 || y >= height) continue;
                int sample = width * y + v;

                a2 += pixels[sample] >> 24 & 0xFF;
                r2 += pixels[sample] >> 16 & 0xFF;
                g2 += pixels[sample] >> 8 & 0xFF;
                b2 += pixels[sample] & 0xFF;
                l++;
            }

        }
        // With r of 0 no sample is taken; l becomes 1 to avoid division by zero, and the pixel is
        // written as 0.
        if (l == 0) l++;

        if (p < pixels.length)
            pixels[p] =
                    (a2 / l << 24) |
                            ((r2 / l << 16) |
                                    ((g2 / l << 8) |
                                            (b2 / l)));
    }

    public Bounds createRegion(int left, int top, int width, int height) {
        return new Bounds(left, top, width, height);
    }

    /**
     * Drops the pixel, scratch and mask arrays and requests a collection; methods that read pixels
     * will throw a NullPointerException afterwards.
     */
    public void release() {
        pixels = null;
        scratch = null;
        mask = null;

        System.gc();
    }

    /**
     * Pulls every pixel toward its channel average by amount / 255, so 0 leaves it as is and 255
     * makes it grey; the mask is not consulted.
     */
    public void desaturate(int amount) {
        for (int i = 0; i < pixels.length; i++) {
            int alpha = (pixels[i] >> 24) & 0xFF;
            int r = (int) (((pixels[i] >> 16) & 0xFF) * (255.0f / alpha));
            int g = (int) (((pixels[i] >> 8) & 0xFF) * (255.0f / alpha));
            int b = (int) (((pixels[i]) & 0xFF) * (255.0f / alpha));
            int avg = (r + g + b) / 3;

            b = (int) (b - ((b - avg) * (amount / 255.0f)));
            g = (int) (g - ((g - avg) * (amount / 255.0f)));
            r = (int) (r - ((r - avg) * (amount / 255.0f)));

            if (b > 255) b = 255;
            if (g > 255) g = 255;
            if (r > 255) r = 255;
            if (b < 0) b = 0;
            if (g < 0) g = 0;
            if (r < 0) r = 0;

            b = (int) (b * (alpha / 255.0f));
            g = (int) (g * (alpha / 255.0f));
            r = (int) (r * (alpha / 255.0f));

            pixels[i] = (alpha << 24) | (r << 16) | (g << 8) | b;
        }
    }


    /**
     * Stores the mask bitmap's pixels, resized to the image size when its dimensions differ. Other
     * methods read only its alpha, skipping pixels where it is 0 and, in adjustSaturation and
     * adjustLevels, weighting the edit by alpha / 255. Passing null clears the mask.
     */
    public void setMask(Bitmap mask) {
        this.mask = null;

        if (mask != null) {
            hasMask = true;
            if (mask.getWidth() != width || mask.getHeight() != height)
                mask = BitmapUtils.resize(mask, width, height);
            this.mask = new int[width * height];
            mask.getPixels(this.mask, 0, width, 0, 0, width, height);
        } else {
            hasMask = false;
        }

        System.gc();
    }
}
