package old.amanoapp.appclass;

public class Point3 {
    public int x, y, z;

    public Point3() {
    }

    public Point3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
