package frameinfo;

/**
 * An object found on a camera frame (a face): its index, its roll angle in degrees and its
 * rectangle in frame pixels.
 */
public class DetectedObject {
    public int id;
    public int rollAngle;
    public final Rect rect = new Rect();

    public static class Rect {
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
