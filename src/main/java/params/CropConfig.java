package params;

/**
 * The size and pixel format of an image or camera frame handed to the core.
 */
public class CropConfig {
    public int width;
    public int height;
    public int format;
    // Capture settings of the frame, as the capture screen fills them in.
    public boolean bleConnected;
    public int bitmapInput;
    public int light;
    public int imageType;
    public int iso;
    public double exposureTime;
    public double verticalAngle;
    public int rotation;
    public Integer resultId;
    public int cropTop;
    public int cropBottom;
    public int cropLeft;
    public int cropRight;
    public int mode;

    public CropConfig(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }
}
