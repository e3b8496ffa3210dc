/*
 * Carries one frame's bytes with its size, timestamp, an orientation mode, a mirror flag and a
 * MediaCodec color format, and builds the bytes to hand on in convert. The full constructor or the
 * setters fill the fields before convert runs, and convert reads them but assigns none. It first
 * reorients the array through DeviceChecks according to mode and mirrored. Then pixelFormat either
 * chooses a ByteUtils repack into a fresh buffer or lets the reoriented array be returned itself.
 */
package app.imaging;

import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;

import app.util.ByteUtils;
import app.util.DeviceChecks;

public class ImageFrame {

    private byte[] data;
    private long timestamp;
    /**
     * Read only by convert: 0 and 1 replace the array with a rotation result, 2 mirrors only when
     * asked, and any other value skips both rotation and mirroring.
     */
    private int mode;
    private boolean mirrored;
    private int width;
    private int height;
    /**
     * Only the four codec constants listed in convert trigger a repack; any other value returns
     * the reoriented array instead of the new buffer.
     */
    private int pixelFormat;

    public ImageFrame() {
    }

    public ImageFrame(byte[] data, long timestamp, int mode, boolean mirrored, int width, int height, int pixelFormat) {
        this.data = data;
        this.timestamp = timestamp;
        this.mode = mode;
        this.mirrored = mirrored;
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
    }

    public int getHeight() {
        return height;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getWidth() {
        return width;
    }

    public void setPixelFormat(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Takes a boxed Long so null can be passed: setTimestamp(null) stores 0, and getTimestamp()
     * then returns 0.
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp != null ? timestamp : 0;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Example: mode 1, not mirrored, 640x480, COLOR_FormatYUV420Planar. rotateFrame180 supplies
     * image, output gets 640*480*12/8 = 460800 bytes because NV21 counts 12 bits per pixel, and
     * swapBytePairs fills it.
     */
    public byte[] convert() {

        byte[] image = data;

        switch (mode) {
            case 0:
                // When mirrored, mode 0 turns 270 degrees and mirrors instead of turning 90.
                if (mirrored) {
                    image = DeviceChecks.rotateFrame270(image, width, height);
                    // the rotated frame has width and height swapped
                    DeviceChecks.mirrorFrame(image, height, width);
                } else {
                    image = DeviceChecks.rotateFrame90(image, width, height);
                }
                break;
            case 1:
                image = DeviceChecks.rotateFrame180(image, width, height);
                if (mirrored) {
                    // Here mirrorFrame gets width and height in the stored order, whereas the
                    // mode-0 branch passes them swapped.
                    DeviceChecks.mirrorFrame(image, width, height);
                }
                break;
            case 2:
                if (mirrored) {
                    // No rotation ran, so image is still the data array and mirrorFrame receives
                    // that very array.
                    DeviceChecks.mirrorFrame(image, width, height);
                }
                break;
        }

        // buffer sized for NV21
        byte[] output = new byte[width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];

        // codec color formats
        switch (pixelFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                ByteUtils.swapBytePairs(image, output, width, height);
                break;
            // The packed planar, semi-planar and flexible formats share the loop-based repack.
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                ByteUtils.swapBytePairsLoop(image, output, width, height);
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                ByteUtils.swapBytePairsLoop(image, output, width, height);
                break;
            default:
                // The buffer allocated above is dropped; for mode 2 or an unknown mode the caller
                // gets back the same array held in data.
                output = image;
                break;
        }

        return output;
    }

}
