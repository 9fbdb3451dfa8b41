/*
 * Holds one ray: its start, its end, and parallel lists of sample points, their sampled colors and
 * their fill flags.
 */
package old.amanoapp.appclass;

import java.util.ArrayList;

import old.amanoapp.boothcore.utils.FaceDetail;

class Sector { //外形を判断するための放射線セット
    public FaceDetail center;
    public FaceDetail endPoint;
    public ArrayList<FaceDetail> points;// 放射線状にポイント群を保持
    public ArrayList<Point3> colors; // 放射線上の画素値を扇形展開順に保持
    public ArrayList<Boolean> fillFlags;
    final CloudRenderer owner;

    Sector(CloudRenderer owner) {
        this.owner = owner;
    }
}
