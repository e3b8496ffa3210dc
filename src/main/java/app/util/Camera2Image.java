package app.util;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * A copy of a YUV_420_888 camera image (its three planes with their strides), kept after the
 * Image itself is closed.
 */
public class Camera2Image {
    public int width;
    public int height;
    public final byte[][] planes = new byte[3][];
    public final int[] rowStrides = new int[3];
    public final int[] pixelStrides = new int[3];

    public static Camera2Image fromImage(Image image) {
        Camera2Image copy = new Camera2Image();
        copy.width = image.getWidth();
        copy.height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        for (int i = 0; i < 3 && i < planes.length; i++) {
            ByteBuffer buffer = planes[i].getBuffer();
            copy.planes[i] = new byte[buffer.remaining()];
            buffer.get(copy.planes[i]);
            copy.rowStrides[i] = planes[i].getRowStride();
            copy.pixelStrides[i] = planes[i].getPixelStride();
        }
        return copy;
    }

    /**
     * The image as NV21: the Y plane, then V and U interleaved at half resolution.
     */
    public byte[] toNv21() {
        byte[] out = new byte[width * height * 3 / 2];
        int pos = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++)
                out[pos++] = planes[0][row * rowStrides[0] + col * pixelStrides[0]];
        }
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                out[pos++] = planes[2][row * rowStrides[2] + col * pixelStrides[2]];
                out[pos++] = planes[1][row * rowStrides[1] + col * pixelStrides[1]];
            }
        }
        return out;
    }
}
