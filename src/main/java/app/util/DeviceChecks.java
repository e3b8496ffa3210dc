package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.camera.CameraFragment;

/**
 * Checks of the device the reader runs on, and the camera helpers of the capture screen (frame
 * conversion, focus areas, points).
 */
public final class DeviceChecks {
    private DeviceChecks() {
    }

    /**
     * The extended (testing) mode with its extra scenarios is not offered in this build.
     */
    public static boolean isExtendedModeEnabled() {
        return false;
    }

    /**
     * True when the device has the camera2 API that the advanced capture mode needs.
     */
    public static boolean isDeviceCapable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The NV21 frame as a bitmap (through a JPEG of the frame), or null when it cannot be decoded.
     */
    public static Bitmap decodeFrameBitmap(byte[] nv21, int width, int height) {
        return toBitmap(nv21, width, height);
    }

    public static Bitmap toBitmap(byte[] nv21, int width, int height) {
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!image.compressToJpeg(new Rect(0, 0, width, height), 95, out))
            return null;
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    public static byte[] toNv21(Camera2Image image) {
        return image.toNv21();
    }

    /**
     * The infrared flash needs the reader device model that has one; none is known here.
     */
    public static boolean isIrFlashSupported() {
        return false;
    }

    /**
     * Devices whose camera 2 works only at the legacy hardware level with fixed exposure; none is
     * listed here.
     */
    public static boolean isLegacyDevice() {
        return false;
    }

    /**
     * Whether the device runs the overlay's full styling; every device that runs the reader does.
     */
    public static boolean isSupportedDevice() {
        return true;
    }

    /**
     * Nanoseconds as milliseconds with two decimals, e.g. 12345678 gives "12.35 ms".
     */
    public static String formatNanos(long nanos) {
        return String.format(Locale.US, "%.2f ms", nanos / 1000000.0);
    }

    /**
     * An exposure time in nanoseconds as a shutter fraction, e.g. 10000000 gives "1/100".
     */
    public static String formatExposure(Long nanos) {
        if (nanos == null || nanos <= 0)
            return "";
        return "1/" + Math.round(1000000000.0 / nanos);
    }

    /**
     * A point on the preview (layoutWidth x layoutHeight) as a point on the sensor image, which is
     * turned by the sensor's rotation.
     */
    public static Point toCameraPoint(Point point, int sensorRotation, int layoutWidth, int layoutHeight) {
        switch (sensorRotation) {
            case 90:
                return new Point(point.y, layoutWidth - point.x);
            case 180:
                return new Point(layoutWidth - point.x, layoutHeight - point.y);
            case 270:
                return new Point(layoutHeight - point.y, point.x);
            default:
                return new Point(point.x, point.y);
        }
    }

    /**
     * One focus area around the point, in the camera's -1000..1000 coordinates, a tenth of the
     * preview wide; mirrored for a front camera.
     */
    public static List<CameraFragment.FocusArea> computeFocusAreas(int x, int y, int height, int width,
                                                                   boolean frontCamera, boolean camera2) {
        List<CameraFragment.FocusArea> areas = new ArrayList<>();
        if (width <= 0 || height <= 0)
            return areas;
        int cx = x * 2000 / width - 1000;
        int cy = y * 2000 / height - 1000;
        if (frontCamera)
            cx = -cx;
        int half = 100;
        Rect rect = new Rect(clamp(cx - half), clamp(cy - half), clamp(cx + half), clamp(cy + half));
        areas.add(new CameraFragment.FocusArea(rect, 1000));
        return areas;
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    /**
     * A focus area (-1000..1000) on the sensor's active array.
     */
    public static MeteringRectangle toMeteringRectangle(Rect active, CameraFragment.FocusArea area) {
        int left = active.left + (area.rect.left + 1000) * active.width() / 2000;
        int top = active.top + (area.rect.top + 1000) * active.height() / 2000;
        int right = active.left + (area.rect.right + 1000) * active.width() / 2000;
        int bottom = active.top + (area.rect.bottom + 1000) * active.height() / 2000;
        return new MeteringRectangle(new Rect(left, top, right, bottom), Math.max(MeteringRectangle.METERING_WEIGHT_MIN,
                Math.min(area.weight, MeteringRectangle.METERING_WEIGHT_MAX)));
    }

    /**
     * An NV21 frame turned a quarter clockwise; the result is height wide and width high.
     */
    public static byte[] rotateFrame90(byte[] data, int width, int height) {
        byte[] out = new byte[data.length];
        int i = 0;
        for (int x = 0; x < width; x++)
            for (int y = height - 1; y >= 0; y--)
                out[i++] = data[y * width + x];
        int size = width * height;
        for (int x = 0; x < width; x += 2)
            for (int y = height / 2 - 1; y >= 0; y--) {
                out[i++] = data[size + y * width + x];
                out[i++] = data[size + y * width + x + 1];
            }
        return out;
    }

    public static byte[] rotateFrame180(byte[] data, int width, int height) {
        byte[] out = new byte[data.length];
        int size = width * height;
        for (int i = 0; i < size; i++)
            out[i] = data[size - 1 - i];
        for (int i = 0; i < size / 2; i += 2) {
            out[size + i] = data[size + size / 2 - 2 - i];
            out[size + i + 1] = data[size + size / 2 - 1 - i];
        }
        return out;
    }

    public static byte[] rotateFrame270(byte[] data, int width, int height) {
        return rotateFrame180(rotateFrame90(data, width, height), height, width);
    }

    /**
     * Mirrors an NV21 frame left to right, in place.
     */
    public static void mirrorFrame(byte[] data, int width, int height) {
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width / 2; x++) {
                int a = y * width + x, b = y * width + width - 1 - x;
                byte t = data[a];
                data[a] = data[b];
                data[b] = t;
            }
        int size = width * height;
        for (int y = 0; y < height / 2; y++)
            for (int x = 0; x < width / 2; x += 2) {
                int a = size + y * width + x, b = size + y * width + width - 2 - x;
                byte v = data[a], u = data[a + 1];
                data[a] = data[b];
                data[a + 1] = data[b + 1];
                data[b] = v;
                data[b + 1] = u;
            }
    }
}
