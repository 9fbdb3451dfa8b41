/*
 * Finds a region in the source bitmap around pointA and pointB, then draws it as a half-size white
 * shape multiplied with the drawable resource cloud. computeOutline must run first. It casts 24
 * rays of 16 sample points from the two points and flags each point by comparing its brightness
 * with a row of 10 guide samples. It smooths those flags in smoothSectors, then joins each ray's
 * innermost and outermost flagged points into outline. renderAdjusted reuses the outline,
 * baseVector and radius left by that call and pushes outer points outward. Both paths finish in
 * renderCloud.
 */
package old.amanoapp.appclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.ArrayList;

import old.amanoapp.boothcore.utils.Bounds;
import old.amanoapp.boothcore.utils.FaceDetail;
import old.amanoapp.oldage.R;

public class CloudRenderer {
    /**
     * Set by computeOutline from pointA and pointB; renderAdjusted reads it, so it is only
     * meaningful after that call.
     */
    public FaceDetail baseVector;
    public FaceDetail pointA;
    public FaceDetail pointB;
    /**
     * Length of baseVector; the ray reach, guide spacing, clip size and outward push are all
     * multiples of it.
     */
    public float        radius          ;
    /**
     * 24 rays: indices 0-11 start near pointB, 12-23 near pointA.
     */
    public ArrayList<Sector> sectors;      //扇形輪郭を示す
    public ArrayList<FaceDetail> guidePoints;
    public Bounds       clipRect        ;
    public Point3 startMarker;
    public Point3 endMarker;
    public Bitmap source;
    public ArrayList<FaceDetail>  outline;
    public ArrayList<Point3> guideBoxes;
    /**
     * Only moves the guide row: to the other side of baseVector and half as far from it.
     */
    public boolean mirrored = false;
    public FaceDetail extraA, extraB;

    public Bitmap computeOutline(Context ctx){
        baseVector = FaceDetail.subtract(pointA,pointB);
        float vectorAngle = FaceDetail.angle(baseVector);
        radius = FaceDetail.length(baseVector);
        // Unit normal to baseVector; the guide row is offset along it, and some rays are
        // redirected to its negation.
        FaceDetail unitRadius = FaceDetail.normalize(FaceDetail.perpendicular(baseVector));
        float SAMPLE_RADIUS = 6.0f;

        PixelImage image = new PixelImage(source, 0.5f);
        FaceDetail basePoint = FaceDetail.midpoint(pointB,pointA);
        // Box centred horizontally on the midpoint, 1.6r wide and 1.3r tall, with its top
        // 0.65r+0.806r above the midpoint; for r=100 it spans x±80 and roughly y-146 to y-16
        // around the midpoint.
        clipRect = new Bounds(
                (int) (basePoint.x-radius*1.6f/2),
                (int) (basePoint.y-radius*1.3f/2-radius*1.3f*(1.0f-0.38f)),
                (int)(radius*1.6f),(int)(radius*1.3f)
        );
        image.setClipArea(clipRect);

        //明度変化しきい値を元画像の明るさを元に得る
        int bright = image.averageLightness(new Bounds(0,0,source.getWidth(), source.getHeight()));
        // Every branch yields 50, since the lerp runs from 50 to 50, so a point must be more than
        // 50 darker than its guide sample to start a fill.
        int SLOPE_THRESH = 50;
        if(bright < 120.0f){
            SLOPE_THRESH = 50;
        } else
        if(bright > 255.0f){
            SLOPE_THRESH = 50;
        } else SLOPE_THRESH = (int) OldAgeRenderer.lerp(bright,120.0f,255.0f,50.0f,50.0f);

        ////////////////一段目///////////////////
        sectors = new ArrayList<>();
        // Rays 0-11 start at pointB 25 degrees behind the reversed base angle and turn positive;
        // rays 12-23 start at pointA 25 degrees past the base angle and turn negative; each group
        // spans 155 degrees in steps of 155/11, about 14.1 degrees.
        for(int y=0; y<24; y++){
            FaceDetail sB;
            float BEGIN_ANGLE;
            float POLARITY;
            int section;
            char side = 'L';
            if(y<12){
                BEGIN_ANGLE = 180;
                sB = pointB;
                POLARITY = 1.0f;
                section = 0;
            } else {
                sB = pointA;
                BEGIN_ANGLE = 0;
                POLARITY = -1.0f;
                section = 12;
                side = 'R';
            }
            float baseAngle = (vectorAngle-(float) Math.toRadians(BEGIN_ANGLE) + (float) Math.toRadians(-25.0)*POLARITY );
            float startAngle =  (float) Math.toRadians(155.0)*POLARITY;
            float diff = startAngle/11;
            FaceDetail dirVector = FaceDetail.normalize(
                    FaceDetail.fromAngle(baseAngle+diff*(y-section))
            );
            // Rays begin 0.65r out from their origin point, not at it.
            FaceDetail sectorCenter = FaceDetail.add(sB, FaceDetail.scale(dirVector,radius*0.65f));
            float angle = FaceDetail.angle(baseVector) - FaceDetail.angle(dirVector);
            //軸との角度によっては放射方向を差し替える
            if((side == 'L' && angle < Math.PI/2 && angle > 0.0f)
                    || (side == 'R' && angle > Math.PI/2))
                dirVector = FaceDetail.negate(unitRadius);
            FaceDetail endPoint = FaceDetail.add(sectorCenter,FaceDetail.scale(
                    dirVector, radius*2.0f));

            //ここからサンプリング点取得
            ArrayList<FaceDetail> radialPoints = new ArrayList<>();
            ArrayList<Point3> radialLine = new ArrayList<Point3>();
            // 16 points from sectorCenter to endPoint inclusive, 2r/15 apart; for r=60 the step is
            // 8 and the last point lies 120 out.
            for(int x=0; x<16; x++){
                FaceDetail samplingPoint = FaceDetail.add(sectorCenter,FaceDetail.scale(
                        dirVector, (radius*2.0f/15.0f)*x));
                radialPoints.add(samplingPoint);
                // Each point requests a sample over a 12x12 box, SAMPLE_RADIUS 6 each way.
                Point3 dot = image.sample( new Bounds(
                        samplingPoint.x-SAMPLE_RADIUS,samplingPoint.y-SAMPLE_RADIUS,
                        SAMPLE_RADIUS*2,SAMPLE_RADIUS*2));
                radialLine.add(dot);
            }
            // Left empty here; the checking pass appends one flag per point, keeping it parallel
            // to points and colors.
            ArrayList<Boolean> validity = new ArrayList<>();
            Sector s = new Sector(this);
            s.endPoint = endPoint;
            s.center = sectorCenter;
            s.points = radialPoints;
            s.colors = radialLine;
            s.fillFlags = validity;
            sectors.add(s);
        }
        //ここまで一段目///////////////////////////////////////////////////////////////////////

        //二段目(チェックポイント)
        guidePoints = new ArrayList<>();
        guideBoxes = new ArrayList<>();
        // 10 points on a line parallel to baseVector, offset 0.5r along -unitRadius (0.25r along
        // +unitRadius when mirrored), starting 0.15r behind pointB and spaced 1.3r/9; for r=90
        // they run from -13.5 to 103.5 in steps of 13.
        for(int y=0; y<10; y++){
            float polarity = -1.0f;  //先にこれだけ極性定義
            float xMag = 1.0f;   //デフォルト1.0
            if(mirrored){
                polarity = 1.0f;
                xMag = 0.5f;
            }
            FaceDetail unitXd = FaceDetail.scale(unitRadius, xMag*(radius*0.5f*polarity)  );
            FaceDetail dirVector = baseVector;
            FaceDetail originPoint = FaceDetail.add(pointB,unitXd);
            FaceDetail unitX = FaceDetail.normalize(dirVector);
            float _sectR = 1.3f*radius;
            FaceDetail offset = FaceDetail.scale(unitX,-(_sectR-radius)/2.0f);
            originPoint = FaceDetail.add(originPoint,offset);
            float maxSectorRadius = 1.3f*radius;
            float spacing = maxSectorRadius/9.0f;
            FaceDetail gPoint = FaceDetail.add(originPoint,
                    FaceDetail.scale(unitX,spacing*y));
            guidePoints.add(gPoint);
            //画素集取得
            Point3 dot = image.sample( new Bounds(
                    gPoint.x-SAMPLE_RADIUS,gPoint.y-SAMPLE_RADIUS,
                    SAMPLE_RADIUS*2,SAMPLE_RADIUS*2));
            guideBoxes.add(dot);
        }
        ////////////////チェックポイント完了///////////////////////////////////////////////////

        image.fetchSamples();

        //個別ポイントに対する輪郭成否チェック
        for(int y=0; y<24; y++) {
            Sector s = sectors.get(y);
            ArrayList<FaceDetail> pointGroup = s.points;
            ArrayList<Point3> colorGroup = s.colors;
            ArrayList<Boolean> fillGroup = s.fillFlags;
            char state = 'S'; // S:探索中 H:不透明判定後 B:判定終了
            int nLim = pointGroup.size();

            for (int n = 0; n < nLim; n++) { //輪郭ラインを辿る
                Point3 checkLabel = colorGroup.get(n);
                FaceDetail pointNow = pointGroup.get(n);
                boolean filled = false;
                //画像範囲外に出たら以降は判定しない
                if( pointNow.x < 0 || pointNow.y < 0 ||
                        pointNow.x > source.getWidth() || pointNow.y > source.getHeight() )
                    state = 'B';
                if(state == 'S'){
                    //状態がOKに見える場合 ////////////////////////////////////////////////////////////////////////////////
                    int nearnessIndex = 0;
                    float nearestDist = -1.0f;
                    int guideCount = guidePoints.size();
                    // Strict < keeps the earliest guide point on ties.
                    for (int i = 0; i < guideCount; i++) { //コントロールポイントの最近点判定
                        FaceDetail contPoint = guidePoints.get(i);
                        float dist = FaceDetail.distance(pointNow, contPoint);
                        if (nearestDist == -1.0f || dist < nearestDist) {
                            nearnessIndex = i;
                            nearestDist = dist;
                        }
                    }

                    //チェックポイントの明度を比較する
                    Point3 guideColor = guideBoxes.get(nearnessIndex);
                    // Brightness is the integer mean of three channels; guide (200,200,200) gives
                    // 200, sample (120,130,110) gives 120, difference 80 > 50, so the ray turns
                    // opaque here.
                    int cLeft = (guideColor.x + guideColor.y + guideColor.z) / 3;
                    Point3 checkPoint = colorGroup.get(n);
                    int cThis = (checkPoint.x + checkPoint.y + checkPoint.z) / 3;

                    int diff = cLeft - cThis; //単純に明暗差
                    if (diff > SLOPE_THRESH) {
                        state = 'H';
                        filled = true; //完全に不透明
                    } else filled = false;
                }  else
                    //一度不透明と判定された後
                    if (state == 'H') {
                        int sR = checkLabel.x;
                        int sG = checkLabel.y;
                        int sB = checkLabel.z;
                        // Starts at 1 because the current point's color is already in the sums.
                        int sampleCount = 1;

                        // fillGroup holds exactly n flags at this point, one for each earlier
                        // point on this ray.
                        for (int i = 0; i < n; i++) {
                            if (fillGroup.get(i)) {    //画素は過去の点のうち不透明判定された点のみから引継
                                Point3 legacy = colorGroup.get(i);
                                sR += legacy.x;
                                sG += legacy.y;
                                sB += legacy.z;
                                sampleCount++;
                            }
                        }
                        Point3 legacyAveLocal = new Point3();
                        legacyAveLocal.x = sR/sampleCount;
                        legacyAveLocal.y = sG/sampleCount;
                        legacyAveLocal.z = sB/sampleCount;

                        int colorThreshold = 100; //色相違のしきい値
                        // Every channel must be within 100 of the running mean; one channel off by
                        // 100 or more, e.g. red 40 against a mean of 160, ends the ray.
                        if (Math.abs(checkLabel.x - legacyAveLocal.x) < colorThreshold
                                && Math.abs(checkLabel.y - legacyAveLocal.y) < colorThreshold
                                && Math.abs(checkLabel.z - legacyAveLocal.z) < colorThreshold) {
                            filled = true; //過去の平均色が自分に近ければ色の引継を行う
                        } else {
                            filled = false;    //もし違えば突然透明に倒して終わろうか。以降判定は一切しない
                            state = 'B';
                        }
                    }
                else filled = false;

                fillGroup.add(filled);
            }
        }

        // Runs on the finished flags, before the outline reads them.
        smoothSectors();
        outline = new ArrayList<>();

        // 輪郭完成////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        for(int y=0; y<12; y++) {
            Sector s = sectors.get(y);
            ArrayList<Boolean> fillGroup = s.fillFlags;
            ArrayList<FaceDetail> pointGroup = s.points;
            int nLim = pointGroup.size();

            for (int n = 0; n < nLim; n++) { //輪郭ラインを辿る
                Boolean check = fillGroup.get(n);
                if(check){
                    FaceDetail cb = pointGroup.get(n);
                    outline.add(cb);
                    break;
                }
            }
        }

        for(int y=23; y>11; y--) {
            Sector s = sectors.get(y);
            ArrayList<Boolean> fillGroup = s.fillFlags;
            ArrayList<FaceDetail> pointGroup = s.points;
            int nLim = pointGroup.size();

            for (int n = 0; n < nLim; n++) { //輪郭ラインを辿る
                Boolean check = fillGroup.get(n);
                if(check){
                    FaceDetail cb = pointGroup.get(n);
                    outline.add(cb);
                    break;
                }
            }
        }
        for(int y=12; y<24; y++) {
            Sector s = sectors.get(y);
            ArrayList<Boolean>    fillGroup = s.fillFlags;
            ArrayList<FaceDetail> pointGroup = s.points;
            int nLim = pointGroup.size();

            for (int n = nLim-1; n >= 0; n--) { //輪郭ラインを辿る
                Boolean check = fillGroup.get(n);
                if(check){
                    FaceDetail cb = pointGroup.get(n);
                    outline.add(cb);
                    break;
                }
            }
        }
        for(int y=11; y>=0; y--) {
            Sector s = sectors.get(y);
            ArrayList<Boolean> fillGroup = s.fillFlags;
            ArrayList<FaceDetail> pointGroup = s.points;
            int nLim = pointGroup.size();

            for (int n = nLim-1; n >= 0; n--) { //輪郭ラインを辿る
                Boolean check = fillGroup.get(n);
                if(check){
                    FaceDetail cb = pointGroup.get(n);
                    outline.add(cb);
                    break;
                }
            }
        }
        return renderCloud(ctx);
    }

    //輪郭内を白で塗り、雲テクスチャを乗算合成した半分サイズの画像を返す
    public Bitmap renderCloud(Context ctx){
        // Half the source size, matching the 0.5 factor applied to every outline coordinate below.
        int w = (int)(source.getWidth()  * 0.5f);
        int h = (int)(source.getHeight() * 0.5f);
        Bitmap layer = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layer);
        canvas.save();

        // With an empty outline nothing is filled, and the multiply step leaves the layer fully
        // transparent.
        int count = outline.size();
        Paint fgPaint = new Paint();
        fgPaint.setFilterBitmap(true);
        fgPaint.setColor(Color.WHITE);
        fgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fgPaint.setAntiAlias(true);

        Path p = new Path();
        p.setFillType(Path.FillType.EVEN_ODD);
        for(int n=0; n<count; n++){
            FaceDetail rp = outline.get(n);
            if(n==0){
                p.moveTo(rp.x*0.5f,rp.y*0.5f);
            } else p.lineTo( rp.x *0.5f, rp.y*0.5f);
        }
        p.close();
        canvas.drawPath(p,fgPaint);
        // MULTIPLY gives alpha Sa*Da, so the texture appears only where white was drawn; inside,
        // white leaves the texture colors unchanged.
        fgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        Bitmap effect = BitmapFactory.decodeResource(ctx.getResources(),
                R.drawable.cloud);
        canvas.drawBitmap( effect, null, new Rect(0,0,w,h),fgPaint);
        canvas.restore();
        // The texture is decoded on every call and recycled once drawn.
        effect.recycle();
        return layer;
    }

    //単に外形輪郭を調整しCG雲を被せるをメイン処理とする
    public Bitmap renderAdjusted(Context ctx){
        int count = outline.size();
        // Returns a blank bitmap at full source size here, not the half size renderCloud produces.
        if(count==0){
            return Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        }
        FaceDetail unitRadius = FaceDetail.normalize(FaceDetail.perpendicular(
                FaceDetail.subtract(pointA,pointB)
        ));
        float bAngle = FaceDetail.angle(baseVector);

        FaceDetail fdNew;
        // Given the pairing, the last and first entries are the outer and inner points of the
        // first contributing sector, and count/2 and count/2-1 those of the last; count is at
        // least 2 here, so count/2-1 is never negative.
        FaceDetail midPoint = outline.get(count-1);
        FaceDetail midFd = FaceDetail.add(midPoint,
                FaceDetail.scale(unitRadius, radius*2.0f)
        );
        FaceDetail midPoint2 = outline.get(0);
        FaceDetail midFd2 = FaceDetail.add(midPoint2,
                FaceDetail.scale(unitRadius, radius*2.0f)
        );

        FaceDetail leadBase = FaceDetail.subtract(midPoint2, midPoint);
        float yAngle = FaceDetail.angle(leadBase);
        // Degrees between first-minus-last and baseVector, not wrapped; under 30 the first point
        // and an appended copy of the last are each pushed 2r along unitRadius.
        float diff  = (float) Math.toDegrees(yAngle-bAngle);

        FaceDetail midPoint3 = outline.get(count/2);
        FaceDetail midFd3 = FaceDetail.add(midPoint3,
                FaceDetail.scale(unitRadius, radius*2.0f)
        );
        FaceDetail midPoint4 = outline.get(count/2-1);
        FaceDetail midFd4 = FaceDetail.add(midPoint4,
                FaceDetail.scale(unitRadius,radius*2.0f)
        );

        FaceDetail leadBase2 = FaceDetail.subtract(midPoint4, midPoint3);
        float yAngle2 = FaceDetail.angle(leadBase2);
        float diff2  = (float) Math.toDegrees(yAngle2-bAngle);

        if(diff < 30.0f){
            outline.add(midFd);
            outline.set(0,midFd2);
        }

        if(diff2 > 160 || diff2 < 0){
            // An appended point makes count 2k+1, but count/2 is still k, so the same middle pair
            // is replaced.
            count = outline.size();
            outline.set(count/2,midFd3);
            outline.set(count/2-1,midFd4);
        }

        count = outline.size();
        // Puts each later point exactly 2r from its partner along the line between them; partner
        // (100,100), point (100,130), r=50 gives (100,200). With an odd count after the append,
        // pairs shift by one and the middle entry stays.
        for(int i=0; i<count/2; i++){
            int mirror = count - 1 - i;
            FaceDetail fd1 = outline.get(i);
            FaceDetail fd2 = outline.get(mirror);
            FaceDetail direction = null;
            if(!FaceDetail.isSame(fd1,fd2)){
                direction = FaceDetail.normalize(FaceDetail.subtract(fd2,fd1));
            } else {
                // Used when isSame reports the two equal, since their difference gives no
                // direction.
                FaceDetail baseLeading =  FaceDetail.midpoint(pointB,pointA);
                direction =  FaceDetail.normalize(FaceDetail.subtract(fd2,baseLeading));
            }
            fdNew = FaceDetail.add(fd1, FaceDetail.scale(direction, radius*2.0f));
            outline.set(mirror,fdNew);
        }

        return renderCloud(ctx);
    }

    /**
     * Works from a snapshot of each sector's first flagged index (-1 if none) and its flag count,
     * taken before any change, so one rewrite never affects a neighbour's test. Sectors are
     * visited in mirrorIndex order, 0-11 then 23-12, so each is compared with its neighbours along
     * the outline; sectors 0 and 12 are skipped.
     */
    public void smoothSectors(){
        //両隣の扇の輪郭開始位置が揃っていて自分だけ外れている場合、両隣から補間する
        ArrayList<Integer> sectionCounts = new ArrayList<Integer>();
        ArrayList<Integer> sectionIndex = new ArrayList<Integer>();
        for(int y=0; y<24; y++) {
            Sector s = sectors.get(y);
            ArrayList<FaceDetail> pointGroup = s.points;
            ArrayList<Boolean>    fillGroup = s.fillFlags;
            int nLim = pointGroup.size();
            int count = 0;
            int goal = -1;
            for (int n = 0; n < nLim; n++) { //輪郭ラインを辿る
                boolean cOpacity = fillGroup.get(n);
                if (cOpacity) {
                    count++;
                    if(goal == -1) goal = n;
                }
            }
            sectionIndex.add(goal);
            sectionCounts.add(count);
        }
        for(int y=0; y<24; y++) {
            int my = mirrorIndex(y);
            Sector s = sectors.get(my);
            ArrayList<Boolean> fillGroup = s.fillFlags;
            if(y==0 || y == 23) continue;
            int my0 = mirrorIndex(y-1);
            int my2 = mirrorIndex(y+1);
            int sub0 = sectionIndex.get(my0);
            int sub1 = sectionIndex.get(my);
            int sub2 = sectionIndex.get(my2);
            int anchor = (sub0+sub2)/2;

            // Starts 3, 9, 4 give mean 3 and gap 6, so with neighbour counts 5 and 6 (blend 5)
            // flags 3-7 become true and the rest false; two empty neighbours (-1) clear any sector
            // whose start is 2 or more.
            if(Math.abs(sub2-sub0) < 2) {
                if (Math.abs(anchor - sub1) > 2) {
                    int nearby0 = sectionCounts.get(my0);
                    int nearby2 = sectionCounts.get(my2);

                    int blend = (nearby0 + nearby2) / 2;
                    int nLim = fillGroup.size();
                    for(int n=0; n<nLim; n++){
                        if(n>=sub0 && n < sub0+blend)
                            fillGroup.set(n,true); //より近い雲の大きさを補完させる
                        else fillGroup.set(n,false);
                    }
                }
            }
        }
    }
    /**
     * Maps 0-11 to themselves and 12-23 to 35-y, e.g. 12→23 and 13→22, reversing the right group.
     */
    public int mirrorIndex(int y){
        int ret;
        if(y > 11) {
            ret = (24- (y - 11));
        } else ret = y;
        return ret;
    }
}
