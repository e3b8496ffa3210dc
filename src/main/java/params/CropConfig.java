package params;

/**
 * The size and pixel format of an image or camera frame handed to the core.
 */
public class CropConfig {
    public int width;
    public int height;
    public int format;

    public CropConfig(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }
}
