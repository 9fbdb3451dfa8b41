/*
 * Turns the stored start.png portrait into an aged version. A WarpBrush mesh is bent around the
 * detected eyes, mouth and chin. The face layer from CloudRenderer and FaceCompositor is drawn
 * through that mesh, darkened feature bitmaps are multiplied over it, and a final tone pass runs
 * before saving. renderPortrait fixes the order: buildFaceMesh fills the landmark and tilt fields,
 * renderFaceLayers calls computeFaceRegions to sample skin colour and brightness, drawFaceParts
 * reads both sets, and saveImages writes JPEGs of the result and the source. All per-render data
 * sits in static fields, so the steps only work in this order within one run.
 */
package old.amanoapp.appclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

import old.amanoapp.boothcore.utils.AppComponents;
import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.boothcore.utils.Bounds;
import old.amanoapp.boothcore.utils.BitmapUtils;
import old.amanoapp.boothcore.utils.FaceDetail;
import old.amanoapp.boothcore.utils.ImageSize;
import old.amanoapp.boothcore.utils.StorageUtils;
import old.amanoapp.boothcore.exceptions.ExternalStorageReaderException;
import old.amanoapp.boothcore.exceptions.ExternalStorageWriterException;
import old.amanoapp.boothcore.warp.WarpBrush;
import old.amanoapp.oldage.R;

/**
 * Has only static members, and each render overwrites every field below, so two renders must not
 * interleave their calls.
 */
public class OldAgeRenderer {

    /**
     * Landmarks in a y-up frame (y replaced by height minus y), set by buildFaceMesh and read by
     * drawFaceParts, which flips them back with the canvas height.
     */
    private static FaceDetail leftEye;
    private static FaceDetail rightEye;
    private static FaceDetail mouth;
    private static FaceDetail chin;

    /**
     * Skin colour targets from computeFaceRegions: median colours of the boxes beside each eye,
     * averaged with or replaced by the cheek colours; drawFeature hands them to applyColorShift.
     */
    private static Point3 leftEyeTarget;
    private static Point3 rightEyeTarget;
    /**
     * Brightness samples from computeFaceRegions, chosen the same way as the colour targets;
     * drawFeature offsets each feature's reference luma by them.
     */
    private static int leftLuma, rightLuma;

    /**
     * Sampling boxes in raw detector coordinates; this set feeds median colours, the next set
     * median intensities, and both are built from identical geometry.
     */
    private static Bounds foreheadRect, leftCheekRect, rightEyeRect, rightCheekRect;
    private static Bounds leftEyeRegion, leftCheekRegion, rightEyeRegion, rightCheekRegion;
    /**
     * Rotation in degrees applied to the canvas before each feature is drawn, so features follow
     * the line between the eyes.
     */
    private static float tiltDegrees;

    /**
     * Anchor points for drawScaledBitmap, as fractions of the feature bitmap's drawn width and
     * height; the bitmap is placed so this point sits on the translated landmark, and values
     * outside 0..1, as in the cheek anchors, put the whole bitmap to one side of it.
     */
    private static final FaceDetail leftEyeOrigin = FaceDetail.of(0.57f, 0.09f);
    private static final FaceDetail rightEyeOrigin = FaceDetail.of(0.42f, 0.08f);
    private static final FaceDetail foreheadOrigin = FaceDetail.of(0.52f, 1.33f);
    private static final FaceDetail browOrigin = FaceDetail.of(0.55f, 1.35f);
    private static final FaceDetail leftCheekOrigin = FaceDetail.of(1.21f, 0.71f);
    private static final FaceDetail rightCheekOrigin = FaceDetail.of(-0.23f, 0.70f);
    private static final FaceDetail mouthOrigin = FaceDetail.of(0.51f, 0.56f);
    private static final FaceDetail textureOrigin = FaceDetail.of(0.5f, 0.42f);

    /**
     * Set by computeFaceRegions when the eye and cheek brightness samples disagree; passed on as
     * CloudRenderer.mirrored.
     */
    static boolean outOfRange;

    /**
     * Passed unchanged to applyColorShift for every feature.
     */
    private static float scaleFactor = 0.6f;
    /**
     * Alignment modes for drawFeature: LEFT copies the left targets to both sides, RIGHT the right
     * ones, BOTH keeps each side its own.
     */
    private static int ALIGN_LEFT = 1, ALIGN_RIGHT = 2, ALIGN_BOTH = 3;
    /**
     * Set by renderPortrait before renderFaceLayers, which calls setIsAnimateNb on it.
     */
    private static YearsCounterView counterView;
    /**
     * Average lightness of the whole frame from computeFaceRegions, used in the final saturation
     * pass of drawFaceParts.
     */
    private static int shiftX;

    /**
     * Maps value linearly from from1..to1 onto from2..to2; for example lerp(5, 0, 10, 100, 200)
     * gives 100 + 5 * 100 / 10 = 150. A value equal to from1 returns from2 without dividing.
     */
    public static float lerp(float value, float from1, float to1, float from2, float to2) {
        if (value != from1) {
            float range = to1 - from1;
            float offset = value - from1;
            float scaled = offset * (to2 - from2);
            return from2 + (scaled / range);
        }
        return from2;
    }

    /**
     * Returns true only when saveImages succeeds; an ExternalStorageReaderException from reading
     * start.png or any later read yields false. The mesh is built first because buildFaceMesh
     * fills the landmark and tilt fields that drawFaceParts reads.
     */
    public static boolean renderPortrait(Context context, int width, int height, YearsCounterView counterView) {
        try {
            // One mesh cell size for both directions, taken from the width: 600 pixels wide gives
            // a target size of 20 by 20.
            int meshSize = width / 30;
            WarpBrush brush = new WarpBrush(width, height);
            brush.setTargetSize(new ImageSize(meshSize, meshSize));
            brush.initWarper();

            buildFaceMesh(context, brush, width, height);

            OldAgeRenderer.counterView = counterView;

            Random rand = new Random();
            // nextInt(6) returns 0 to 5, so the counter aims at 30 to 35 years past the current
            // calendar year.
            int extraYears = rand.nextInt(6);
            Calendar c = Calendar.getInstance();
            counterView.startCounting(extraYears + c.get(Calendar.YEAR) + 30, System.currentTimeMillis(), 4);

            Bitmap frame = StorageUtils.loadBitmap(AppFiles.pictureDir + "start.png");

            // The output has the requested size, not necessarily that of start.png, and takes only
            // its pixel config.
            Bitmap output = Bitmap.createBitmap(width, height, frame.getConfig());
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);

            float[] pts = brush.warper.gridPoints;
            // Works from a copy because a target point reads a source point that may already have
            // been overwritten.
            float[] tmp = pts.clone();

            // rotate the mesh by 180 degrees: x from the opposite corner, y from the opposite row
            for (int y = 0; y < brush.scaleY + 1; y ++) {
                for (int x = 0; x < brush.scaleX + 1; x ++) {
                    int indexA = ((brush.scaleX + 1) * y + x) * 2;
                    int indexB = ((brush.scaleY - y) * (brush.scaleX + 1) + (brush.scaleX - x)) * 2;

                    int indexAY = indexA + 1;
                    // The y value comes from the mirrored row but the same column, while x also
                    // mirrors its column.
                    int indexBY = ((brush.scaleY - y) * (brush.scaleX + 1) + x) * 2 + 1;

                    pts[indexA] = tmp[indexB];
                    pts[indexAY] = tmp[indexBY];
                }
            }

            // A fresh copy, since the first pass changed pts. After both passes every point holds
            // the x and y of the point in row scaleY - y at the same column: with scaleY 1, row 0
            // gets the original row 1 and row 1 the original row 0.
            tmp = pts.clone();

            // mirror the x coordinates of each row
            for (int y = 0; y < brush.scaleY + 1; y ++) {
                for (int x = 0; x < brush.scaleX + 1; x ++) {
                    int indexA = ((brush.scaleX + 1) * y + x) * 2;
                    int indexB = ((brush.scaleX + 1) * y + (brush.scaleX - x)) * 2;

                    pts[indexA] = tmp[indexB];
                }
            }

            // map normalized [-1, 1] coordinates to pixels, y axis pointing down
            for (int y = 0; y < brush.scaleY + 1; y ++)
                for (int x = 0; x < brush.scaleX + 1; x ++) {
                    int indexA = ((brush.scaleX + 1) * y + x) * 2;
                    int indexAY = indexA + 1;
                    // With width 600, x = -1 maps to 0, x = 0 to 300 and x = 1 to 600; y = 1 maps
                    // to the top (0) and y = -1 to height.
                    pts[indexA] = (pts[indexA] / 2f + 0.5f) * width;
                    pts[indexAY] = height - (pts[indexAY] / 2f + 0.5f) * height;
                }

            // renderFaceLayers also runs computeFaceRegions, whose fields drawFaceParts needs, so
            // it has to come before drawFaceParts.
            Bitmap renderedFace = renderFaceLayers(context, width, height, frame);
            // drawBitmapMesh spreads renderedFace evenly over a scaleX by scaleY grid and moves
            // each grid corner to the matching vertex in pts, so the vertex order set above
            // decides where each part of the face lands; pts must hold (scaleX + 1) * (scaleY + 1)
            // pairs.
            canvas.drawBitmapMesh(renderedFace, brush.scaleX, brush.scaleY, pts, 0, null, 0, paint);

            counterView.setIsAnimateNb(1);

            // Multiplies the feature bitmaps onto output through canvas and returns a new toned
            // bitmap; output is recycled inside, so neither it nor canvas is used afterwards.
            final Bitmap finalOutput = drawFaceParts(context, width, height, canvas, output);

            counterView.setIsAnimateNb(0);

            return saveImages(context, width, height, finalOutput);
        } catch (ExternalStorageReaderException ignored) {
        }
        return false;
    }

    /**
     * Reads the four landmarks, stores them in a y-up frame, derives the eye line, the
     * eyes-to-mouth line and the tilt, then applies a fixed series of strokes to brush. Each
     * stroke pushes the mesh from a start point toward an end point within a radius. All offsets
     * are fractions of eyesLine, verticalLine or mouthChinDistance, so the warp scales with the
     * face.
     */
    public static void buildFaceMesh(Context context, WarpBrush brush, int width, int height) {
        ImageSize imageSize = new ImageSize(width, height);

        FaceDetail leftEyeOriginal = FaceDetail
                .of(AppComponents.getInstance(context).getFaceLandmarks().getLeftEye().x, AppComponents.getInstance(context).getFaceLandmarks().getLeftEye().y);
        FaceDetail rightEyeOriginal = FaceDetail
                .of(AppComponents.getInstance(context).getFaceLandmarks().getRightEye().x, AppComponents.getInstance(context).getFaceLandmarks().getRightEye().y);
        FaceDetail mouthOriginal = FaceDetail
                .of(AppComponents.getInstance(context).getFaceLandmarks().getMouth().x, AppComponents.getInstance(context).getFaceLandmarks().getMouth().y);
        FaceDetail chinOriginal = FaceDetail
                .of(AppComponents.getInstance(context).getFaceLandmarks().getChin().x, AppComponents.getInstance(context).getFaceLandmarks().getChin().y);

        Log.d("oldage", "imageSize width = " + imageSize.width + " height = " + imageSize.height);
        // y becomes height minus y: height 800 and detected y 300 give 500. drawFaceParts flips
        // back the same way.
        leftEye = FaceDetail.of(leftEyeOriginal.x, imageSize.height - leftEyeOriginal.y);
        rightEye = FaceDetail.of(rightEyeOriginal.x, imageSize.height - rightEyeOriginal.y);
        mouth = FaceDetail.of(mouthOriginal.x, imageSize.height - mouthOriginal.y);
        chin = FaceDetail.of(chinOriginal.x, imageSize.height - chinOriginal.y);

        FaceDetail eyesLine = FaceDetail.subtract(rightEye, leftEye);
        float eyeDistance = FaceDetail.distance(leftEye, rightEye);

        // Negated because it is measured in this y-up frame, while drawFaceParts applies it with
        // canvas.rotate, where y points down.
        tiltDegrees = -(float) Math.toDegrees(FaceDetail.angle(eyesLine));

        FaceDetail faceCenter = FaceDetail.midpoint(rightEye, leftEye);
        // Runs from the eyes' midpoint to the mouth; its length, faceCenterOffset, sets most
        // stroke radii.
        FaceDetail verticalLine = FaceDetail.subtract(mouth, faceCenter);

        float faceCenterOffset = FaceDetail.distance(faceCenter, mouth);
        float mouthChinDistance = FaceDetail.distance(mouth, chin);

        Log.d("oldage", "scene = " + brush);

        // Falloff and steps stay in force for later strokes until set again.
        brush.setFalloff(0.7f);
        brush.setSteps(3);

        // Left jaw stroke: with eyesLine (100, 0), unit verticalLine (0, -1) and mouthChinDistance
        // 60, chinTop lands at chin + (-80, 48) and the stroke moves it by (-5, -12) to chinLeft.
        FaceDetail chinCenter = FaceDetail.add(chin, FaceDetail.scale(eyesLine, -0.8f));
        FaceDetail chinTop = FaceDetail.add(chinCenter, FaceDetail.scale(FaceDetail.normalize(verticalLine), -0.8f * mouthChinDistance));

        FaceDetail chinLLeft = FaceDetail.add(chinTop, FaceDetail.scale(FaceDetail.normalize(verticalLine), 0.2f * mouthChinDistance));
        FaceDetail chinLeft = FaceDetail.add(chinLLeft, FaceDetail.scale(eyesLine, -0.05f));

        brush.stroke(chinTop, chinLeft, 0.38f * faceCenterOffset);

        brush.setSteps(2);
        FaceDetail top = FaceDetail.add(leftEye, FaceDetail.scale(verticalLine, 0.6f));
        FaceDetail topLeft = FaceDetail.add(top, FaceDetail.scale(eyesLine, -0.25f));
        FaceDetail x1 = FaceDetail.add(topLeft, FaceDetail.scale(eyesLine, -0.06f));
        FaceDetail x2 = FaceDetail.add(x1, FaceDetail.scale(verticalLine, 0.09f));

        brush.setAnchor(leftEye, 0.4f * eyeDistance);

        brush.clearAnchor();

        brush.setSteps(3);

        // Mirror of the left jaw stroke, with the eye-line offsets taken with the opposite sign.
        FaceDetail chinRCenter = FaceDetail.add(chin, FaceDetail.scale(eyesLine, 0.8f));
        FaceDetail chinRTop = FaceDetail.add(chinRCenter, FaceDetail.scale(FaceDetail.normalize(verticalLine), -0.8f * mouthChinDistance));

        FaceDetail chinRRight = FaceDetail.add(chinRTop, FaceDetail.scale(FaceDetail.normalize(verticalLine), mouthChinDistance * 0.2f));

        FaceDetail chinRight = FaceDetail.add(chinRRight, FaceDetail.scale(eyesLine, 0.05f));

        brush.stroke(chinRTop, chinRight, 0.38f * faceCenterOffset);

        brush.setSteps(2);
        FaceDetail topR = FaceDetail.add(rightEye, FaceDetail.scale(verticalLine, 0.6f));
        FaceDetail topRight = FaceDetail.add(topR, FaceDetail.scale(eyesLine, 0.25f));
        FaceDetail xR1 = FaceDetail.add(topRight, FaceDetail.scale(eyesLine, 0.06f));
        FaceDetail xR2 = FaceDetail.add(xR1, FaceDetail.scale(verticalLine, 0.09f));

        brush.setAnchor(rightEye, 0.4f * eyeDistance);

        brush.clearAnchor();

        // Ten pairs of small strokes around the mouth. Column i sits eyeDistance / 12 * i from a
        // point half an eye distance before the mouth along the eye line, so with eyeDistance 120
        // the columns lie at -60, -50, ..., +30 relative to the mouth.
        brush.setSteps(1);
        brush.setFalloff(1.0f);
        for (int i = 0; i < 10; i++) {
            FaceDetail mainCenter = FaceDetail.add(mouth, FaceDetail.scale(FaceDetail.normalize(eyesLine), -eyeDistance / 2.0f));
            FaceDetail mainLeft = FaceDetail.add(mainCenter, FaceDetail.scale(FaceDetail.normalize(eyesLine), eyeDistance / 12 * i));
            // Starts 0.2 of verticalLine back toward the eyes and moves 0.025 of it toward the
            // mouth.
            FaceDetail mainLeftR = FaceDetail.add(mainLeft, FaceDetail.scale(verticalLine, -0.2f));
            FaceDetail mainLeftRR = FaceDetail.add(mainLeftR, FaceDetail.scale(verticalLine, 0.025f));
            brush.stroke(mainLeftR, mainLeftRR, 0.15f * faceCenterOffset);

            // 0.4 further along verticalLine, that is 0.2 past the column point, and nudged back
            // 0.04 toward the eyes.
            FaceDetail side = FaceDetail.add(mainLeftR, FaceDetail.scale(verticalLine, 0.4f));
            FaceDetail sideC = FaceDetail.add(side, FaceDetail.scale(verticalLine, -0.04f));
            brush.stroke(side, sideC, 0.15f * faceCenterOffset);
        }

        brush.setSteps(1);
        brush.setFalloff(1.0f);
        // Outer-eye strokes: 0.3 of the eye line outward from each eye and 0.1 of verticalLine
        // above it, moved 0.04 of verticalLine toward the mouth.
        FaceDetail topL = FaceDetail.add(leftEye, FaceDetail.scale(eyesLine, -0.3f));
        FaceDetail topLR = FaceDetail.add(topL, FaceDetail.scale(verticalLine, -0.1f));
        FaceDetail topLRR = FaceDetail.add(topLR, FaceDetail.scale(verticalLine, 0.04f));
        brush.stroke(topLR, topLRR, 0.24f * faceCenterOffset);

        topL = FaceDetail.add(rightEye, FaceDetail.scale(eyesLine, 0.3f));
        topLR = FaceDetail.add(topL, FaceDetail.scale(verticalLine, -0.1f));
        topLRR = FaceDetail.add(topLR, FaceDetail.scale(verticalLine, 0.04f));
        brush.stroke(topLR, topLRR, 0.24f * faceCenterOffset);

        // Strokes 0.3 of verticalLine above each eye and 0.42 of the eye line outward, moved 0.06
        // of verticalLine down, with the largest radius of this group.
        FaceDetail centerLeft = FaceDetail.add(leftEye, FaceDetail.scale(verticalLine, -0.3f));
        FaceDetail centerLeftR = FaceDetail.add(centerLeft, FaceDetail.scale(eyesLine, -0.42f));
        FaceDetail centerLeftRR = FaceDetail.add(centerLeftR, FaceDetail.scale(verticalLine, 0.06f));
        brush.stroke(centerLeftR, centerLeftRR, 0.3f * faceCenterOffset);

        centerLeft = FaceDetail.add(rightEye, FaceDetail.scale(verticalLine, -0.3f));
        centerLeftR = FaceDetail.add(centerLeft, FaceDetail.scale(eyesLine, 0.42f));
        centerLeftRR = FaceDetail.add(centerLeftR, FaceDetail.scale(verticalLine, 0.06f));
        brush.stroke(centerLeftR, centerLeftRR, 0.3f * faceCenterOffset);

        centerLeft = FaceDetail.add(leftEye, FaceDetail.scale(verticalLine, -0.15f));
        centerLeftR = FaceDetail.add(centerLeft, FaceDetail.scale(eyesLine, 0.0f));
        centerLeftRR = FaceDetail.add(centerLeftR, FaceDetail.scale(verticalLine, 0.0f));
        brush.stroke(centerLeftR, centerLeftRR, 0.15f * faceCenterOffset);

        centerLeft = FaceDetail.add(rightEye, FaceDetail.scale(verticalLine, -0.15f));
        centerLeftR = FaceDetail.add(centerLeft, FaceDetail.scale(eyesLine, 0.0f));
        centerLeftRR = FaceDetail.add(centerLeftR, FaceDetail.scale(verticalLine, 0.0f));
        brush.stroke(centerLeftR, centerLeftRR, 0.15f * faceCenterOffset);

    }

    /**
     * Samples skin colour and brightness beside each eye and on each cheek of frame, then either
     * blends the two samples or falls back to the cheeks. The boxes use raw detector coordinates
     * because they index frame directly. Results go to leftEyeTarget, rightEyeTarget, leftLuma,
     * rightLuma, shiftX and outOfRange, which later steps read.
     */
    public static void computeFaceRegions(Context context, int width, int height, Bitmap frame) {
        FaceDetail leftEyeOriginal = FaceDetail
                .of(AppComponents.getInstance(context).getFaceLandmarks().getLeftEye().x, AppComponents.getInstance(context).getFaceLandmarks().getLeftEye().y);
        FaceDetail rightEyeOriginal = FaceDetail
                .of(AppComponents.getInstance(context).getFaceLandmarks().getRightEye().x, AppComponents.getInstance(context).getFaceLandmarks().getRightEye().y);
        // perpendicular to the eye line, in detector coordinates
        FaceDetail eyesNormal = FaceDetail.perpendicular(FaceDetail.subtract(rightEyeOriginal, leftEyeOriginal));
        ImageSize imageSize = new ImageSize(width, height);
        FaceDetail leftEyePos = FaceDetail.of(leftEyeOriginal.x, imageSize.height - leftEyeOriginal.y);
        FaceDetail rightEyePos = FaceDetail.of(rightEyeOriginal.x, imageSize.height - rightEyeOriginal.y);

        FaceDetail eyesLine = FaceDetail.subtract(rightEyePos, leftEyePos);

        float eyeDistance = FaceDetail.length(eyesLine);
        PixelImage srcPixels = new PixelImage(frame, 0.5f);

        FaceDetail center;

        // Box size scales with eye distance: eyeDistance 100 gives a 60 by 24 box whose corner is
        // its centre minus (30, 12).
        float sample = eyeDistance * 0.6f;
        float roiHeight = eyeDistance * 0.24f;

        // Centre lies half an eye distance from the left eye along the negative normal of the eye
        // line; each cheek box uses 0.4 along the positive normal plus a small shift along the eye
        // line.
        center = FaceDetail.add(leftEyeOriginal, FaceDetail.scale(FaceDetail.normalize(eyesNormal), -eyeDistance * 0.5f));
        foreheadRect = new Bounds((int) (center.x - sample / 2.0f), (int) (center.y - roiHeight / 2.0f), (int) sample, (int) roiHeight);

        center = FaceDetail.add(FaceDetail.add(leftEyeOriginal, FaceDetail.scale(FaceDetail.normalize(eyesNormal), eyeDistance * 0.4f)), FaceDetail.scale(FaceDetail.normalize(eyesLine), eyeDistance * -0.05f));
        leftCheekRect = new Bounds((int) (center.x - sample / 2.0f), (int) (center.y - roiHeight / 2.0f), (int) sample, (int) roiHeight);

        center = FaceDetail.add(rightEyeOriginal, FaceDetail.scale(FaceDetail.normalize(eyesNormal), -eyeDistance * 0.5f));
        rightEyeRect = new Bounds((int) (center.x - sample / 2.0f), (int) (center.y - roiHeight / 2.0f), (int) sample, (int) roiHeight);

        center = FaceDetail.add(FaceDetail.add(rightEyeOriginal, FaceDetail.scale(FaceDetail.normalize(eyesNormal), eyeDistance * 0.4f)), FaceDetail.scale(FaceDetail.normalize(eyesLine), eyeDistance * 0.05f));
        rightCheekRect = new Bounds((int) (center.x - sample / 2.0f), (int) (center.y - roiHeight / 2.0f), (int) sample, (int) roiHeight);

        // Both targets are later replaced by the cheek colours or averaged with them in place
        // below.
        leftEyeTarget = srcPixels.medianColor(foreheadRect);
        rightEyeTarget = srcPixels.medianColor(rightEyeRect);

        Point3 leftCheekColor = srcPixels.medianColor(leftCheekRect);
        Point3 rightCheekColor = srcPixels.medianColor(rightCheekRect);

        // Same sizes and centres as above, so each brightness box matches its colour box; changing
        // one set alone makes colour and brightness come from different places.
        sample = eyeDistance * 0.6f;
        roiHeight = eyeDistance * 0.24f;

        center = FaceDetail.add(leftEyeOriginal, FaceDetail.scale(FaceDetail.normalize(eyesNormal), -eyeDistance * 0.5f));
        leftEyeRegion = new Bounds((int) (center.x - sample / 2.0f), (int) (center.y - roiHeight / 2.0f), (int) sample, (int) roiHeight);

        center = FaceDetail.add(FaceDetail.add(leftEyeOriginal, FaceDetail.scale(FaceDetail.normalize(eyesNormal), eyeDistance * 0.4f)), FaceDetail.scale(FaceDetail.normalize(eyesLine), eyeDistance * -0.05f));
        leftCheekRegion = new Bounds((int) (center.x - sample / 2.0f), (int) (center.y - roiHeight / 2.0f), (int) sample, (int) roiHeight);

        center = FaceDetail.add(rightEyeOriginal, FaceDetail.scale(FaceDetail.normalize(eyesNormal), -eyeDistance * 0.5f));
        rightEyeRegion = new Bounds((int) (center.x - sample / 2.0f), (int) (center.y - roiHeight / 2.0f), (int) sample, (int) roiHeight);

        center = FaceDetail.add(FaceDetail.add(rightEyeOriginal, FaceDetail.scale(FaceDetail.normalize(eyesNormal), eyeDistance * 0.4f)), FaceDetail.scale(FaceDetail.normalize(eyesLine), eyeDistance * 0.05f));
        rightCheekRegion = new Bounds((int) (center.x - sample / 2.0f), (int) (center.y - roiHeight / 2.0f), (int) sample, (int) roiHeight);

        leftLuma = srcPixels.medianIntensity(leftEyeRegion);
        rightLuma = srcPixels.medianIntensity(rightEyeRegion);

        // Covers the full size held by srcPixels.
        shiftX = srcPixels.averageLightness(new Bounds(0, 0, srcPixels.width, srcPixels.height));

        int leftCheekLuma = srcPixels.medianIntensity(leftCheekRegion);
        int rightCheekLuma = srcPixels.medianIntensity(rightCheekRegion);

        // Every read from srcPixels happens before this release.
        srcPixels.release();

        int leftDist = leftCheekLuma - leftLuma;
        // Differences are positive when the cheek is brighter. Eye luma 150 with cheek 180 gives
        // 30, above 27, so 180 and the cheek colour win and outOfRange is set; cheek 170 gives 20,
        // so the values are averaged to 160.
        int rightDist = rightCheekLuma - rightLuma;

        // samples that disagree too much: use the lower ones only, otherwise average both
        if (leftDist > 27 || rightDist > 27 || leftDist < -200 || rightDist < -200) {

            leftLuma = leftCheekLuma;
            rightLuma = rightCheekLuma;

            leftEyeTarget = leftCheekColor;
            rightEyeTarget = rightCheekColor;

            outOfRange = true;
        } else {
            outOfRange = false;
            leftLuma = (leftCheekLuma + leftLuma) / 2;
            rightLuma = (rightLuma + rightCheekLuma) / 2;

            // Mutates the Point3 that medianColor returned and leftEyeTarget holds.
            leftEyeTarget.x = (leftEyeTarget.x + leftCheekColor.x) / 2;
            leftEyeTarget.y = (leftEyeTarget.y + leftCheekColor.y) / 2;
            leftEyeTarget.z = (leftEyeTarget.z + leftCheekColor.z) / 2;

            rightEyeTarget.x = (rightEyeTarget.x + rightCheekColor.x) / 2;
            rightEyeTarget.y = (rightEyeTarget.y + rightCheekColor.y) / 2;
            rightEyeTarget.z = (rightEyeTarget.z + rightCheekColor.z) / 2;
        }
    }

    /**
     * Builds the retouched face layer from frame. computeFaceRegions first fills the colour
     * targets, CloudRenderer turns landmarks and targets into an outline and an adjusted image,
     * and FaceCompositor blends them with frame. counterView must already be set.
     */
    public static Bitmap renderFaceLayers(Context context, int width, int height, Bitmap frame) {
        computeFaceRegions(context, width, height, frame);

        CloudRenderer cloudRenderer = new CloudRenderer();
        cloudRenderer.source = frame;
        // pointB takes the left eye and pointA the right eye, in raw detector coordinates, unlike
        // the flipped fields.
        cloudRenderer.pointB = FaceDetail.of(AppComponents.getInstance(context).getFaceLandmarks().getLeftEye().x, AppComponents.getInstance(context).getFaceLandmarks().getLeftEye().y);
        cloudRenderer.pointA = FaceDetail.of(AppComponents.getInstance(context).getFaceLandmarks().getRightEye().x, AppComponents.getInstance(context).getFaceLandmarks().getRightEye().y);
        cloudRenderer.extraB = AppComponents.getInstance(context).getFaceLandmarks().getDetail();
        cloudRenderer.extraA = FaceDetail.of(AppComponents.getInstance(context).getFaceLandmarks().getChin().x, AppComponents.getInstance(context).getFaceLandmarks().getChin().y);
        cloudRenderer.startMarker = leftEyeTarget;
        cloudRenderer.endMarker = rightEyeTarget;
        // Relies on outOfRange from the computeFaceRegions call above.
        cloudRenderer.mirrored = outOfRange;

        Bitmap cloud = cloudRenderer.computeOutline(context);
        Bitmap extract = cloudRenderer.renderAdjusted(context);

        counterView.setIsAnimateNb(3);

        Bitmap mixed = new FaceCompositor().compose(frame, cloud, extract, context, counterView);

        // Recycled as soon as compose returns; only mixed is handed back.
        cloud.recycle();
        extract.recycle();
        System.gc();

        return mixed;
    }

    /**
     * Colour-shifts one feature bitmap toward the sampled skin and draws it through
     * drawScaledBitmap. The target luma adds to each reference luma how far the sampled skin
     * brightness lies from 190.
     */
    public static void drawFeature(Bitmap sketch, int paintAlignMode, float unitFactor, FaceDetail coords, Canvas canvas, boolean clampLess, boolean clampMore, int leftRefLuma, int rightRefLuma, Context context) {
        PixelImage srcPixels = new PixelImage(sketch);

        // refLuma 227 with leftLuma 160 gives 197; with leftLuma 210 it gives 247.
        int leftTargetLuma = leftRefLuma - 190 + leftLuma;
        int rightTargetLuma = rightRefLuma - 190 + rightLuma;

        // clampMore keeps the target at or above the reference, so 197 becomes 227; clampLess caps
        // it at the reference; with both set the target equals the reference.
        if (clampMore) {
            if (leftTargetLuma < leftRefLuma) leftTargetLuma = leftRefLuma;
            if (rightTargetLuma < rightRefLuma) rightTargetLuma = rightRefLuma;
        }

        if (clampLess) {
            if (leftTargetLuma > leftRefLuma) leftTargetLuma = leftRefLuma;
            if (rightTargetLuma > rightRefLuma) rightTargetLuma = rightRefLuma;
        }

        Point3 destPt1 = leftEyeTarget;
        Point3 destPt2 = rightEyeTarget;

        // With ALIGN_LEFT or ALIGN_RIGHT both sides use one side's luma and colour target, so the
        // whole feature shifts uniformly.
        if (paintAlignMode == ALIGN_LEFT) {
            rightTargetLuma = leftTargetLuma;
            destPt2 = destPt1;
        } else if (paintAlignMode == ALIGN_RIGHT) {
            leftTargetLuma = rightTargetLuma;
            destPt1 = destPt2;
        }

        // The reference lumas are handed over through these fields before applyColorShift runs.
        srcPixels.refLumaCached = true;
        srcPixels.cachedLeftRefLuma = leftRefLuma;
        srcPixels.cachedRightRefLuma = rightRefLuma;
        srcPixels.applyColorShift(destPt1, destPt2, scaleFactor, leftTargetLuma, rightTargetLuma);

        Bitmap shifted = srcPixels.toBitmap();
        srcPixels.release();
        // Recycles the caller's bitmap, so the caller must not draw it after this call.
        sketch.recycle();

        drawScaledBitmap(shifted, unitFactor, coords, canvas, context);
    }

    /**
     * Draws sketch at the current canvas origin. Its width is unitFactor eye distances, and its
     * height keeps the bitmap's aspect stretched by mouth distance over eye distance: eyes 100
     * apart, mouth 120 from their midpoint, a 200 by 100 bitmap and unitFactor 0.93 give 93 by 55
     * pixels.
     */
    public static void drawScaledBitmap(Bitmap sketch, float unitFactor, FaceDetail coords, Canvas canvas, Context context) {
        FaceDetail leftEyeOriginal = FaceDetail
                .of(AppComponents.getInstance(context).getFaceLandmarks().getLeftEye().x, AppComponents.getInstance(context).getFaceLandmarks().getLeftEye().y);
        FaceDetail rightEyeOriginal = FaceDetail
                .of(AppComponents.getInstance(context).getFaceLandmarks().getRightEye().x, AppComponents.getInstance(context).getFaceLandmarks().getRightEye().y);
        FaceDetail mouthOriginal = FaceDetail
                .of(AppComponents.getInstance(context).getFaceLandmarks().getMouth().x, AppComponents.getInstance(context).getFaceLandmarks().getMouth().y);

        // Only distances are taken from these points, so the flip does not change the size.
        FaceDetail locLeftEye = FaceDetail.of(leftEyeOriginal.x, canvas.getHeight() - leftEyeOriginal.y);
        FaceDetail locRightEye = FaceDetail.of(rightEyeOriginal.x, canvas.getHeight() - rightEyeOriginal.y);
        FaceDetail locMouth = FaceDetail.of(mouthOriginal.x, canvas.getHeight() - mouthOriginal.y);

        float eyesDistance = FaceDetail.distance(locLeftEye, locRightEye);
        float distanceToMouth = FaceDetail.distance(FaceDetail.midpoint(locRightEye, locLeftEye), locMouth);

        float widthTransform = (float) sketch.getHeight() / sketch.getWidth();
        float sizeX = eyesDistance * unitFactor;
        float sizeY = distanceToMouth / eyesDistance * (widthTransform * (eyesDistance * unitFactor));

        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setAntiAlias(true);
        // MULTIPLY darkens the canvas by the feature: white pixels leave it unchanged and darker
        // ones darken it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        sizeX = Math.abs(sizeX);
        sizeY = Math.abs(sizeY);

        // Truncated toward zero, so 55.8 becomes 55.
        int stretchWidth = (int) sizeX;
        int stretchHeight = (int) sizeY;

        ImageSize imageSize = new ImageSize(stretchWidth, stretchHeight);

        // coords is the anchor inside the bitmap, relative to its size
        int left = (int) (-imageSize.width * coords.x);
        int top = (int) (-imageSize.height * coords.y);
        int right = (int) (-imageSize.width * coords.x + imageSize.width);
        int bottom = (int) (-imageSize.height * coords.y + imageSize.height);

        // With leftEyeOrigin (0.57, 0.09) and 93 by 55 this gives left -53, top -4, right 39,
        // bottom 50, each truncated toward zero. foreheadOrigin's y of 1.33 puts the whole bitmap
        // above the origin, from -1.33 to -0.33 of its height.
        Rect rect = new Rect(left, top, right, bottom);
        // A null source rect draws the whole bitmap scaled into rect.
        canvas.drawBitmap(sketch, null, rect, paint);
    }

    /**
     * Draws eight feature bitmaps onto canvas, each at its landmark and turned by tiltDegrees,
     * then returns a toned copy of frame. Needs the landmark and tilt fields from buildFaceMesh
     * and the luma and colour fields from computeFaceRegions. renderPortrait passes the bitmap
     * behind canvas as frame, so the copy includes the features.
     */
    public static Bitmap drawFaceParts(Context context, int width, int height, Canvas canvas, Bitmap frame) {
        FaceDetail eyesCenter = FaceDetail.midpoint(rightEye, leftEye);

        Bitmap featureTexture = BitmapFactory.decodeResource(context.getResources(), R.drawable.texture_1_dark);
        // save and restore around each feature undo the translate and rotate, so every feature
        // starts from the unrotated canvas.
        canvas.save();
        // Turns the y-up landmark back into canvas coordinates.
        canvas.translate(eyesCenter.x, canvas.getHeight() - eyesCenter.y);
        canvas.rotate(tiltDegrees);
        // Arguments are the align mode, size in eye distances, anchor, clamp flags and left and
        // right reference lumas; every call here sets clampMore only.
        drawFeature(featureTexture, ALIGN_BOTH, 2.5f, textureOrigin, canvas, false, true, 246, 246, context);
        featureTexture.recycle();
        canvas.restore();

        canvas.save();
        canvas.translate(leftEye.x, canvas.getHeight() - leftEye.y);
        canvas.rotate(tiltDegrees);
        Bitmap featureLeftEye = BitmapFactory.decodeResource(context.getResources(), R.drawable.left_eye_1_dark);
        drawFeature(featureLeftEye, ALIGN_LEFT, 0.93f, leftEyeOrigin, canvas, false, true, 227, 227, context);
        featureLeftEye.recycle();
        canvas.restore();

        canvas.save();
        canvas.translate(rightEye.x, canvas.getHeight() - rightEye.y);
        canvas.rotate(tiltDegrees);
        Bitmap featureRightEye = BitmapFactory.decodeResource(context.getResources(), R.drawable.right_eye_1_dark);
        drawFeature(featureRightEye, ALIGN_RIGHT, 0.93f, rightEyeOrigin, canvas, false, true, 222, 222, context);
        featureRightEye.recycle();
        canvas.restore();

        canvas.save();
        canvas.translate(eyesCenter.x, canvas.getHeight() - eyesCenter.y);
        canvas.rotate(tiltDegrees);
        Bitmap featureForehead = BitmapFactory.decodeResource(context.getResources(), R.drawable.forehead_1_dark);
        drawFeature(featureForehead, ALIGN_BOTH, 1.85f, foreheadOrigin, canvas, false, true, 247, 248, context);
        featureForehead.recycle();
        canvas.restore();

        canvas.save();
        canvas.translate(eyesCenter.x, canvas.getHeight() - eyesCenter.y);
        canvas.rotate(tiltDegrees);
        Bitmap featureEyesWide = BitmapFactory.decodeResource(context.getResources(), R.drawable.brow_furrow_1_dark);
        drawFeature(featureEyesWide, ALIGN_BOTH, 0.28f, browOrigin, canvas, false, true, 231, 231, context);
        featureEyesWide.recycle();
        canvas.restore();

        canvas.save();
        canvas.translate(mouth.x, canvas.getHeight() - mouth.y);
        canvas.rotate(tiltDegrees);
        Bitmap featureLeftCheek = BitmapFactory.decodeResource(context.getResources(), R.drawable.left_cheek_1_dark);
        drawFeature(featureLeftCheek, ALIGN_LEFT, 0.68f, leftCheekOrigin, canvas, false, true, 233, 233, context);
        featureLeftCheek.recycle();
        canvas.restore();

        canvas.save();
        canvas.translate(mouth.x, canvas.getHeight() - mouth.y);
        canvas.rotate(tiltDegrees);
        Bitmap featureRightCheek = BitmapFactory.decodeResource(context.getResources(), R.drawable.right_cheek_1_dark);
        drawFeature(featureRightCheek, ALIGN_RIGHT, 0.67f, rightCheekOrigin, canvas, false, true, 230, 230, context);
        featureRightCheek.recycle();
        canvas.restore();

        canvas.save();
        canvas.translate(mouth.x, canvas.getHeight() - mouth.y);
        canvas.rotate(tiltDegrees);
        Bitmap featureMouth = BitmapFactory.decodeResource(context.getResources(), R.drawable.mouth_1_dark);
        drawFeature(featureMouth, ALIGN_BOTH, 1.35f, mouthOrigin, canvas, false, true, 248, 246, context);
        featureMouth.recycle();
        canvas.restore();

        PixelImage srcPixels = new PixelImage(frame);

        // frame is recycled right after PixelImage is built from it and is not touched again.
        frame.recycle();

        // Both tone passes act on the pixels after all features are multiplied in; shiftX comes
        // from computeFaceRegions.
        srcPixels.desaturate(153);
        srcPixels.adjustSaturation(-0.1f, shiftX);

        final Bitmap output = srcPixels.toBitmap();

        srcPixels.release();

        return output;
    }

    /**
     * Writes four JPEGs named from one millisecond timestamp: the result (_r) and the reloaded
     * start.png (_o), each at quality 70 in TEMP_DIR and as a one-third-width thumbnail at quality
     * 50 in boothDir. Preferences record status and timestamp only after every save returns; a
     * storage exception returns false and leaves them as they were.
     */
    public static boolean saveImages(Context context, int finalWidth, int finalHeight, Bitmap renWithEffects) {
        try {
            long dateFormat = System.currentTimeMillis();

            StorageUtils.saveBitmap(renWithEffects, AppFiles.TEMP_DIR, dateFormat + "_r.jpg", Bitmap.CompressFormat.JPEG, 70);

            // Integer arithmetic: 720 by 960 gives 240 by 240 * 960 / 720 = 320, keeping the
            // aspect ratio.
            Bitmap miniatureBmp = BitmapUtils.resize(renWithEffects, finalWidth / 3, (finalWidth / 3 * finalHeight / finalWidth));
            StorageUtils.saveBitmap(miniatureBmp, AppFiles.boothDir, dateFormat + "_r.jpg", Bitmap.CompressFormat.JPEG, 50);
            miniatureBmp.recycle();

            // The untouched source is reloaded so the stored original sits beside the result under
            // the same timestamp.
            Bitmap portraitBmp = StorageUtils.loadBitmap(AppFiles.pictureDir + "start.png");

            StorageUtils.saveBitmap(portraitBmp, AppFiles.TEMP_DIR, dateFormat + "_o.jpg", Bitmap.CompressFormat.JPEG, 70);

            miniatureBmp = BitmapUtils.resize(portraitBmp, finalWidth / 3, (finalWidth / 3 * finalHeight / finalWidth));
            StorageUtils.saveBitmap(miniatureBmp, AppFiles.boothDir, dateFormat + "_o.jpg", Bitmap.CompressFormat.JPEG, 50);
            miniatureBmp.recycle();

            AppPreferences.getInstance(context).setResultStatus("rendered");
            AppPreferences.getInstance(context).setProcessingTime(String.valueOf(dateFormat));
            return true;
        } catch (ExternalStorageWriterException | ExternalStorageReaderException ignored) {
        }
        return false;
    }

}
